/*
 * Copies the app database from a background task into the shared Download folder while a progress
 * dialog is shown. onPreExecute shows the dialog, doInBackground takes the database password as
 * its first parameter and writes the file, and onPostExecute dismisses the dialog. From API 29 the
 * file is created through MediaStore, below that through a direct path under external storage.
 * Success or failure is reported in a message dialog posted to the UI thread.
 */
package abs.la.util;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.customviews.MaterialProgressDialog;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.SimpleMessageDialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Date;

public class ExportDatabaseTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = ExportDatabaseTask.class.getCanonicalName();
    private final SettingsActivity settingsActivity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it exists
     * for the whole background run.
     */
    MaterialProgressDialog progressDialog;

    public ExportDatabaseTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }


    @Override
    protected Void doInBackground(String... params) {
        // Callers must pass the password as the first execute parameter; it is handed on to
        // AESCripto with the database path.
        exportDatabaseToFile(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new MaterialProgressDialog(settingsActivity, settingsActivity.getResources().getString(R.string.lblExporting));
        progressDialog.show();
    }

    private void exportDatabaseToFile(String databasePassword) {
        // Shown in the success message; on API 29 and above it is only the relative Download
        // directory name, below that it is replaced with the full path.
        String pathForNotificationMessage = Environment.DIRECTORY_DOWNLOADS;
        try {

            // The source is the database's on-disk path, obtained through the open helper.
            String currentDB = DatabaseHelper.getInstance().getReadableDatabase().getPath();
            String finalFileName = getOutputFileName();

            // From API 29 the file goes through a MediaStore entry instead of a raw path on
            // external storage.
            if (Build.VERSION.SDK_INT >= 29) {
                AESCripto.writeOutputFile(currentDB, getOutputStream(finalFileName), databasePassword);
            } else {
                pathForNotificationMessage = Environment.getExternalStorageDirectory().getPath() + "/Download";
                AESCripto.writeOutputFile(currentDB, Environment.getExternalStorageDirectory().getPath() + "/Download/" + finalFileName, databasePassword);
            }
            showMessageDialog(settingsActivity.getString(R.string.msgDatabaseSaved) + " \n\n PATHS: \n\n" + pathForNotificationMessage + File.separatorChar + finalFileName);
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
            showMessageDialog(settingsActivity.getString(R.string.msgDatabaseNotSaved));
        }

    }

    /**
     * Returns a filename output for the database export, including the app version and current datetime
     *
     * @return the filename
     */
    private String getOutputFileName() {
        String appVersion = LinenAssistantApp.retrieveInternalApplicationVersion(LinenAssistantApp.getContext());
        // Only the first two version parts are used: "3.7.1" gives major "3" and minor "7"; a
        // version without a dot throws ArrayIndexOutOfBoundsException.
        String[] appVersionArray = appVersion.split("\\.");
        String onlyMajorVersion = appVersionArray[0];
        String onlyMinorVersion = appVersionArray[1];
        long timeStampNow = Utils.fromDateToLongForLog(new Date());
        String[] timeAsString = Utils.formatTime(new Date()).split("\\:");
        // If formatTime yields "14:05:09", the name ends "_140509", giving
        // LinenAssistantAndroid_v3_7_<timestamp>_140509 for version 3.7.1.
        String finalFileName = "LinenAssistantAndroid" + "_v" + onlyMajorVersion + "_" + onlyMinorVersion + "_" + timeStampNow + "_" + timeAsString[0] + timeAsString[1] + timeAsString[2];
        return finalFileName;
    }

    // Called from doInBackground, so the dialog is shown on the UI thread.
    private void showMessageDialog(String message) {
        settingsActivity.runOnUiThread(() -> {
            SimpleMessageDialog simpleMessageDialog = new SimpleMessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_TITLE", settingsActivity.getString(R.string.titleInfo));
            bundle.putString("PARAM_MESSAGE", message);
            simpleMessageDialog.setArguments(bundle);
            simpleMessageDialog.show(settingsActivity.getSupportFragmentManager(), "");
        });
    }

    /**
     * Returns a proper outputStream to use in ContentResolver files on API level 29+
     *
     * @param finalFileName ,the name of the file previously generated
     * @return return the OutputStream
     * @throws FileNotFoundException the output stream could not be opened
     */
    private OutputStream getOutputStream(String finalFileName) throws FileNotFoundException {
        // A new entry is inserted into the external files collection with Downloads as its
        // relative path, and the returned stream writes into that entry.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, finalFileName);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        ContentResolver contentResolver = settingsActivity.getApplicationContext().getContentResolver();
        OutputStream os = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Files
                .getContentUri("external"), values));
        return os;
    }
}
