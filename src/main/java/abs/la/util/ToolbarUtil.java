/*
 * Makes the layout's toolbar the activity's action bar and shows titles in its own toolbarTitle
 * text view rather than the built-in title.
 */
package abs.la.util;

import abs.la.R;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

public class ToolbarUtil {

    private ToolbarUtil() {
    }

    public static void initToolbar(AppCompatActivity activity) {
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);

        // The title is read before setTitle(null) clears the built-in one, so the text set in the
        // layout moves to toolbarTitle.
        CharSequence title = toolbar.getTitle();
        activity.setTitle(null);
        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(title);
    }

    public static void setTitle(AppCompatActivity activity, String s) {
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(s);
    }
}
