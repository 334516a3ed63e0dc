/*
 * Runs one render job on a worker thread. It copies the job settings from the start intent into
 * the shared ProcessService fields and builds the result intent that ProgressNotifier later sends.
 * It then starts the notifier and calls the native process with a positional argument array.
 * Setting running before starting the notifier, and clearing it only after closeSession, is what
 * lets the notifier poll progress for the whole run.
 */
package com.quadavo.sahe;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

final class ProcessStarter implements Runnable {

    private ProcessService service;
    private Intent intent;

    ProcessStarter(final ProcessService target, final Intent intent) {
        service = target;
        this.intent = intent;
    }

    @Override
    public final void run() {

        // The result intent is built before the notifier thread starts, because the notifier
        // creates its notification PendingIntents from it.
        service.resultIntent = new Intent().setClass(service, ProcessAndPlay.class);
        service.progressIntent = new Intent("com.quadavo.sahe.processing.service");
        service.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(service);

        service.progressIntent.putExtra("maxProgress", 100);

        final Bundle intentBundle = intent.getExtras();

        // Because this bundle becomes the result intent's extras, ProcessAndPlay sees
        // fromNotification and does not start the service again when the intent comes back.
        intentBundle.putBoolean("fromNotification", true);

        service.imagePath = intentBundle.getString("imagepath");
        service.vidPath = intentBundle.getString("vidPath");
        service.overlayPath = intentBundle.getString("overlayPath");
        service.videoLength = intentBundle.getInt("vlength");
        service.mWidth = intentBundle.getInt("mwidth");
        service.mHeight = intentBundle.getInt("mheight");
        service.width = intentBundle.getInt("width");
        service.height = intentBundle.getInt("height");
        service.flipText = intentBundle.getBoolean("flipped") ? ", hflip " : " ";
        service.posX = intentBundle.getInt("posx");
        service.posY = intentBundle.getInt("posy");

        service.videoFilePath = intentBundle.getString("videoFilePath");

        service.effectStartTime = intentBundle.getFloat("effectStartTime");

        // The launch extras still carry the unadjusted "vlength", so the +2 applied in
        // ProcessAndPlay for a .jpg image is applied again here.
        if (service.imagePath.toLowerCase().contains(".jpg")) {
            service.videoLength += 2;
        }

        service.resultIntent.putExtras(intentBundle);
        service.resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // One Process per service instance; set runs only when it is first created.
        if (service.process == null) {
            service.process = new Process();
            service.process.initialize();
        }
        service.running = true;

        // An old output is removed so that, if the native run writes nothing, the later copy fails
        // and the job is reported as failed instead of showing a stale video.
        File target = new File(service.videoFilePath);
        if (target.exists()) {
            target.delete();
        }

        new Thread(new ProgressNotifier(service)).start();

        // the native encoder needs even dimensions
        service.mWidth += service.mWidth % 2;
        // An odd value rounds up by one: 401 becomes 402, while 400 gains 0.
        service.mHeight += service.mHeight % 2;

        final String[] argv = {
                service.imagePath, service.vidPath, service.overlayPath,
                "" + service.videoLength, "" + service.mWidth, "" + service.mHeight, "" + service.width, "" + service.height,
                "" + service.flipText, "" + service.posX, "" + service.posY, service.videoFilePath, "" + service.effectStartTime
        };

        // The argument order is fixed positionally: image, video, overlay, length, overlay size,
        // size, flip text, position, output path and start time. The result is ignored; success is
        // judged by whether the output file exists.
        service.process.runProcess(argv);
        service.process.closeSession();

        // Clearing the flag ends the notifier's polling loop, which then moves on to copying the
        // output.
        service.running = false;
    }

}
