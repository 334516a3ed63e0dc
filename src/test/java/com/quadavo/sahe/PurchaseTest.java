/*
 * Store implements the billing service stub in the test's own process, and store() registers it
 * with the shadow application under the com.android.vending component so that FusionMain's bind
 * receives it. getPurchases reports the owned products with a response code of 0, while
 * getBuyIntent records the requested sku and returns a PendingIntent for the store.BUY action.
 * Tests answer that intent with receiveResult carrying INAPP_PURCHASE_DATA, then check clip locks,
 * promotion flags and the saved data file.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.quadavo.sahe.data.Clip;
import com.quadavo.sahe.data.ItemInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Purchases: restore at start, buying, unlocking. */
public class PurchaseTest extends AppTest {

    /** The test's own store: it owns the given products and records what is bought. */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Filled once in the constructor and handed out as is by getPurchases; CameraTest also
         * uses this class to own a promotion.
         */
        final ArrayList<String> owned;
        String bought;

        Store(String... owned) {
            this.owned = new ArrayList<>(Arrays.asList(owned));
        }

        @Override
        public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
            // Only the last requested sku is kept, so a test that buys twice sees just the second.
            bought = sku;
            Bundle bundle = new Bundle();
            // Request code and flags are both 0; the action is what receiveResult later matches
            // the purchase result against.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("store.BUY"), 0));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int version, String pkg, String type, String token) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
            return bundle;
        }
    }

    Store store(String... owned) {
        Store store = new Store(owned);
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), store);
        return store;
    }

    @Test
    public void withoutAStoreNothingIsOwnedOrBought() {
        // With nothing bound, billingService stays null, the third clip remains locked and
        // buyProduct completes without granting videoOnVideo.
        FusionMain main = main(false);
        assertNull(main.billingService);
        assertTrue(((Clip) main.models.get(2)).locked);
        main.buyProduct("com.quadavo.sahe.sc3");
        assertFalse(Boolean.TRUE.equals(main.getPromoFlags().get("videoOnVideo")));
    }

    @Test
    public void ownedPromotionIsRestoredWithWhatItIncludes() {
        // Owning promo6 enables the first promotion and the hidden one but not the second, sets
        // the watermark and videoOnVideo flags and unlocks the third clip.
        store("com.quadavo.sahe.promo6");
        FusionMain main = main(false);
        await(() -> Boolean.TRUE.equals(main.getPromoFlags().get("watermark")));
        assertTrue(((ItemInfo) main.promotions.get(0)).enabled);
        assertFalse(((ItemInfo) main.promotions.get(1)).enabled);
        assertTrue(((ItemInfo) main.hiddenPromos.get(0)).enabled);
        assertTrue((Boolean) main.getPromoFlags().get("videoOnVideo"));
        assertFalse(((Clip) main.models.get(2)).locked);
    }

    @Test
    public void boughtClipIsUnlockedAndSaved() throws Exception {
        Store store = store();
        FusionMain main = main(false);
        main.buyProduct("com.quadavo.sahe.sc3");
        assertEquals("com.quadavo.sahe.sc3", store.bought);
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.quadavo.sahe.sc3\"}");
        // The result goes to the request that started store.BUY; the returned product id unlocks
        // the third clip, becomes purchasedProductId and selects that clip as the current model.
        shadowOf(main).receiveResult(new Intent("store.BUY"), Activity.RESULT_OK, result);
        assertFalse(((Clip) main.models.get(2)).locked);
        assertEquals("com.quadavo.sahe.sc3", main.purchasedProductId);
        assertEquals(main.models.get(2), main.getCurrentModel());
        // The data file is read back until the third saved clip is unlocked; any exception, such
        // as reading a file still being written, counts as not yet.
        await(() -> {
            try (ObjectInputStream saved = new ObjectInputStream(new FileInputStream(main.dataFile))) {
                return !((Clip) ((ArrayList) saved.readObject()).get(2)).locked;
            } catch (Exception stillWriting) {
                return false;
            }
        });
    }

    @Test
    public void acceptedOfferBuysThePromotionAfterTheFirstContent() {
        Store store = store();
        // With the offer accepted, promo6 is bought once the first content is in, and
        // ultimateEnabled is cleared afterwards.
        FusionMain main = main(true);
        await(() -> store.bought != null);
        assertEquals("com.quadavo.sahe.promo6", store.bought);
        assertFalse(main.ultimateEnabled);
    }

    @Test
    public void tapOnAPromotionPageBuysIt() {
        Store store = store();
        FusionMain main = main(false);
        main.showPromotions();
        // The pager is awaited until it has a page view, since clicking before it is populated
        // would hit a null child; a tap on the first page requests promo6.
        await(() -> main.findViewById(R.id.promoPager) != null && ((android.view.ViewGroup) main.findViewById(R.id.promoPager)).getChildCount() > 0);
        ((android.view.ViewGroup) main.findViewById(R.id.promoPager)).getChildAt(0).performClick();
        await(() -> store.bought != null);
        assertEquals("com.quadavo.sahe.promo6", store.bought);
    }
}
