/*
 * Continue button handler for the rules screen. It records AppFirstTime as false in shared
 * preferences, opens UltimateActivity with an AppFirstTime extra set to true, and finishes the
 * rules screen.
 */
package com.quadavo.sahe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class RulesContinueListener implements View.OnClickListener {

    private RulesActivity activity;

    RulesContinueListener(final RulesActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View view) {


        final SharedPreferences.Editor editor = activity.getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the flag is saved before the next screen opens.
        editor.putBoolean("AppFirstTime", false).commit();
        final Intent intent = new Intent(activity, UltimateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("AppFirstTime", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.overridePendingTransition(R.anim.anim_player_in, R.anim.anim_player_out);
        activity.finish();

    }

}
