/*
 * Starts an AssetCopyTask that copies the asset loading.tmp to the file sc1 in external files and
 * then extracts it.
 */
package com.quadavo.sahe;

final class DownloadAssetsRunnable implements Runnable {
    private FusionMain fusion;

    DownloadAssetsRunnable(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void run() {
        new AssetCopyTask(fusion).execute(new String[]{"loading.tmp", "sc1", "true"});
    }
}
