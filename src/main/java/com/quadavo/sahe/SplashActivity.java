/*
 * Shows a full-screen splash layout, checks Google Play services for push messaging, and after one
 * second forwards to either RulesActivity or FusionMain, finishing itself. Launch state lives in
 * the com.quadavo.sahe shared preferences. AppFirstTime selects the rules screen, a LAST_VERSION
 * below 10300 marks an update, and pushMe holds the push token. When Play services are available
 * and no usable token is stored, a SplashInitThread is started. The two runnables built in the
 * constructor are posted to the handler with a 1000 ms delay and removed in onDestroy.
 */
package com.quadavo.sahe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.quadavo.sahe.device.PushRegistrar;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class SplashActivity extends Activity {
    String pushToken;
    private Runnable startFusionRunnable;
    private Runnable startRulesRunnable;
    GoogleCloudMessaging registrationClient;
    private Handler handler;

    public SplashActivity() {
        // Activities are constructed on the main thread, so this Handler posts the delayed
        // runnables there.
        handler = new Handler();
        startRulesRunnable = new StartRulesRunnable(this);
        startFusionRunnable = new StartFusionRunnable(this);
    }

    static void startRules(SplashActivity activity) {
        Intent intent = new Intent(activity, RulesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // The no-animation flag and overridePendingTransition(0, 0) suppress the default
        // transition, the second call sets the player in and out animations, and finish removes
        // the splash from the back stack.
        activity.overridePendingTransition(0, 0);
        activity.overridePendingTransition(R.anim.anim_player_in, R.anim.anim_player_out);
        activity.finish();
    }

    /**
     * Same hand-off as startRules, but to FusionMain and marked as not a first run.
     */
    static void startFusion(SplashActivity activity) {
        Intent intent = new Intent(activity, FusionMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("AppFirstTime", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.overridePendingTransition(R.anim.anim_player_in, R.anim.anim_player_out);
        activity.finish();
    }

    static void storePushToken(SplashActivity activity, String token) {
        // commit writes the preference synchronously on the calling thread.
        activity.getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).edit().putString("pushMe", token).commit();
    }

    static void sendRegistrationToServer(SplashActivity activity) {
        // The bundle carries action REGISTER plus the device manufacturer, model, serial, SDK
        // level as a string and OS release; VideoDownloadRunnable sends a DOWNLOAD bundle the same
        // way.
        Bundle bundle = new Bundle();
        bundle.putString("action", "REGISTER");
        bundle.putString("manufacturer", Build.MANUFACTURER);
        bundle.putString("model", Build.MODEL);
        bundle.putString("serial", Build.SERIAL);
        bundle.putString("SDK", "" + Build.VERSION.SDK_INT);
        bundle.putString("release", Build.VERSION.RELEASE);
        PushRegistrar.registerWithGcm(activity, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        SharedPreferences sharedPreferences = getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE);
        // Both defaults describe a fresh install: a missing flag means first run, and LAST_VERSION
        // 0 is below 10300.
        boolean appFirstTime = sharedPreferences.getBoolean("AppFirstTime", true);
        // This is read before the branches below write 10300, so both the token check and the
        // update branch see the stored value.
        int lastVersion = sharedPreferences.getInt("LAST_VERSION", 0);
        boolean gcmAvail;
        int gcmCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // 0 is the success code. Any other code disables push, and only codes the library treats
        // as user-recoverable get its error dialog, with request code 9000.
        if (gcmCode != 0) {
            gcmAvail = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(gcmCode)) {
                GooglePlayServicesUtil.getErrorDialog(gcmCode, this, 9000).show();
            }
        } else gcmAvail = true;

        if (gcmAvail) {
            registrationClient = GoogleCloudMessaging.getInstance(this);
            // The empty default makes a missing token take the same path as a discarded one.
            pushToken = sharedPreferences.getString("pushMe", "");
            // A token stored by a version before 10300 is requested again
            if (!pushToken.isEmpty() && (sharedPreferences.getInt("LAST_VERSION", 0) < 10300))
                pushToken = "";
            if (pushToken.isEmpty()) {
                new SplashInitThread(this).start();
            }
        }
        // On first run LAST_VERSION is set to 10300 at once, so a later launch is not counted as
        // an update, and the rules screen opens after 1000 ms.
        if (appFirstTime) {
            sharedPreferences.edit().putInt("LAST_VERSION", 10300).commit();
            handler.postDelayed(startRulesRunnable, 1000L);
        } else if (lastVersion < 10300) {
            sharedPreferences.edit().putInt("LAST_VERSION", 10300).commit();
            sharedPreferences.edit().putBoolean("Is_Update", true).commit();
            handler.postDelayed(startFusionRunnable, 1000L);
        } else {
            handler.postDelayed(startFusionRunnable, 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its second is up opens nothing.
        handler.removeCallbacks(startRulesRunnable);
        handler.removeCallbacks(startFusionRunnable);
        super.onDestroy();
    }
}
