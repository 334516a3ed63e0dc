package com.quadavo.sahe;

final class SyncRunnable implements Runnable {
    private FusionMain fusion;

    SyncRunnable(FusionMain main) {
        fusion = main;
    }

    /**
     * Same save as ThreadStarter, but it runs on whichever thread executes this runnable.
     */
    @Override
    public final void run() {
        fusion.saveState(fusion.models, fusion.dataFile);
    }
}
