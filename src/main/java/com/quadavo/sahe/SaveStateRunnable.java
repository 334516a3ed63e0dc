package com.quadavo.sahe;

final class SaveStateRunnable implements Runnable {
    private FusionMain fusion;

    SaveStateRunnable(FusionMain main) {
        fusion = main;
    }

    /**
     * Same save as SaveStateThread, but it runs on whichever thread executes this runnable.
     */
    @Override
    public final void run() {
        fusion.saveState(fusion.models, fusion.dataFile);
    }
}
