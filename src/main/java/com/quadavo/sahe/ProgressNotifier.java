/*
 * Runs beside the native render as the service's reporting thread. It starts a foreground progress
 * notification, then once a second reads native progress and sends it both as a local broadcast
 * and as a notification update. When running turns false it copies the output to a public movies
 * folder, adds it to MediaStore, and sends the finished result intent to ProcessAndPlay. Last, it
 * removes the notification and stops the service. An empty filePath marks a failed job throughout.
 */
package com.quadavo.sahe;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

final class ProgressNotifier implements Runnable {

    private ProcessService service;

    private long rawProgress;
    private long scaledProgress;

    private int progress;

    ProgressNotifier(final ProcessService target) {
        service = target;

        rawProgress = 0;
        scaledProgress = 0;
    }

    @Override
    public final void run() {

        // Tapping the notification mid-render opens ProcessAndPlay with the result intent's
        // current extras; doneProcessing is not yet set, so the activity just comes to the front.
        final PendingIntent contentIntent = PendingIntent.getActivity(service, 42, service.resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        service.notificationBuilder = new Notification.Builder(service)
                                            .setContentTitle(service.getResources().getString(R.string.notification_head))
                                            .setContentText(service.getResources().getString(R.string.notification_body))
                                            .setSmallIcon(R.drawable.santa_icon)
                                            .setContentIntent(contentIntent)
                                            .setProgress(100, 0, false);

        // The same notification id is used with notify below, so each update replaces this
        // foreground notification.
        service.startForeground(25800, service.notificationBuilder.getNotification());

        while (service.running) {
            try {
                Thread.sleep(1000);

                // native progress divided by the video length gives a percentage
                rawProgress = service.process.getProgress();
                scaledProgress = rawProgress / 10000;
                progress = (int) scaledProgress / service.videoLength;
                service.progressIntent.putExtra("currentProgress", progress);

                service.notificationBuilder.setProgress(100, progress, false);
                service.localBroadcastManager.sendBroadcast(service.progressIntent);
                service.notificationManager.notify(25800, service.notificationBuilder.getNotification());
            } catch (InterruptedException ignored) {} catch (Exception ignored) {}
        }


        service.filePath = "";
        // mkdir creates a single level only, so the parent storage directory must already exist.
        final File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString(), service.getResources().getString(R.string.movie_save_directory));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // The millisecond timestamp makes each copied file name distinct.
            final String movImageName = service.getResources().getString(R.string.movie_prefix) + System.currentTimeMillis() + ".mp4";
            final File source = new File(Environment.getExternalStorageDirectory(), service.getResources().getString(R.string.movie_save_directory) + File.separator + movImageName);
            service.filePath = source.getAbsolutePath();
            source.exists();
            // A missing source throws here.
            in = new FileInputStream(service.videoFilePath);
            out = new FileOutputStream(service.filePath);
            ProcessService.copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            // No video was made: a partial copy is removed, nothing is registered, and the empty
            // filePath tells ProcessAndPlay that the job failed.
            FusionMain.closeQuietly(in, out);
            new File(service.filePath).delete();
            service.filePath = "";
        }


        // DATA points MediaStore at the copied file, and DATE_ADDED is given in seconds, hence the
        // division by 1000.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final ContentValues video = new ContentValues(5);
        video.put(MediaStore.Video.Media.TITLE, service.getResources().getString(R.string.video_meta_title));
        video.put(MediaStore.Video.Media.DESCRIPTION, "Copyright " + currentYear + " Example Studios");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        video.put(MediaStore.Video.Media.DATA, service.filePath);
        video.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Registration happens only after a successful copy; on failure shareVideoPath keeps
        // whatever value it already held, null on a fresh service.
        if (!service.filePath.isEmpty())
            service.shareVideoPath = service.getBaseContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video).toString();


        // The final broadcast reports 100 whether or not the copy succeeded; the outcome goes in
        // the result intent's filePath.
        service.progressIntent.putExtra("currentProgress", 100);
        service.localBroadcastManager.sendBroadcast(service.progressIntent);

        service.resultIntent.putExtra("shareVideoPath", service.shareVideoPath);
        service.resultIntent.putExtra("doneProcessing", true);
        service.resultIntent.putExtra("filePath", service.filePath);
        service.resultIntent.putExtra("maxProgress", 100);
        service.resultIntent.putExtra("currentProgress", 100);


        // This uses a different request code from the notification's intent, and
        // FLAG_UPDATE_CURRENT loads the extras just added. Sending it delivers the result to
        // ProcessAndPlay through onNewIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service, 69, service.resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            pendingIntent.send();
        } catch (Exception ignored) {}

        // The notification is removed before the service stops, since it belongs to this
        // foreground service.
        service.stopForeground(true);
        service.stopSelf();
    }

}
