package com.quadavo.sahe.device;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Sends app events (REGISTER, DOWNLOAD, SHARE) upstream to the push server.
 */
public final class PushRegistrar {

    private PushRegistrar() {
    }

    /**
     * Sends the bundle off the UI thread; a failed send is logged and dropped.
     */
    public static void registerWithGcm(final Context context, final Bundle data) {
        new Thread() {
            @Override
            public void run() {
                try {
                    GoogleCloudMessaging.getInstance(context).send("YOUR_GCM_SENDER_ID@gcm.googleapis.com",
                            String.valueOf(System.currentTimeMillis()), data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
