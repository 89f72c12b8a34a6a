package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;

/**
 * Search from the map and address search: a request goes to the engine and back to the tab that
 * sent it, with the installed map's places, the favourites and the user POIs whose names hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class FtsServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void citiesStreetsAndFavouritesAreFoundByName() throws Exception {
        // The user folder that the installer names, and the sample map installed beside it.
        NativeInterface.runDatabaseMigrations("", storage.getRoot() + "/user");
        Files.copy(Paths.get("stubs/content/maps/czech-republic.json"), storage.newFolder("maps").toPath().resolve("czech-republic.json"));
        NativeInterface.ftsCreate();
        NativeInterface.ftsSetDatasets(new int[]{203});
        TargetItem office = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(14.43, 50.08), 6));
        office.description.name = "Office";
        NativeInterface.saveTarget(office, 21);

        // Address search, first stage: the city.
        PoiSearchRequest city = new PoiSearchRequest("brno");
        city.resultType = PoiSearchRequest.ResultType.ADDRESS;
        TargetItem brno = search(city).get(0);
        assertEquals("Brno", brno.description.name);
        assertEquals(7379, brno.featureClass);

        // Second stage: the streets of the chosen city only, by the city's query.
        PoiSearchRequest street = new PoiSearchRequest("masarykov brno");
        street.setIds(new int[]{4110});
        street.position = brno.getWgsPosition();
        List<TargetItem> streets = search(street);
        assertEquals("Masarykova", streets.get(0).description.name);
        assertEquals("Brno", streets.get(0).description.description);
        for (TargetItem found : streets) {
            assertEquals("Brno", found.address.postalCity);
        }

        // The favourites tab of the search from the map.
        PoiSearchRequest favourite = new PoiSearchRequest("offi");
        favourite.setIds(new int[]{9991});
        favourite.setDataset(PoiSearchRequest.Dataset.USER_POIS);
        List<TargetItem> favourites = search(favourite);
        assertEquals(1, favourites.size());
        assertEquals(office.id, favourites.get(0).id);
    }

    private static List<TargetItem> search(PoiSearchRequest request) throws InterruptedException {
        List<Object[]> answers = new ArrayList<>();
        request.listener = (code, sent, results) -> answers.add(new Object[]{code, sent, results});
        FtsService.INSTANCE.search(request);
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1000, answers.get(0)[0]);
        assertSame(request, answers.get(0)[1]);
        @SuppressWarnings("unchecked")
        List<TargetItem> results = (List<TargetItem>) answers.get(0)[2];
        assertTrue(!results.isEmpty());
        return results;
    }
}
