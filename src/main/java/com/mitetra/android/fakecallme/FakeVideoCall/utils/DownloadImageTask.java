/*
 * Downloads one file from a URL into the app's external pictures folder as a .jpeg while a
 * progress dialog is shown. onPreExecute shows the dialog, and doInBackground streams the bytes
 * and publishes a percentage after each chunk. onProgressUpdate forwards that percentage to
 * ProgressView, and onPostExecute dismisses the dialog and passes the saved path to the
 * CompletionHandler, or an empty string if any exception occurred.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mitetra.android.fakecallme.FakeVideoCall.ProgressView;
import com.mitetra.android.fakecallme.Interfaces.CompletionHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Integer, Void> {
    private Context context;
    DialogFragment progressDialogFragment;
    FragmentActivity activity;
    CompletionHandler completionHandler;
    String downloadPath = "";

    public DownloadImageTask(Context context, DialogFragment progressDialogFragment, FragmentActivity activity, CompletionHandler completionHandler) {
        this.context = context;
        this.progressDialogFragment = progressDialogFragment;
        this.activity = activity;
        this.completionHandler = completionHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // An IllegalStateException, for example after the activity has saved its state, is
            // swallowed, so the download still runs without a visible dialog.
            progressDialogFragment.show(activity.getSupportFragmentManager(), "");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // Expects three params, because params[2] is read before the try block; the URL comes
        // first, and the saved file is named from params[1] plus ".jpeg".
        String urld = params[0];
        String dirName = params[1];
        String fileName = params[2];
        try {

            URL u = new URL(urld);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.connect();

            // The length is taken from this first connection, while openStream below opens a
            // second connection to read the body.
            int lenghtOfFile = c.getContentLength();
            InputStream is = new BufferedInputStream(u.openStream(), 8192);
            String filelocation = (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/CallAssistant/VideoCall/image/");

            File file = new File(filelocation);
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadPath = (filelocation + dirName + ".jpeg");
            OutputStream output = new FileOutputStream(filelocation + dirName + ".jpeg");

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            // Progress is a share of the reported length: 51,200 of 102,400 bytes gives 5,120,000
            // / 102,400 = 50. The long total keeps total * 100 from overflowing int on large
            // files.
            while ((count = is.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                publishProgress((int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            // The path was already set before streaming began, so it has to be cleared here or the
            // path of a partial file would reach the callback.
            downloadPath = "";
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        ProgressView.setProgressWithAnimation(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread once doInBackground returns, whether the download succeeded or
        // not.
        progressDialogFragment.dismiss();
        completionHandler.onCompletion(downloadPath);
    }
}
