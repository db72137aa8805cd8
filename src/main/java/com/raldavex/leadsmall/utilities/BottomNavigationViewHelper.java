/*
 * Makes a material bottom navigation bar label every item instead of only the selected one.
 * disableShiftMode assumes the bar's first child is its BottomNavigationMenuView and fails with a
 * ClassCastException otherwise.
 */
package com.raldavex.leadsmall.utilities;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Rebuilding recreates the item views under the new label mode. The loop after it copies
        // each menu item's checked flag back onto its view, so the highlighted item still matches
        // the menu.
        menuView.buildMenuView();

        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setChecked(item.getItemData().isChecked());
        }
    }

    public void addBadge(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

    }


}
