/*
 * Dialog button listener that finishes the RulesActivity it holds, whichever button index is
 * passed.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class RulesExitListener implements DialogInterface.OnClickListener {

    private RulesActivity activity;

    RulesExitListener(final RulesActivity target) {
        activity = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }

}
