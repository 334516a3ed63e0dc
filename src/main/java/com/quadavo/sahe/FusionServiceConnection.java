/*
 * Keeps the activity's billingService field in step with a bound in-app billing service. On
 * connection it holds the interface wrapped around the binder, and on disconnection it is set back
 * to null.
 */
package com.quadavo.sahe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class FusionServiceConnection implements ServiceConnection {
    private FusionMain fusion;

    FusionServiceConnection(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        fusion.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        fusion.billingService = null;
    }
}
