package com.quadavo.sahe;

final class ThreadStarter extends Thread {
    private FusionMain fusion;

    ThreadStarter(FusionMain main) {
        fusion = main;
    }

    /**
     * Saves models to dataFile on its own thread, reading both fields when the thread runs.
     */
    @Override
    public final void run() {
        fusion.saveState(fusion.models, fusion.dataFile);
    }
}
