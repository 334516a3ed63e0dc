package com.quadavo.sahe;

final class StartRulesRunnable implements Runnable {

    private SplashActivity activity;

    StartRulesRunnable(final SplashActivity target) {
        activity = target;
    }

    @Override
    public final void run() {
        // Opens the rules screen from the splash activity when this runnable is run.
        SplashActivity.startRules(activity);
    }

}
