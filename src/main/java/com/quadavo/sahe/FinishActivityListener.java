/*
 * Dialog click listener that finishes the FusionMain held by the given AssetListLoader, whichever
 * button was pressed.
 */
package com.quadavo.sahe;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    private AssetListLoader loader;

    FinishActivityListener(AssetListLoader al){
        loader = al;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        loader.main.finish();
    }
}
