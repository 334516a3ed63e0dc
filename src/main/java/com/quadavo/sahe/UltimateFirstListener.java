package com.quadavo.sahe;

import android.view.View;

final class UltimateFirstListener implements View.OnClickListener {

    private UltimateActivity activity;

    UltimateFirstListener(final UltimateActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View view) {
        // Calls enableUltimate on the owning activity for any click.
        activity.enableUltimate();
    }

}
