/*
 * Runs ProductDownloaderViewModel against a ContentServer started per test over the stubs/content
 * folder, with the engine's user data in a temporary folder. Product events come as local
 * broadcasts carrying a ResourceInfo; where a receiver is registered it records each state and
 * passes it to updateResource, as the screen does. Waits go through idle, which pumps the main
 * looper until a condition holds or a time limit runs out, since the work finishes on other
 * threads and on the main looper.
 */
package app.productdownload.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.install.AppContextHolder;
import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;
import app.storage.StorageLocations;

import com.evritro.activities.DownloadableContent;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.ContentServer;

/**
 * Map downloads from the content source: the view model lists the catalogue's maps, installing a
 * bundle downloads its map (queued, downloading, installed) and removing it makes it available again;
 * an update names the version it installed; the download screen shows the storage used and downloads
 * all that is available.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDownloaderViewModelTest {
    /**
     * JUnit creates a new folder for every test, so the user data of one test does not reach the
     * next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ContentServer server;

    @Before
    public void startContentServer() throws IOException {
        // Set first: the receiver registration in the tests and the engine calls that follow read
        // this shared context.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        NativeInterface.runDatabaseMigrations("", storage.getRoot() + "/user");
        // Serves the files under stubs/content; its url is handed on through the system property
        // set next.
        server = new ContentServer(0, new File("stubs/content"));
        System.setProperty("evritro.content.server", server.url());
    }

    @After
    public void clearContext() {
        // Context and property are both cleared, so no later test sees this test's context or
        // server, and the server is closed last.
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
                // ResourceInfo travels as a Parcelable extra; its states are kept in arrival order
                // so the sequence can be checked.
                ResourceInfo info = intent.getParcelableExtra("productManagerData");
                states.add(info.state);
                model.updateResource(info);
            }
        }, new IntentFilter("com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT"));

        ProductVersionListItem czechia = product(model, "Czech Republic");
        // Waits for the view model to post its product versions before the bundle status is read.
        idle(() -> model.getProductVersions().getValue() != null);
        ProductBundleListItem map = czechia.productBundles.get(0);
        assertEquals(ItemStatus.AVAILABLE, map.status);
        // The storage is fresh, so no map files exist yet and the install must add exactly one.
        assertEquals(0, NativeInterface.numberOfMapsByFilesystem());

        model.installBundleWithDependencies(map, VersionType.ALL);
        // INSTALLED is the last state awaited; the earlier ones are then checked from the recorded
        // list, which must start with QUEUED.
        idle(() -> states.contains(DownloadState.INSTALLED));
        assertEquals(DownloadState.QUEUED, states.get(0));
        assertTrue(states.contains(DownloadState.DOWNLOADING));
        assertEquals(ItemStatus.INSTALLED_UP_TO_DATE, map.status);
        assertEquals(1, NativeInterface.numberOfMapsByFilesystem());
        assertEquals("Czech Republic", NativeInterface.getAllMapNames()[0]);

        // Starts UninstallBundleCoroutine in the view model's scope, since Java cannot call a
        // suspend function directly; REMOVED then comes back through the receiver.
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
        // The install runs in the background; the filesystem map count reaching one marks it done.
        idle(() -> NativeInterface.numberOfMapsByFilesystem() == 1);
        ProductVersionListItem slovakia = product(model, "Slovakia");
        // The lookup must return the installed version 21, not the published 22, before the update
        // runs.
        assertEquals(21, slovakia.productVersionId);

        // runBlocking hands the suspend function updateProduct a continuation and blocks until it
        // returns.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> model.updateProduct(slovakia, cont));
        idle(() -> model.getLatestVersionId().getValue() != null);
        // The screen reloads the rows of the version that latestVersionId names: the one now listed.
        assertEquals(Long.valueOf(22), model.getLatestVersionId().getValue());
    }

    /** The download screen: the storage row shows used of total space, and Download all under Available installs the product's map. */
    @Test
    public void screenShowsUsedSpaceAndDownloadsAllAvailable() throws Exception {
        NativeInterface.initApp("");
        // 1000 blocks of 4096 bytes, 250 of them free.
        ShadowStatFs.registerStats(StorageLocations.storagePaths.get(0), 1000, 250, 250);
        DownloadableContent screen = Robolectric.buildActivity(DownloadableContent.class).setup().get();
        TextView storage = screen.findViewById(R.id.used_storage);
        idle(() -> !storage.getText().toString().isEmpty());
        // Used space is total minus free blocks: 750 × 4096 = 3,072,000 bytes of 1000 × 4096 =
        // 4,096,000, each formatted by StringUtil.formatFileSize.
        assertEquals(StringUtil.formatFileSize(750 * 4096) + " / " + StringUtil.formatFileSize(1000 * 4096), storage.getText().toString());

        // ViewModelProvider with the screen returns the view model instance the screen itself
        // holds, so the product id matches what the screen lists.
        ProductDownloaderViewModel model = new ViewModelProvider(screen).get(ProductDownloaderViewModel.class);
        Bundle product = new Bundle();
        product.putInt("productId", product(model, "Czech Republic").id);
        // Opens the bundle downloader for that product through the screen's NavController, with
        // the id as its argument.
        Navigation.findNavController(screen, R.id.nav_host_fragment).navigate(R.id.toBundleDownloader, product);
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ArrayList<View> downloadAll = new ArrayList<>();
        // The bundle fragment and its rows appear only after navigation and loading, so the search
        // for a view showing the Download all text repeats on each pump until one is found.
        idle(() -> {
            host.getChildFragmentManager().getPrimaryNavigationFragment().requireView()
                    .findViewsWithText(downloadAll, screen.getString(R.string.Download_all), View.FIND_VIEWS_WITH_TEXT);
            return !downloadAll.isEmpty();
        });
        downloadAll.get(0).performClick();
        // The click installs in the background; one map file on disk marks it done.
        idle(() -> NativeInterface.numberOfMapsByFilesystem() == 1);
        assertEquals("Czech Republic", NativeInterface.getAllMapNames()[0]);
    }

    /** The catalogue's product of that name, as the view model lists it. */
    private static ProductVersionListItem product(ProductDownloaderViewModel model, String name) {
        ProductVersionListItem found = null;
        // Calls loadProducts on each lookup and keeps the last entry whose name equals name
        // exactly; with no match it returns null.
        for (ProductVersionListItem version : model.loadProducts()) {
            if (version.description.name.equals(name)) {
                found = version;
            }
        }
        return found;
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a looper pump and a 20 ms sleep, about six seconds; the loop ends
        // early once done holds and does not fail on timeout, leaving that to the assertions.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last pump after the loop runs main-thread work posted along with the final state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
