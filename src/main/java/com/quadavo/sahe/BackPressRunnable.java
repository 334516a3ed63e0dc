/*
 * Runnable that calls onBackPressed on the given ProcessAndPlay when run.
 */
package com.quadavo.sahe;

final class BackPressRunnable implements Runnable {
    private ProcessAndPlay player;

    BackPressRunnable (ProcessAndPlay pp){
        player = pp;
    }

    @Override
    public final void run() {
        player.onBackPressed();
    }
}
