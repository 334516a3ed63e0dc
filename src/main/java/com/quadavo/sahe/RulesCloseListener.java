package com.quadavo.sahe;

import android.view.View;

final class RulesCloseListener implements View.OnClickListener {

    private RulesActivity activity;

    RulesCloseListener(final RulesActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View view) {
        // The close button opens the same exit dialog as back.
        activity.showExitDialog();
    }

}
