package com.quadavo.sahe;

final class SplashInitThread extends Thread {

    private SplashActivity activity;

    SplashInitThread(final SplashActivity target) {
        super();
        activity = target;
    }

    /**
     * The client is created once and kept on the activity. onTokenReceived is called on this
     * background thread. Any exception silently skips the remaining steps.
     */
    @Override
    public final void run() {
        try {
            if (activity.registrationClient == null) {
                activity.registrationClient = com.google.android.gms.b.a_2.a(activity);
            }
            activity.pushToken = activity.registrationClient.a("YOUR_GCM_SENDER_ID");
            activity.onTokenReceived();
            activity.sendRegistrationToServer(activity.pushToken);
        } catch (final Exception ignored) {}
    }

}
