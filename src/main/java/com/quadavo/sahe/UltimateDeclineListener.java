/*
 * Click listener that passes every click to declineUltimate on the UltimateActivity it was built
 * with.
 */
package com.quadavo.sahe;

import android.view.View;

final class UltimateDeclineListener implements View.OnClickListener {

    private UltimateActivity activity;

    UltimateDeclineListener(final UltimateActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View v) {
        activity.declineUltimate();
    }

}
