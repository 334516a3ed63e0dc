package com.quadavo.sahe;

final class StartFusionRunnable implements Runnable {

    private SplashActivity activity;

    StartFusionRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Opens FusionMain from the splash activity when this runnable is run.
        SplashActivity.startFusion(activity);
    }

}
