package com.quadavo.sahe;

import android.app.AlertDialog;
import android.os.Bundle;

import com.quadavo.sahe.device.PushRegistrar;

/**
 * Starts the purchased video's download if storage allows; otherwise it shows a storage alert
 * whose button closes the activity. Any download task the activity already holds is cancelled and
 * replaced before the new HttpDownloadTask starts. A DOWNLOAD event carrying the full product id
 * is then sent through PushRegistrar.
 */
final class VideoDownloadRunnable implements Runnable {
    final FusionMain fusion;

    VideoDownloadRunnable(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void run() {
        if (FusionMain.hasEnoughStorage()) {
            if (fusion.downloadTask != null) {
                fusion.downloadTask.cancel(true);
                fusion.downloadTask = null;
            }
            // The activity is passed both as the owner and as the Context the wake lock is taken
            // from.
            fusion.downloadTask = new HttpDownloadTask(fusion, fusion);
            // substring(19) drops the first 19 characters; for a 21-character id the last two
            // characters become the item appended after "sc", and an id under 19 characters
            // throws.
            fusion.downloadTask.execute(new String[]{fusion.purchasedProductId.substring(19)});
            Bundle bundle = new Bundle();
            bundle.putString("action", "DOWNLOAD");
            bundle.putString("item", fusion.purchasedProductId);
            PushRegistrar.registerWithGcm(fusion, bundle);
        } else {
            new AlertDialog.Builder(fusion).setIcon(R.drawable.icon_alert_dialog).setTitle(fusion.getResources().getString(R.string.title_alert_storage)).setMessage(fusion.getResources().getString(R.string.msg_alert_storage)).setPositiveButton(fusion.getResources().getString(R.string.about_close), new DownloadErrorClickListener(this)).show();
        }
    }
}
