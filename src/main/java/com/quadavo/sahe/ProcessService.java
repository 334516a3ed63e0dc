/*
 * Started service whose fields are shared state for two worker threads. ProcessStarter fills them
 * and runs the native render; ProgressNotifier reads them to report progress, then copies and
 * registers the output. The volatile running flag links the two: it is set before the notifier
 * starts and cleared once the native run returns, which ends the notifier's loop. Binding throws,
 * and START_NOT_STICKY means the system does not restart the service after killing it.
 */
package com.quadavo.sahe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProcessService extends Service {

    Process process;
    Intent resultIntent;
    Intent progressIntent;
    Notification.Builder notificationBuilder;
    android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    NotificationManager notificationManager;

    String imagePath;
    String vidPath;
    String overlayPath;
    String flipText;
    String videoFilePath;

    int videoLength;
    int mWidth;
    int mHeight;
    int width;
    int height;
    int posX;
    int posY;

    float effectStartTime;

    String filePath;
    String shareVideoPath;

    volatile boolean running;

    @Override
    public IBinder onBind(final Intent intent) {
        // Only startService is supported; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand (final Intent intent, final int flags, final int startId) {

        // Each start command gets its own thread, so the render never runs on the main thread.
        new Thread(new ProcessStarter(this, intent)).start();

        return START_NOT_STICKY;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the caller still owns both streams and
     * must close them.
     */
    static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buff = new byte[4096];
        int read;

        while((read = in.read(buff)) != -1) {
            out.write(buff, 0, read);
        }

    }

}
