/*
 * Adds swipe-to-delete to a RecyclerView of notifications through ItemTouchHelper. Only left
 * swipes are enabled, and a completed swipe hands the row's adapter position to the adapter's
 * deleteItem. While the row moves, onChildDraw paints a red background and a white trash icon in
 * the strip the row uncovers, using the icon and color prepared once in the constructor.
 */
package com.raldavex.leadsmall.utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.utilities.adapters.NotificationListAdapter;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private NotificationListAdapter mAdapter;
    private final ColorDrawable background;
    private Drawable icon;


    public SwipeToDeleteCallback(NotificationListAdapter adapter){
        // Drag flags of 0 turn off row moving, and LEFT is the only swipe direction that reaches
        // onSwiped.
        super(0, ItemTouchHelper.LEFT);
        mAdapter = adapter;

        icon = ContextCompat.getDrawable(mAdapter.getContext(),
                R.drawable.ic_trash);
        DrawableCompat.setTint(icon, ContextCompat.getColor(adapter.getContext(), R.color.white));
        background = new ColorDrawable(Color.rgb(255,59,48));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        mAdapter.deleteItem(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The base call translates the row by dX. This drawing lands on the RecyclerView canvas
        // beneath the row, so only the uncovered part shows.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        // The same gap is used from the side edge as from the top, which centres the icon
        // vertically: a 120 px row with a 48 px icon gives a 36 px margin, and the icon spans
        // top+36 to top+84.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
            int iconRight = itemView.getLeft() + iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            // Right-aligns the icon one margin in from the row's right edge: with right 1080, icon
            // width 48 and margin 36, the icon spans 996 to 1044.
            int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background starts 20 px left of the row's moved edge so it slides under it: dX
            // -300 with right 1080 gives left 760.
            background.setBounds(itemView.getRight() + ((int) dX) - 20,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        icon.draw(c);
    }
}
