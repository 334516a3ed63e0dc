/*
 * Saves the activity's models to its dataFile on a thread of its own once start is called.
 */
package com.quadavo.sahe;

final class SaveStateThread extends Thread {
    private FusionMain fusion;

    SaveStateThread(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void run() {
        fusion.saveState(fusion.models, fusion.dataFile);
    }
}
