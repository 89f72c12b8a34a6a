package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evritro.common.productmanager.ProductListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web payment: the engine gives no payment page, so the payment ends as failed and nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebFragmentTest {

    @Test
    public void paymentEndsAsFailed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductListItem product = new ProductListItem();
        product.eshopId = 7;
        product.sku = "map.europe";
        FragmentManager fragments = host.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, PaymentWebFragment.newInstance(product, 0)).commitNow();

        // The invoice is fetched in the background; its empty answer reports a failed payment
        for (int i = 0; i < 300 && fragments.findFragmentByTag("transactionMessageBoxFailed") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fragments.findFragmentByTag("transactionMessageBoxFailed"));
        assertNull(fragments.findFragmentByTag("transactionMessageBoxOK"));
    }
}
