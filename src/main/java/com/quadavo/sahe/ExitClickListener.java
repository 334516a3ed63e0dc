/*
 * Closes the activity when the dialog button this listener is attached to is clicked, whatever
 * button index is passed.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private FusionMain fusion;

    ExitClickListener(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        fusion.finish();
    }
}
