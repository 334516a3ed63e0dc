/*
 * Walks a first launch in a single Robolectric test. It builds a Host, launches from the launcher,
 * and waits through runUntil for each activity in turn: rules, then ultimate, then FusionMain. On
 * each screen it acts as a user would, and it prints one line per screen plus the loaded
 * catalogue. The finally block stops the host whether or not a step threw.
 */
package com.quadavo.sahe;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quadavo.sahe.data.Clip;
import com.quadavo.sahe.data.ItemInfo;
import com.quadavo.sahe.data.PhotoItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): opens the app from the launcher under Robolectric, with the content
 * server stand-in running, and walks it as a first-time user would, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void walk() throws Exception {
        Host host = new Host();
        try {
            screen(host.launch(), "the splash image");
            // runUntil returns false on timeout instead of failing, so a late screen only shows up
            // as the wrong class name in the next printed line.
            host.runUntil(() -> host.top() instanceof RulesActivity, 5000);
            screen(host.top(), "help, continue and close buttons");
            // Host.step opens whatever activity this click starts.
            host.top().findViewById(R.id.rules_continue).performClick();
            host.runUntil(() -> host.top() instanceof UltimateActivity, 5000);
            screen(host.top(), "enable and decline buttons; the user presses Back, which declines");
            // Back is how the walk declines on the ultimate screen, after which FusionMain is
            // expected on top.
            host.top().onBackPressed();
            // The result is ignored here too, so if FusionMain does not open within 5 s, the cast
            // on the next line throws ClassCastException.
            host.runUntil(() -> host.top() instanceof FusionMain, 5000);
            FusionMain main = (FusionMain) host.top();
            screen(main, "loading the catalogue from " + FusionMain.getServerUrl(main));
            // Waits up to 30 s, longer than any other step, for initLoaded and a fragment in
            // R.id.container. Both are needed because the fragment is read at the end.
            host.runUntil(() -> main.initLoaded && main.getSupportFragmentManager()
                    .findFragmentById(R.id.container) != null, 30000);
            System.out.println("  catalogue: " + main.models.size() + " clips, "
                    + main.promotions.size() + " promotions, " + main.hiddenPromos.size() + " hidden promotion(s)");
            for (Object header : main.promos) {
                System.out.println("  section " + ((PhotoItem) header).title + ": " + ((PhotoItem) header).section + " clip(s)");
            }
            for (Object clip : main.models) {
                System.out.println("    clip " + ((Clip) clip).productId + (((Clip) clip).locked ? " (locked)" : ""));
            }
            for (Object promo : main.promotions) {
                System.out.println("  promotion " + ((ItemInfo) promo).name);
            }
            // Lists the folder names that ReceiveAssets unzipped under files/assets, one per
            // fetched prefix.
            System.out.println("  assets: " + String.join(", ", new File(main.getFilesDir(), "assets").list()));
            System.out.println("  first content: " + String.join(", ", main.getExternalFilesDir(null).list()));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // A visibility of 0 is View.VISIBLE, so the suffix is printed only while the help
            // overlay is shown.
            screen(main, shown.getClass().getSimpleName() + ": "
                    + ((TextView) shown.getView().findViewById(R.id.countdownText)).getText() + " days to Christmas"
                    + (main.helpOverlay.getVisibility() == 0 ? ", with the help overlay open" : ""));
        } finally {
            // stop waits up to 10 s for started services, such as the asset download, to stop
            // themselves, then stops the content server.
            host.stop();
        }
    }

    private static void screen(Activity activity, String shows) {
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + shows);
    }
}
