package com.quadavo.sahe;

final class SplashPrimaryRunnable implements Runnable {

    private SplashActivity activity;

    SplashPrimaryRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Opens the rules screen from the splash activity when this runnable is run.
        SplashActivity.access$200(activity);
    }

}
