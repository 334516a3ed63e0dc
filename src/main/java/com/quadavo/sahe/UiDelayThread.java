/*
 * Waits 250 ms off the UI thread, then posts a StartAnimationRunnable; an interrupted sleep still
 * posts it.
 */
package com.quadavo.sahe;

final class UiDelayThread extends Thread{
    final ProcessAndPlay player;

    UiDelayThread(ProcessAndPlay p) {
        player = p;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(250);
        } catch (Exception e){}
        player.runOnUiThread(new StartAnimationRunnable(this));
    }
}
