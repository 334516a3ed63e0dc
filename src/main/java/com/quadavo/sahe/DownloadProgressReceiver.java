/*
 * Drives the activity's progress dialog from broadcasts sent during the asset download. An
 * intent's extras may carry any mix of three keys, which are checked in this order. Total_Items
 * makes the dialog determinate with that maximum and shows it. numDone sets the progress.
 * completed stops the ReceiveAssets service and calls finishUpdate. Intents without extras are
 * ignored.
 */
package com.quadavo.sahe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadavo.sahe.data.ReceiveAssets;

final class DownloadProgressReceiver extends BroadcastReceiver {
    private FusionMain fusion;

    DownloadProgressReceiver(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if ((bundle.containsKey("Total_Items"))) {
                fusion.progressDialog.setIndeterminate(false);
                fusion.progressDialog.setMax(bundle.getInt("Total_Items"));
                fusion.progressDialog.setProgress(0);
                fusion.progressDialog.setMessage("Downloading Video Database...");
                fusion.progressDialog.show();
            }
            if ((bundle.containsKey("numDone"))) {
                // numDone is an absolute count, not an increment, so a bundle carrying both
                // Total_Items and numDone ends at numDone rather than at zero.
                fusion.progressDialog.setProgress(bundle.getInt("numDone"));
            }
            // completed must be present and true before the service is stopped and finishUpdate
            // runs.
            if ((bundle.containsKey("completed")) && (bundle.getBoolean("completed"))) {
                fusion.stopService(new Intent(fusion, ReceiveAssets.class));
                FusionMain.finishUpdate(fusion);
            }
        }
    }
}
