package com.quadavo.sahe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.g;

/**
 * Wakeful receiver that forwards incoming GCM broadcasts to GcmHandlerService.
 */
public class GcmReceiver extends g {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Readdressed to GcmHandlerService before it is passed on, so the broadcast's original
        // target is dropped.
        intent.setComponent(new ComponentName(context.getPackageName(), GcmHandlerService.class.getName()));
        g.a(context, intent);
    }

}
