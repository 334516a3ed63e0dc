package com.quadavo.sahe;

final class SplashPrimaryRunnable implements Runnable {

    private SplashActivity activity;

    SplashPrimaryRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Calls showImages on the splash activity when this runnable is run.
        activity.showImages();
    }

}
