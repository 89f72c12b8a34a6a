package app.productdownload.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.lifecycle.ViewModelKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.interfaces.NativeInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContentServer;

/**
 * Map downloads from the content source: the view model lists the catalogue's maps, installing a
 * bundle downloads its map (queued, downloading, installed) and removing it makes it available again;
 * an update names the version it installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDownloaderViewModelTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ContentServer server;

    @Before
    public void startContentServer() throws IOException {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        NativeInterface.runDatabaseMigrations("", storage.getRoot() + "/user");
        server = new ContentServer(0, new File("stubs/content"));
        System.setProperty("evritro.content.server", server.url());
    }

    @After
    public void clearContext() {
        AppContextHolder.context = null;
        System.clearProperty("evritro.content.server");
        server.close();
    }

    @Test
    public void mapIsInstalledAndRemoved() throws Exception {
        ProductDownloaderViewModel model = new ProductDownloaderViewModel();
        List<DownloadState> states = new ArrayList<>();
        // As the download screen does: each product event updates the view model.
        LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ResourceInfo info = intent.getParcelableExtra("productManagerData");
                states.add(info.state);
                model.updateResource(info);
            }
        }, new IntentFilter("com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT"));

        ProductVersionListItem czechia = product(model, "Czech Republic");
        idle(() -> model.getProductVersions().getValue() != null);
        ProductBundleListItem map = czechia.productBundles.get(0);
        assertEquals(ItemStatus.AVAILABLE, map.status);
        assertEquals(0, NativeInterface.numberOfMapsByFilesystem());

        model.installBundleWithDependencies(map, VersionType.ALL);
        idle(() -> states.contains(DownloadState.INSTALLED));
        assertEquals(DownloadState.QUEUED, states.get(0));
        assertTrue(states.contains(DownloadState.DOWNLOADING));
        assertEquals(ItemStatus.INSTALLED_UP_TO_DATE, map.status);
        assertEquals(1, NativeInterface.numberOfMapsByFilesystem());
        assertEquals("Czech Republic", NativeInterface.getAllMapNames()[0]);

        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new UninstallBundleCoroutine(model, map, VersionType.ALL));
        idle(() -> states.contains(DownloadState.REMOVED));
        assertEquals(ItemStatus.AVAILABLE, map.status);
        assertEquals(0, NativeInterface.numberOfMapsByFilesystem());
    }

    @Test
    public void updateNamesTheInstalledVersion() throws Exception {
        ProductDownloaderViewModel model = new ProductDownloaderViewModel();
        model.loadProducts();
        // Slovakia's older version (21) installed, its newer one (22) published.
        NativeInterface.installDownloadableProductBundle(21, 211, VersionType.ALL.value);
        idle(() -> NativeInterface.numberOfMapsByFilesystem() == 1);
        ProductVersionListItem slovakia = product(model, "Slovakia");
        assertEquals(21, slovakia.productVersionId);

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> model.updateProduct(slovakia, cont));
        idle(() -> model.getLatestVersionId().getValue() != null);
        // The screen reloads the rows of the version that latestVersionId names: the one now listed.
        assertEquals(Long.valueOf(22), model.getLatestVersionId().getValue());
    }

    /** The catalogue's product of that name, as the view model lists it. */
    private static ProductVersionListItem product(ProductDownloaderViewModel model, String name) {
        ProductVersionListItem found = null;
        for (ProductVersionListItem version : model.loadProducts()) {
            if (version.description.name.equals(name)) {
                found = version;
            }
        }
        return found;
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
