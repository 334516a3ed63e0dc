/*
 * Closes the activity held by the given VideoDownloadRunnable when the dialog button using this
 * listener is pressed; VideoDownloadRunnable sets it on its low-storage alert.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class DownloadErrorClickListener implements DialogInterface.OnClickListener {
    private VideoDownloadRunnable parent;

    DownloadErrorClickListener(VideoDownloadRunnable runnable) {
        parent = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        parent.fusion.finish();
    }
}
