/*
 * Exercises the target overview fragment under Robolectric. Each test builds or saves a target
 * through NativeInterface, passes it as targetItem through setData, attaches the fragment to a
 * bare AppCompatActivity and reads its fields. The first test replaces routeFinderListener to
 * capture the bundle that the add-to-waypoints menu hands on. The parking test fills a temporary
 * user database and map file, then polls the asynchronous search. The share test captures intents
 * with a replacement ShareActionProvider and then edits the target in PoiEditDialog.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The target overview shows the target's name and address, and "add to waypoints" hands it to the route finder. */
@RunWith(RobolectricTestRunner.class)
public class TargetOverviewFragmentTest {
    /**
     * Used only by the parking test, for the user database and the copied map.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void showsTargetAndAddsItAsWaypoint() {
        TargetItem target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(145000000, 500000000), 6));
        target.description.name = "Castle";
        target.address.streetNumber = "Main street 12";
        target.address.postalCity = "Springfield";
        // Saves the name and address so the overview shows exactly these values.
        NativeInterface.saveTarget(target, 0);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TargetOverviewFragment overview = new TargetOverviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("targetItem", target);
        overview.setData(args, false);
        List<Bundle> opened = new ArrayList<>();
        // Records each bundle instead of switching screens. Only the three-argument overload
        // records anything, and it checks that the route finder is the interface asked for.
        overview.routeFinderListener = new InterfaceSwitcher() {
            @Override
            public void switchInterface(MapInterfaceType type, Bundle data, boolean addToStack) {
                assertEquals(MapInterfaceType.ROUTE_FINDER_INTERFACE, type);
                opened.add(data);
            }

            @Override
            public void switchInterface(MapInterfaceType type) {
            }

            @Override
            public void switchInterface(MapInterfaceType type, boolean addToStack) {
            }
        };
        // commitNow attaches the fragment at once; the idle runs the work it posted, after which
        // the text views hold the target's fields.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overview).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Castle", overview.targetName.getText().toString());
        assertEquals("Main street 12", overview.targetAddress.getText().toString());
        assertEquals("Springfield", overview.targetSecondary.getText().toString());

        // Menu id 1109 is reported as handled and hands exactly one bundle to the listener.
        assertTrue(overview.onOptionsItemSelected(new RoboMenuItem(1109)));
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).getBoolean("addRouteWaypoint"));
        TargetItem handed = opened.get(0).getParcelable("targetItem");
        // The handed bundle carries the same target, identified by its id.
        assertEquals(target.id, handed.id);
        // The overview's own arguments stay without the waypoint flag.
        assertFalse(overview.fragmentArgs.containsKey("addRouteWaypoint"));
    }

    /** The overview's parking search: the map's parking places within 3 km of the target, nearest first, with their distance. */
    @Test
    public void parkingNearTheTargetIsFoundNearestFirst() throws Exception {
        // Puts the user database in the temporary folder and copies the Czech Republic map from
        // the working directory's stubs folder into its maps subfolder.
        NativeInterface.runDatabaseMigrations("", storage.getRoot() + "/user");
        Files.copy(Paths.get("stubs/content/maps/czech-republic.json"), storage.newFolder("maps").toPath().resolve("czech-republic.json"));
        // Prague's main station.
        TargetItem target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(14.4353, 50.0831), 6));
        TargetOverviewFragment overview = open(target);

        // Results arrive asynchronously, so the loop polls up to 300 times, 10 ms apart, until the
        // parking list fills.
        overview.poisSearchButton.performClick();
        for (int i = 0; i < 300 && overview.parkingTargets.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Brno's parking is far outside the radius.
        assertEquals(2, overview.parkingTargets.size());
        // Nearest first: the station's own parking comes before Palladium.
        assertEquals("Parking Hlavní nádraží", overview.parkingTargets.get(0).description.name);
        assertEquals("Parking Palladium", overview.parkingTargets.get(1).description.name);
        // The extra field holds the formatted distance from the target.
        assertEquals("24 m", overview.parkingTargets.get(0).description.extra);
    }

    /** Share gives the app's map link and the Google Maps link; saving the target as a user POI leaves the overview's name. */
    @Test
    public void sharesBothLinksAndKeepsItsNameWhenSavedAsUserPoi() {
        // The name is saved with the target, so it appears as the app link's n parameter below.
        TargetItem target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(144214000, 500875000), 6));
        target.description.name = "Castle";
        NativeInterface.saveTarget(target, 0);
        TargetOverviewFragment overview = open(target);

        List<Intent> shared = new ArrayList<>();
        // Captures the intent that shareTargetPosition builds instead of passing it to a share
        // menu.
        overview.shareActionProvider = new ShareActionProvider(overview.requireActivity()) {
            @Override
            public void setShareIntent(Intent shareIntent) {
                shared.add(shareIntent);
            }
        };
        overview.shareTargetPosition();
        String text = shared.get(0).getStringExtra(Intent.EXTRA_TEXT);
        // In both links latitude comes before longitude, each with six decimals.
        assertTrue(text, text.contains(" http://maps.navapp.example/50.087500,14.421400?n=Castle or http://maps.google.com/maps?&q=50.087500+14.421400 "));
        assertTrue(text, text.endsWith(" https://www.navapp.example/cs/produkty/navapp-pro-android"));

        // The edit dialog works on the overview's selected target; renaming and confirming there
        // must leave the overview's name unchanged, as the last assertion checks.
        PoiEditDialog edit = PoiEditDialog.newInstance(overview.selectedTarget, true, false);
        edit.show(overview.getParentFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        edit.nameEdit.setText("Cafe");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Castle", overview.selectedTarget.description.name);
    }

    /** The target's overview on screen. */
    private static TargetOverviewFragment open(TargetItem target) {
        // Same setup as the first test: data set before commitNow, then the main looper idled so
        // the fragment is fully shown.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TargetOverviewFragment overview = new TargetOverviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("targetItem", target);
        overview.setData(args, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overview).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return overview;
    }
}
