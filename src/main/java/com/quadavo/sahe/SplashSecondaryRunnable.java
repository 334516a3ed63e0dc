package com.quadavo.sahe;

final class SplashSecondaryRunnable implements Runnable {

    private SplashActivity activity;

    SplashSecondaryRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Opens FusionMain from the splash activity when this runnable is run.
        SplashActivity.access$300(activity);
    }

}
