package com.quadavo.sahe;

final class SplashInitThread extends Thread {

    private SplashActivity activity;

    SplashInitThread(final SplashActivity target) {
        super();
        activity = target;
    }

    /**
     * The client is created once and kept on the activity. the token is stored and the
     * registration sent on this background thread. Any exception silently skips the remaining steps.
     */
    @Override
    public final void run() {
        try {
            if (activity.registrationClient == null) {
                activity.registrationClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(activity);
            }
            activity.pushToken = activity.registrationClient.register("YOUR_GCM_SENDER_ID");
            SplashActivity.storePushToken(activity, activity.pushToken);
            SplashActivity.sendRegistrationToServer(activity);
        } catch (final Exception ignored) {}
    }

}
