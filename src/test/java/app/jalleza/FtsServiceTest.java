package app.jalleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search from the map and address search: a request goes to the engine and back to the tab that sent it. */
@RunWith(RobolectricTestRunner.class)
public class FtsServiceTest {

    @Test
    public void resultsComeBackToTheRequestingTab() throws InterruptedException {
        NativeInterface.ftsCreate();
        PoiSearchRequest request = new PoiSearchRequest("Main street");
        request.resultType = PoiSearchRequest.ResultType.ADDRESS;
        request.setIds(new int[]{7379, 4110, 9984});
        List<Object[]> answers = new ArrayList<>();
        request.listener = (code, sent, results) -> answers.add(new Object[]{code, sent, results});

        FtsService.INSTANCE.search(request);
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1000, answers.get(0)[0]);
        assertSame(request, answers.get(0)[1]);
        // The stand-in engine has no map data, so the address search finds nothing.
        assertTrue(((List<TargetItem>) answers.get(0)[2]).isEmpty());
    }
}
