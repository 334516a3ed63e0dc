/*
 * Hands each incoming GCM broadcast to GcmHandlerService in this app's package, starting it
 * through startWakefulService so a wake lock is held while the service starts.
 */
package com.quadavo.sahe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakeful receiver that forwards incoming GCM broadcasts to GcmHandlerService.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        intent.setComponent(new ComponentName(context.getPackageName(), GcmHandlerService.class.getName()));
        startWakefulService(context, intent);
    }

}
