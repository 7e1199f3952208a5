/*
 * Initializes an RFIDWithUHFUART reader on a background thread, optionally wrapped in a progress
 * dialog. AsyncTask calls onPreExecute on the UI thread to show the dialog, then doInBackground
 * calls init(). It then calls onPostExecute on the UI thread, which cancels the dialog and shows a
 * toast when init() returned false.
 */
package abs.la.reading;

import abs.la.R;
import abs.la.customviews.MaterialProgressDialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHFUART;

import java.lang.ref.WeakReference;

public class MBA5InitTask extends AsyncTask<String,Integer,Boolean> {

    private RFIDWithUHFUART mMBA5Reader;
    private WeakReference<Context> weakContext;
    private MaterialProgressDialog materialProgressDialog;
    /**
     * This flag gates both the dialog creation in onPreExecute and the cancel and toast in
     * onPostExecute, so the dialog is only cancelled when it was created; without the flag, a
     * failed init shows no toast.
     */
    private boolean showProgressDialog;

    public MBA5InitTask(WeakReference<Context> weakContext, RFIDWithUHFUART mMBA5Reader, boolean showProgressDialog)
    {
        this.weakContext = weakContext;
        this.mMBA5Reader=mMBA5Reader;
        this.showProgressDialog = showProgressDialog;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // AsyncTask hands the Boolean from init() to onPostExecute on the UI thread.
        return this.mMBA5Reader.init();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(showProgressDialog) {
            materialProgressDialog.cancel();
            // The context is read through the weak reference; if it has already been collected,
            // the failure toast is skipped.
            Context context = weakContext.get();
            if (!result && context != null) {
                Toast.makeText(context, context.getString(R.string.initProblemMBA5), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showProgressDialog) {
            materialProgressDialog = new MaterialProgressDialog(weakContext.get(), weakContext.get().getApplicationContext().getString(R.string.initMBA5));
            materialProgressDialog.show();
        }
    }
}
