/*
 * Runs on the UI thread and hides the player's thumbnail before starting its video view.
 */
package com.quadavo.sahe;

import android.view.View;

final class StartAnimationRunnable implements Runnable {

    private UiDelayThread delayThread;

    StartAnimationRunnable(UiDelayThread dt) {
        delayThread = dt;
    }

    @Override
    public final void run() {
        delayThread.player.thumbnail.setVisibility(View.INVISIBLE);
        delayThread.player.videoView.start();
    }
}
