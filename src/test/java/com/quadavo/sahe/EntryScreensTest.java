/*
 * Launches the app from its splash screen with different saved preferences and checks which
 * activity follows, the stored version and update flag, and push registration as seen in the
 * GoogleCloudMessaging log tag and the pushMe preference. The other tests open RulesActivity and
 * UltimateActivity directly, click their buttons and check either the next started activity or
 * whether the screen is finishing.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Splash, rules and offer screens. */
public class EntryScreensTest extends AppTest {

    @Test
    public void firstRunOpensRulesAndRegistersForPush() {
        // With empty preferences the splash leads to the rules screen with the player animations,
        // stores 10300 as LAST_VERSION with Is_Update false, and logs a registration message
        // naming the sender and action=REGISTER.
        android.app.Activity splash = host.launch();
        await(() -> host.top() instanceof RulesActivity);
        assertEquals(R.anim.anim_player_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_player_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertEquals(10300, prefs().getInt("LAST_VERSION", 0));
        assertFalse(prefs().getBoolean("Is_Update", false));
        await(() -> ShadowLog.getLogsForTag("GoogleCloudMessaging").size() > 0);
        assertFalse(prefs().getString("pushMe", "").isEmpty());
        String sent = ShadowLog.getLogsForTag("GoogleCloudMessaging").get(0).msg;
        assertTrue(sent, sent.contains("YOUR_GCM_SENDER_ID@gcm.googleapis.com") && sent.contains("action=REGISTER"));
    }

    @Test
    public void upgradeOpensMainMarkedAsUpdateAndRenewsOldToken() {
        // A lower stored LAST_VERSION counts as an upgrade; either the Is_Update preference or
        // FusionMain.updating is accepted as its mark, and the old push token has to be replaced.
        prefs().edit().putBoolean("AppFirstTime", false).putInt("LAST_VERSION", 10200).putString("pushMe", "old").commit();
        host.launch();
        await(() -> host.top() instanceof FusionMain);
        assertTrue(prefs().getBoolean("Is_Update", false) || ((FusionMain) host.top()).updating);
        await(() -> !"old".equals(prefs().getString("pushMe", "")));
    }

    @Test
    public void laterRunKeepsItsToken() {
        // With the stored version equal to 10300, FusionMain opens without updating, the token is
        // kept and nothing is logged under the messaging tag.
        prefs().edit().putBoolean("AppFirstTime", false).putInt("LAST_VERSION", 10300).putString("pushMe", "kept").commit();
        host.launch();
        await(() -> host.top() instanceof FusionMain);
        assertFalse(((FusionMain) host.top()).updating);
        assertEquals("kept", prefs().getString("pushMe", ""));
        assertTrue(ShadowLog.getLogsForTag("GoogleCloudMessaging").isEmpty());
    }

    @Test
    public void rulesContinueOpensTheOffer() {
        RulesActivity rules = (RulesActivity) host.open(new Intent(host.app, RulesActivity.class));
        // Continue clears AppFirstTime, opens the offer screen and finishes the rules screen.
        rules.findViewById(R.id.rules_continue).performClick();
        await(() -> host.top() instanceof UltimateActivity);
        assertFalse(prefs().getBoolean("AppFirstTime", true));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void rulesCloseHelpAndBackAskBeforeLeaving() {
        RulesActivity rules = (RulesActivity) host.open(new Intent(host.app, RulesActivity.class));
        // Close and help both ask through an "Exit" dialog, and its negative button must leave the
        // screen open; back with the positive button then finishes it.
        for (int id : new int[] {R.id.rules_close, R.id.rules_help}) {
            rules.findViewById(id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Exit", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.run(50);
            assertFalse(rules.isFinishing());
        }
        rules.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void offerEnableAndBackBothOpenMain() {
        for (boolean enable : new boolean[] {true, false}) {
            UltimateActivity offer = (UltimateActivity) host.open(new Intent(host.app, UltimateActivity.class));
            if (enable) {
                offer.findViewById(R.id.ultimate_enable_button).performClick();
            } else {
                offer.onBackPressed();
            }
            Intent next = shadowOf(host.app).getNextStartedActivity();
            assertEquals(FusionMain.class.getName(), next.getComponent().getClassName());
            // The default passed is the opposite of the expected value, so a missing extra fails
            // the check instead of passing by chance.
            assertEquals(enable, next.getBooleanExtra("App_Ultimate_Enabled", !enable));
            assertTrue(offer.isFinishing());
        }
    }
}
