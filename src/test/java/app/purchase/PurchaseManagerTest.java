/*
 * Creates PurchaseManager on a Robolectric activity and drives it two ways: one test starts a
 * purchase and answers the pay screen with a null result, the other seeds an owned purchase in
 * IapClient and reads it back through queryPurchases. IapClient keeps owned purchases in static
 * state, so the seed is cleared in a finally block to keep it out of other tests.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.platform.StoreProvider;

import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.huawei.hms.iap.IapClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** In-app purchases through the store stand-in: nothing is owned, and a purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void purchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager manager = new PurchaseManager(activity);
        // Runs anything the constructor posted to the main looper before buyProduct is called.
        shadowOf(Looper.getMainLooper()).idle();

        List<PurchaseTransaction> paid = new ArrayList<>();
        // The callback is a Kotlin function returning Unit, so the Java lambda returns
        // Unit.INSTANCE; it collects each transaction reported as paid.
        manager.buyProduct(activity, "map.europe", t -> {
            paid.add(t);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The store's pay screen is started for the result the manager reads
        ShadowActivity.IntentForResult payScreen = shadowOf(activity).getNextStartedActivityForResult();
        // The pay screen must be started with the request code the manager later checks in
        // onActivityResult.
        assertEquals(10987, payScreen.requestCode);
        // Answers that request with a null intent, a pay screen returning no data; the callback
        // must then stay uncalled.
        manager.onActivityResult(payScreen.requestCode, null);

        assertTrue(paid.isEmpty());
        // Nothing was seeded in this test, so the owned list is empty as well.
        assertTrue(manager.queryPurchases().isEmpty());
    }

    @Test
    public void ownedPurchaseIsReadAsHuaweiTransaction() {
        IapClient.addOwnedPurchase("map.europe", "token-1", 1000L);
        try {
            // The activity is built without setup(), so it is never started.
            PurchaseManager manager = new PurchaseManager(Robolectric.buildActivity(Activity.class).get());
            shadowOf(Looper.getMainLooper()).idle();

            List<PurchaseTransaction> owned = manager.queryPurchases();
            assertEquals(1, owned.size());
            assertEquals("token-1", owned.get(0).transactionId);
            assertEquals("map.europe", owned.get(0).sku);
            assertEquals(1000L, owned.get(0).beginTime);
            // The token becomes the transaction id, the seeded 1000 becomes beginTime, and the
            // type is the store provider the test expects.
            assertEquals(StoreProvider.Huawei, owned.get(0).transactionType);
        } finally {
            IapClient.clearOwnedPurchases();
        }
    }
}
