/*
 * Builds a settings screen with the app's version, a notifications switch, a privacy policy link
 * and a close button. The switch is read from and written to the shared preferences file that
 * OrganizationsFragment also uses. Its key is a resource string plus Constants.userId, so each
 * user keeps a separate setting.
 */
package com.raldavex.leadsmall.activities.main.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.utilities.Constants;

public class SettingFragment extends Fragment {

    private static final String LOG_TAG = SettingFragment.class.getSimpleName();

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_setting, container, false);

        // The version name from the package manager is put into the version resource by
        // String.format, so that resource has to hold a placeholder for the name to appear. If the
        // package is not found, the text keeps its layout value.
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            TextView tvVersion = view.findViewById(R.id.version_number);
            String version = getResources().getString(R.string.version);
            tvVersion.setText(String.format(version,versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Pops the back stack, returning to the screen shown before this fragment.
        ImageButton close_button = (ImageButton)view.findViewById(R.id.imageButton_close);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Starts unchecked when nothing has been stored for this user, because false is the
        // default passed to getBoolean.
        Switch notification_switch = view.findViewById(R.id.notification_switch);
        notification_switch.setChecked(
                (getActivity()).getSharedPreferences("com.leadsmall", Context.MODE_PRIVATE)
                        .getBoolean(getResources().getString(R.string.notifications_key)+ Constants.userId,
                                false));
        // Each toggle is saved at once with apply, so nothing has to be saved when the screen
        // closes.
        notification_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences settings = (getActivity()).getSharedPreferences("com.leadsmall", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getResources().getString(R.string.notifications_key)+ Constants.userId,b);
                editor.apply();
            }
        });

        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod lets the text
        // view open that link on tap.
        TextView txt_privacy = (TextView)  view.findViewById(R.id.privacy);
        txt_privacy.setText(Html.fromHtml("<a href='http://legal.example/legal/?doc=privacy'>Privacy Policy</a> "));
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
