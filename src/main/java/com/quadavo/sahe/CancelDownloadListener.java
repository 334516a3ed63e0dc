/*
 * Cancels the activity's current downloadTask, letting its thread be interrupted, when the dialog
 * this listener is set on is cancelled.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {
    private FusionMain fusion;

    CancelDownloadListener(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        fusion.downloadTask.cancel(true);
    }
}
