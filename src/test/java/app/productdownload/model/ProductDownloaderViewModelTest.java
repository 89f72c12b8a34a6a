package app.productdownload.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Map downloads: installing a bundle runs the install job, which hands the bundle to the engine. */
@RunWith(RobolectricTestRunner.class)
public class ProductDownloaderViewModelTest {

    @After
    public void clearContext() {
        AppContextHolder.context = null;
    }

    @Test
    public void bundleInstallReachesTheEngine() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        List<ResourceInfo> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getParcelableExtra("productManagerData"));
            }
        }, new IntentFilter("com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT"));

        ProductVersionListItem europe = new ProductVersionListItem(new ListItem(1, new ListItem.Description("Europe")));
        europe.productVersionId = 11;
        ProductBundleListItem czechia = new ProductBundleListItem(new ListItem(5, new ListItem.Description("Czechia")));
        czechia.productVersionId = 11;
        czechia.status = ItemStatus.AVAILABLE;
        europe.productBundles.add(czechia);
        ProductDownloaderViewModel model = new ProductDownloaderViewModel();
        model.getProductVersions().setValue(Collections.singletonList(europe));

        model.installBundleWithDependencies(czechia, VersionType.ALL);
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(events.isEmpty());
        assertEquals(5, events.get(0).id);
    }
}
