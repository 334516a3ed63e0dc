/*
 * Copies a packaged asset into the app's external files directory on a background thread and, when
 * asked, hands the copy to ExtractTask. doInBackground takes three strings: the asset name, the
 * output file name and a "true" or "false" extract flag. copyAsset stores these in fields, and
 * onPostExecute later reads fileOut and extractWhenDone from those fields on the UI thread. The
 * background result is the copy's absolute path, or an empty string if opening or copying throws
 * an IOException.
 */
package com.quadavo.sahe;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class AssetCopyTask extends AsyncTask {
    private AssetManager assetManager;
    private String assetToOpen;
    private boolean extractWhenDone;
    private InputStream fileInputStream;
    private File fileOut;
    private FusionMain fusion;
    private OutputStream fileOutputStream;

    AssetCopyTask(FusionMain main) {
        fileInputStream = null;
        fileOutputStream = null;
        fusion = main;
    }

    private String copyAsset(String... params) {
        // The flag in params[2] is parsed before the try block, so it is set even when the copy
        // fails.
        fileOut = new File(fusion.getExternalFilesDir(null), params[1]);
        assetManager = fusion.getAssets();
        String result = "";
        assetToOpen = params[0];
        extractWhenDone = Boolean.parseBoolean(params[2]);
        try {
            fileInputStream = assetManager.open(assetToOpen);
            if (fileOut.exists()) {
                // An earlier copy under the same name is deleted before the new one is written.
                fileOut.delete();
            }
            fileOutputStream = new FileOutputStream(fileOut);
            FusionMain.copyStream( fileInputStream, fileOutputStream);
            fileInputStream.close();
            // Each stream is set to null once closed, so only streams still open when an
            // IOException occurs are non-null in the catch block.
            fileInputStream = null;
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = null;
            result = fileOut.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            FusionMain.closeQuietly(fileInputStream, fileOutputStream);
            return result;

        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.copyAsset((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object object) {
        String path = (String) object;
        // With the flag set, ExtractTask receives the returned path, the output File and the files
        // directory; after a failed copy that path is the empty string.
        if (extractWhenDone) {
            fusion.selectedUrl = null;
            new ExtractTask(fusion, fusion.getApplicationContext()).execute(path, fileOut, fusion.getExternalFilesDir(null).getAbsolutePath());
        }
    }
}
