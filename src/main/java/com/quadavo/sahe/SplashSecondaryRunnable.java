package com.quadavo.sahe;

final class SplashSecondaryRunnable implements Runnable {

    private SplashActivity activity;

    SplashSecondaryRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Calls showRules on the splash activity when this runnable is run.
        activity.showRules();
    }

}
