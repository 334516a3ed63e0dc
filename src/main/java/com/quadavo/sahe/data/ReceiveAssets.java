/*
 * onHandleIntent runs on the IntentService worker thread and takes a list of prefixes and a base
 * URL. It sends the total first, then fetches the prefixes one after another, broadcasting a
 * running count after each. fetch streams one archive to a cache file, unzips it into that
 * prefix's folder, and deletes the file.
 */
package com.quadavo.sahe.data;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quadavo.sahe.FusionMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;

/**
 * Downloads the asset archive of each prefix in fetchList from the base address and unzips it into
 * files/assets/<prefix>/, reporting Total_Items, numDone and completed on "assets.service".
 */
public class ReceiveAssets extends IntentService {

    public ReceiveAssets() {
        super("ReceiveAssets");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList fetchList = (ArrayList) intent.getSerializableExtra("fetchList");
        String baseUrl = intent.getStringExtra("baseUrl");
        report("Total_Items", fetchList.size());
        // Items are fetched strictly in order, so a slow download delays every later prefix.
        for (int i = 0; i < fetchList.size(); i++) {
            String prefix = (String) fetchList.get(i);
            try {
                fetch(baseUrl + prefix, new File(getFilesDir(), "assets/" + prefix));
            } catch (Exception e) {
                // A failed item is skipped; completed is still sent at the end.
                e.printStackTrace();
            }
            // The count advances even after a failed item, so with three prefixes numDone reaches
            // 1, 2 and 3 whatever errors occur.
            report("numDone", i + 1);
        }
        Intent done = new Intent("assets.service");
        done.putExtra("completed", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }

    private void report(String key, int value) {
        Intent intent = new Intent("assets.service");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void fetch(String url, File folder) throws Exception {
        // Each item reuses the same cache file. After a failure the file is left behind and the
        // next item's download overwrites it.
        File archive = new File(getCacheDir(), "asset.zip");
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(archive);
        FusionMain.copyStream(in, out);
        out.close();
        in.close();
        folder.mkdirs();
        // The archive's entries are extracted beneath files/assets/<prefix>, which mkdirs has just
        // created.
        new ZipFile(archive).extractAll(folder.getAbsolutePath());
        archive.delete();
    }
}
