/*
 * Calls showCamFragment on the activity with its currentModel, true and its picturePath.
 */
package com.quadavo.sahe;

final class LoadRunnable implements Runnable {
    private FusionMain fusion;

    LoadRunnable(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void run() {
        fusion.showCamFragment(fusion.currentModel, true, fusion.picturePath);
    }
}
