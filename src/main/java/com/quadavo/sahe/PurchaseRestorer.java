/*
 * Asks the in-app billing service for owned in-app items on a background thread and passes any
 * owned SKUs to main.applyPurchases, with the loading dialog shown meanwhile. Afterwards it
 * continues startup: it shows the countdown, schedules a save if needed, and either starts the
 * first asset download or reopens whichever screens were showing.
 */
package com.quadavo.sahe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

final class PurchaseRestorer extends AsyncTask {
    private FusionMain main;

    PurchaseRestorer(FusionMain fusionMain) {
        main = fusionMain;
    }

    private Boolean queryPurchases (){
        Boolean result = false;
        if (main.billingService != null){
            try {
                Bundle ownedItems = main.billingService.getPurchases(3, main.getPackageName(), "inapp", null);
                if (ownedItems != null){
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    // A response code of 0 is the billing API's success result. Any other code, a
                    // null bundle, an empty SKU list or a RemoteException leaves the result false
                    // and applies nothing.
                    if (response == 0){
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        if (ownedSkus.size() != 0){
                            main.applyPurchases(ownedSkus);
                            result = true;
                        }
                    }
                }
            } catch (RemoteException | NullPointerException npe) {
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return queryPurchases();
    }

    @Override
    protected final void onPreExecute() {
        main.loadingDialog.show();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        try {
            main.showCountdown();
            if (!main.stateSaved)
                main.handler.postDelayed(main.saveStateRunnable, 100);
            // Before the first extraction has finished, the asset download is scheduled instead of
            // restoring screens.
            if (!main.initLoaded){
                main.handler.postDelayed(main.downloadAssetsRunnable, 100);
            }else {
                if (main.sceneSelectShown)
                    main.showCategoryGrid();
                if (main.sceneDetailsShown)
                    main.showModelFragment(main.currentModel);
                if (main.camFragShown)
                    main.showCamFragment(main.currentModel, main.toGallery, main.picturePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal sits outside the try, so the dialog closes even when reopening a screen
        // throws.
        if (main.loadingDialog.isShowing())
            main.loadingDialog.dismiss();
    }
}
