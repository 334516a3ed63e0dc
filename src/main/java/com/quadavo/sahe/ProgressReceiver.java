/*
 * Copies progress counts from a broadcast into the player and shows its progress display; missing
 * extras default to 100 for both max and current.
 */
package com.quadavo.sahe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ProgressReceiver extends BroadcastReceiver {
    private ProcessAndPlay player;

    ProgressReceiver(ProcessAndPlay ps){
        player = ps;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        extras.putBoolean("fromNotification", true);
        player.maxProgress = extras.getInt("maxProgress", 100);
        player.currentProgress = extras.getInt("currentProgress", 100);
        player.showProgress(true);
        // updateProgress is called only when the current value is above zero.
        if (player.currentProgress > 0 )
        player.updateProgress(player.currentProgress);
    }
}
