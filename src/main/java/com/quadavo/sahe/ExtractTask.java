/*
 * Extracts a password-protected zip archive with zip4j, shows percentage progress in main's
 * progress dialog, then updates main for the downloaded content. Callers pass three params: the
 * archive path, a File that gets deleted, and the destination folder. A partial wake lock is held
 * from onPreExecute until onPostExecute so the CPU keeps running during extraction. On success it
 * records the first download in shared preferences, or marks the current clip purchased and
 * schedules a save. It then resumes any pending purchase flow.
 */
package com.quadavo.sahe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.quadavo.sahe.data.Clip;

import java.io.File;

final class ExtractTask extends AsyncTask {
    private FusionMain main;
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private net.lingala.zip4j.core.ZipFile extractor;
    private net.lingala.zip4j.progress.ProgressMonitor extractState;

    public ExtractTask(FusionMain fusionMain, Context c) {
        main = fusionMain;
        context = c;
    }

    private String extract(Object... params){
        String failState = null;
        try {
            extractor = new net.lingala.zip4j.core.ZipFile(params[0].toString());
            // In run-in-thread mode extractAll returns at once, so the loop below polls the
            // progress monitor until the state stops being busy.
            extractor.setRunInThread(true);
            extractor.setPassword(main.buildKey());
            extractor.extractAll(params[2].toString());
            extractState = extractor.getProgressMonitor();
            // report progress while the extraction is still running
            while (extractState.getState() == net.lingala.zip4j.progress.ProgressMonitor.STATE_BUSY) {
                publishProgress(extractState.getPercentDone());
            }
        } catch (net.lingala.zip4j.exception.ZipException ex){
            ex.printStackTrace();
            failState = ex.toString();
        } finally {
            // The archive is deleted either way: after the polling loop ends or after a
            // ZipException.
            File zip = (File) params[1];
            zip.delete();
        }
        // Null means success; otherwise this is the exception text, which onPostExecute shows and
        // treats as failure.
        return failState;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return extract(params);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        if (main.selectedUrl != null){
            main.progressDialog.setMessage(main.selectedUrl);
            main.progressDialog.show();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        super.onProgressUpdate(progress);
        // Switches the dialog to a determinate 0 to 100 bar to match the monitor's percent-done
        // values.
        main.progressDialog.setIndeterminate(false);
        main.progressDialog.setMax(100);
        main.progressDialog.setProgress((Integer)(progress[0]));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String failState = (String) result;
        wakeLock.release();
        main.progressDialog.dismiss();
        if (failState != null){
            Toast.makeText(context, main.getResources().getString(R.string.bad_dm) + failState, Toast.LENGTH_LONG).show();
            main.finish();
        } else {
            // The first successful extraction only sets initLoaded and persists Init_Loaded. Later
            // ones mark every model that shares currentModel's numericId as purchased and save
            // state 100 ms later.
            if (!main.initLoaded){
                main.initLoaded = true;
                SharedPreferences sp = main.getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE);
                sp.edit().putBoolean("Init_Loaded", true).commit();
            } else if (main.models != null && main.currentModel != null) {
                for (int i=0; i<main.models.size(); i++){
                    if (main.currentModel.numericId == ((Clip) main.models.get(i)).numericId){
                        main.currentModel.purchased = true;
                        ((Clip) main.models.get(i)).purchased = true;
                    }
                }
                main.handler.postDelayed(main.saveStateRunnable, 100);
            }
            // A purchase waiting on this download resumes processing, and a pending ultimate flag
            // starts the purchase of that product.
            if (main.purchasing){
                main.purchasing = false;
                main.startProcessing();
            }
            if (main.ultimateEnabled){
                main.ultimateEnabled = false;
                main.buyProduct("com.quadavo.sahe.promo6");
            }
            Toast.makeText(context, main.getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
        }
    }
}
