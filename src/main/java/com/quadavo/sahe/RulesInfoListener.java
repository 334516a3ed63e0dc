/*
 * Click listener that opens the RulesActivity exit dialog, the same one the back key shows.
 */
package com.quadavo.sahe;

import android.view.View;

final class RulesInfoListener implements View.OnClickListener {

    private RulesActivity activity;

    RulesInfoListener(final RulesActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View view) {
        activity.showExitDialog();
    }

}
