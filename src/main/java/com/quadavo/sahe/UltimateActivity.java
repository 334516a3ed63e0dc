package com.quadavo.sahe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Offer screen. Every choice, including Back, clears AppFirstTime and opens FusionMain, passing
 * the choice in App_Ultimate_Enabled.
 */
public class UltimateActivity extends Activity {
    private ImageView declineButton;
    private ImageView enableButton;
    private boolean ultimateEnabled;

    /**
     * Clearing AppFirstTime here is what makes SplashActivity skip the rules screen on later
     * launches.
     */
    private void launchFusion() {
        getSharedPreferences("com.quadavo.sahe", 0).edit().putBoolean("AppFirstTime", false).commit();
        Intent intent = new Intent(this, FusionMain.class);
        intent.addFlags(65536);
        intent.putExtra("AppFirstTime", true);
        intent.putExtra("App_Ultimate_Enabled", ultimateEnabled);
        startActivity(intent);
        overridePendingTransition(0, 0);
        overridePendingTransition(0x7f040000, 0x7f040001);
        finish();
    }

    public final void enableUltimate() {
        ultimateEnabled = true;
        launchFusion();
    }

    public final void declineUltimate() {
        ultimateEnabled = false;
        launchFusion();
    }

    /**
     * Back counts as declining, so leaving this screen still opens FusionMain.
     */
    @Override
    public void onBackPressed() {
        declineUltimate();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        setContentView(R.layout.help_ultimate);
        // The views are cast to ImageButton but held as ImageView. Only click listeners are set on
        // them.
        declineButton = (ImageButton) findViewById(R.id.ultimate_decline_button);
        enableButton = (ImageButton) findViewById(R.id.ultimate_enable_button);
        enableButton.setOnClickListener(new UltimateFirstListener(this));
        declineButton.setOnClickListener(new UltimateDeclineListener(this));
    }
}
