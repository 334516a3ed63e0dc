/*
 * Fullscreen rules screen. The continue button moves on to UltimateActivity, the close button goes
 * to RulesCloseListener, and both the help button and the back key open an exit confirmation
 * dialog whose positive button finishes the activity.
 */
package com.quadavo.sahe;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class RulesActivity extends Activity {

    private ImageButton continueButton;
    private ImageButton helpButton;
    private ImageButton closeButton;

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, which is why
        // both window calls come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rules);

        helpButton = (ImageButton) findViewById(R.id.rules_help);
        continueButton = (ImageButton) findViewById(R.id.rules_continue);
        closeButton = (ImageButton) findViewById(R.id.rules_close);

        closeButton.setOnClickListener(new RulesCloseListener(this));
        continueButton.setOnClickListener(new RulesContinueListener(this));
        helpButton.setOnClickListener(new RulesInfoListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The negative button has no listener, so it just dismisses the dialog and the user stays on
     * the rules screen.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this)
            .setIcon(R.drawable.santa_icon)
            .setTitle(getResources().getString(R.string.exit_title))
            .setMessage(getResources().getString(R.string.exit_content))
            .setPositiveButton(getResources().getString(R.string.exit_yes), new RulesExitListener(this))
            .setNegativeButton(getResources().getString(R.string.exit_no), null)
        .show();
    }

}
