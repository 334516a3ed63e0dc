/*
 * Starts an AssetListLoader for VideoModelSAHE2, a dot and the activity's fileExtension.
 */
package com.quadavo.sahe;

final class VideoModelLoadRunnable implements Runnable {
    private FusionMain fusion;

    VideoModelLoadRunnable(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void run() {
        new AssetListLoader(fusion, "VideoModelSAHE2." + fusion.fileExtension).execute();
    }
}
