package com.quadavo.sahe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app in the host with the content server stand-in; helpers to reach its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** What the app's threads throw and leave uncaught from now on, as a crash on a device. */
    java.util.List<Throwable> crashes() {
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        return crashes;
    }

    SharedPreferences prefs() {
        return host.app.getSharedPreferences("com.quadavo.sahe", 0);
    }

    /** FusionMain as a returning user opens it, once its catalogue is shown. */
    FusionMain main(boolean ultimate) {
        FusionMain main = openMain(ultimate);
        await(() -> main.initLoaded && shown(main) != null && main.hiddenQueue.size() > 0);
        return main;
    }

    FusionMain openMain(boolean ultimate) {
        return (FusionMain) host.open(new Intent(host.app, FusionMain.class)
                .putExtra("AppFirstTime", false).putExtra("App_Ultimate_Enabled", ultimate));
    }

    Fragment shown(FusionMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown alert dialog with the given title, or null. */
    AlertDialog dialog(String title) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    void await(java.util.function.BooleanSupplier condition) {
        assertTrue("timed out", host.runUntil(condition, 30000));
    }
}
