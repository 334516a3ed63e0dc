/*
 * Decodes the cover image of each clip in main.models into main.hiddenQueue, then two bundled
 * drawables into main.promoQueue, all off the UI thread. It then picks the current clip and starts
 * a PurchaseRestorer.
 */
package com.quadavo.sahe;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quadavo.sahe.data.Clip;

import java.util.ArrayList;

final class BitmapLoader extends AsyncTask {
    private FusionMain main;

    BitmapLoader(FusionMain fusionMain) {
        main = fusionMain;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (Clip m: (ArrayList<Clip>) main.models){
            main.hiddenQueue.add(BitmapFactory.decodeFile(m.clipImageId));
        }
        main.promoQueue.add(BitmapFactory.decodeResource(main.getResources(), R.drawable.dextp));
        main.promoQueue.add(BitmapFactory.decodeResource(main.getResources(), R.drawable.dexvpt));
        return false;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // main.models must not be empty; when resuming, the saved index is used instead of the
        // first clip.
        if (!main.resuming)
            main.currentModel = (Clip) main.models.get(0);
        else
            main.currentModel = (Clip) main.models.get(main.myVideoIndex);
        new PurchaseRestorer(main).execute();
    }
}
