/*
 * Handles the download error dialog's button by calling goBackTwice on the activity of the
 * HttpDownloadTask it was created with; no new download is started here.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private HttpDownloadTask task;

    RetryClickListener(HttpDownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        task.fusion.goBackTwice();
    }
}
