/*
 * Click listener that passes every click to enableUltimate on the UltimateActivity it was built
 * with.
 */
package com.quadavo.sahe;

import android.view.View;

final class UltimateEnableListener implements View.OnClickListener {

    private UltimateActivity activity;

    UltimateEnableListener(final UltimateActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final View view) {
        activity.enableUltimate();
    }

}
