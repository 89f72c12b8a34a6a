/*
 * Feeds CongestionBarViewModel congestions and cameras through its LiveData fields, then sends a
 * car position through its update channel and waits for the model to prune both lists. The model
 * handles the position asynchronously, so the test alternates main-looper idling with short sleeps
 * until the congestion list shrinks. Items more than 10000 behind the car are expected to go, so
 * with the car at 25000 the cut falls at 15000.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evritro.common.CongestionCameraItem;
import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.channels.ChannelsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The congestion bar follows the car: congestions and cameras more than 10 km behind the car's
 * position on the route are dropped from the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CongestionBarViewModelTest {

    private static CongestionItem congestionAt(int distance) {
        // The distance is passed as both the first and the fourth argument; the other values are
        // fixed, so items differ only in distance.
        return new CongestionItem(distance, 60, 120, distance, CongestionItem.TRAFFIC_CONGESTION_HIGH,
                new CongestionTargetItem(), new CongestionTargetItem[0], new long[0]);
    }

    private static CongestionCameraItem cameraAt(int level) {
        CongestionCameraItem camera = new CongestionCameraItem();
        // Here level serves as the camera's position along the route: 12000 is dropped and 30000
        // kept below.
        camera.level = level;
        return camera;
    }

    @Test
    public void itemsFarBehindTheCarAreDropped() throws InterruptedException {
        NativeInterface.setTrafficEnabled(true); // loads the engine, as the app's start does
        CongestionBarViewModel model = new CongestionBarViewModel(RuntimeEnvironment.getApplication());
        List<CongestionItem> congestions = new ArrayList<>();
        congestions.add(congestionAt(1000));
        congestions.add(congestionAt(20000));
        congestions.add(congestionAt(50000));
        model.congestionItems.setValue(congestions);
        List<CongestionCameraItem> cameras = new ArrayList<>();
        cameras.add(cameraAt(12000));
        cameras.add(cameraAt(30000));
        model.cameraItems.setValue(cameras);

        // Polls up to 200 times, idling and sleeping 10 ms each time, until the congestion list
        // has two items.
        ChannelsKt.trySendBlocking(model.getCarPositionUpdates(), 25000);
        for (int i = 0; i < 200 && model.congestionItems.getValue().size() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(25000, (int) model.carPosition.getValue());
        // With the car at 25000, anything below 15000 goes: congestion 1000 and camera 12000 are
        // dropped, while 20000, 50000 and camera 30000 stay in their original order.
        assertEquals(2, model.congestionItems.getValue().size());
        assertEquals(20000, model.congestionItems.getValue().get(0).distance);
        assertEquals(50000, model.congestionItems.getValue().get(1).distance);
        assertEquals(1, model.cameraItems.getValue().size());
        assertEquals(30000, model.cameraItems.getValue().get(0).level);
    }
}
