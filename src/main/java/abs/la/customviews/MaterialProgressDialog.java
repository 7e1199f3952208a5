/*
 * A dialog that cannot be cancelled and shows an inflated progress layout with a message line. The
 * text can be replaced later through setMessage without rebuilding the dialog.
 */
package abs.la.customviews;

import abs.la.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MaterialProgressDialog extends AlertDialog {

    private final TextView messageView;

    public MaterialProgressDialog(final Context context,
                               final String message) {
        super(context);
        View layout;
        layout = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        messageView = layout.findViewById(R.id.progress_dialog_message);
        messageView.setText(message);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setView(layout)
                .setCancelable(false);
        builder.create();
        // The inflated layout is installed on this dialog itself; cancel is disabled for both the
        // back key and taps outside, so only code can dismiss it.
        super.setView(layout);
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
    }

    /**
     * Takes a String, so it overloads AlertDialog's setMessage(CharSequence) rather than
     * overriding it; a call with a CharSequence argument goes to the built-in message instead of
     * this TextView.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
