/*
 * Shows the help_ultimate screen with enable and decline buttons, then opens FusionMain as a first
 * run and finishes. Both buttons and the back key go through launchFusion. It first stores
 * AppFirstTime as false, so SplashActivity later goes straight to FusionMain. It then passes
 * AppFirstTime true and the chosen App_Ultimate_Enabled flag as extras.
 */
package com.quadavo.sahe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class UltimateActivity extends Activity {
    private ImageView declineButton;
    private ImageView enableButton;
    private boolean ultimateEnabled;

    private void launchFusion() {
        getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).edit().putBoolean("AppFirstTime", false).commit();
        Intent intent = new Intent(this, FusionMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("AppFirstTime", true);
        intent.putExtra("App_Ultimate_Enabled", ultimateEnabled);
        startActivity(intent);
        overridePendingTransition(0, 0);
        overridePendingTransition(R.anim.anim_player_in, R.anim.anim_player_out);
        finish();
    }

    public final void enableUltimate() {
        // The flag is set before launchFusion because that method copies it into the intent.
        ultimateEnabled = true;
        launchFusion();
    }

    public final void declineUltimate() {
        ultimateEnabled = false;
        launchFusion();
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining, so leaving this screen still opens FusionMain, with the flag
        // false.
        declineUltimate();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_ultimate);
        // The layout's ImageButtons are stored in ImageView fields.
        declineButton = (ImageButton) findViewById(R.id.ultimate_decline_button);
        enableButton = (ImageButton) findViewById(R.id.ultimate_enable_button);
        enableButton.setOnClickListener(new UltimateEnableListener(this));
        declineButton.setOnClickListener(new UltimateDeclineListener(this));
    }
}
