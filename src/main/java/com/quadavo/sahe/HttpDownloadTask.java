/*
 * Downloads one video file over HTTP into video.tmp in external files, holding a wake lock and
 * showing a progress dialog, then passes the file to ExtractTask. onPreExecute takes the lock and
 * shows the dialog on the UI thread. downloadVideo then streams the response in 4096-byte chunks
 * in the background and publishes percentages. onPostExecute releases the lock, dismisses the
 * dialog, and either starts extraction or shows a retry dialog. The background result is null on
 * success and an error text otherwise; downloadedPath, tempFile and filesDirPath are written in
 * the background and read in onPostExecute.
 */
package com.quadavo.sahe;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpDownloadTask extends AsyncTask {

    private PowerManager.WakeLock wakeLock;
    private String downloadedPath;
    private File tempFile;
    private String filesDirPath;
    final FusionMain fusion;
    private Context context;

    public HttpDownloadTask(FusionMain main, Context context) {
        fusion = main;
        this.context = context;
    }

    private String downloadVideo(String... items) {
        // Only the first item is used, because i stays 0.
        int i = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The URL is the getServerUrl value, "/", title, "sc", then the item. For example,
            // title "abc" and item "2" end in "/abcsc2".
            String url = FusionMain.getServerUrl(fusion) + "/" + fusion.title + "sc" + items[i];
            URL server = new URL(url);
            conn = (HttpURLConnection) server.openConnection();
            conn.connect();
            // Any status other than OK returns error text before any file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + conn.getResponseCode()
                        + " " + conn.getResponseMessage();
            } else {
                // getContentLength returns -1 when the server sends no length, and in that case no
                // progress is published below.
                int contentLength = conn.getContentLength();

                in = conn.getInputStream();
                filesDirPath = fusion.getExternalFilesDir(null).getAbsolutePath();
                // The fixed name means each download replaces the previous temporary file.
                tempFile = new File(filesDirPath + "/video.tmp");
                downloadedPath = tempFile.getAbsolutePath();
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                out = new FileOutputStream(downloadedPath);
                byte[] data = new byte[4096];
                long bytesDownloaded = 0;
                int count;
                while ((count = in.read(data)) != -1) {
                    // Cancellation is only checked between reads, so it takes effect after the
                    // current read returns; the partly written file stays on disk and null is
                    // returned.
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    bytesDownloaded += count;
                    if (contentLength > 0)
                        publishProgress(new Integer[]{(int) (bytesDownloaded * 100 / contentLength)});
                    out.write(data, 0, count);
                }
            }
            // A complete read reaches here, and onPostExecute treats null as success.
            return null;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a failed read, becomes its toString text,
            // which onPostExecute treats as failure.
            return e.toString();
        } finally {
            // Both streams are closed on every path. A failed close is ignored, so disconnect
            // still runs.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return downloadVideo((String[]) objects);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;
        wakeLock.release();
        fusion.progressDialog.dismiss();
        // Any non-null text brings up the same error dialog with resource strings, not the
        // returned text; its button goes through RetryClickListener.
        if (res != null) {
            new AlertDialog.Builder(fusion)
                    .setIcon(R.drawable.sahe_icon_72)
                    .setCancelable(false)
                    .setTitle(fusion.getResources().getString(R.string.downloadErrorTitle))
                    .setMessage(fusion.getResources().getString(R.string.downloadErrorMessage))
                    .setPositiveButton(fusion.getResources().getString(R.string.retry),
                            new RetryClickListener(this))
                    .show();
        } else {
            // selectedUrl takes the premiumInstanceUrl resource before ExtractTask starts on the
            // downloaded path, the temporary File and the files directory.
            fusion.selectedUrl = fusion.getResources().getString(R.string.premiumInstanceUrl);
            new ExtractTask(fusion, fusion.getApplicationContext()).execute(downloadedPath, tempFile, filesDirPath);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // A partial wake lock, tagged with the class name, keeps the CPU running while the screen
        // may turn off.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        fusion.progressDialog.setMessage(fusion.getResources().getString(R.string.downloadProgress));
        fusion.progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        // The dialog is reset to a 0 to 100 scale on each update, because downloadVideo publishes
        // percentages.
        fusion.progressDialog.setIndeterminate(false);
        fusion.progressDialog.setMax(100);
        fusion.progressDialog.setProgress(progress[0]);
    }

}
