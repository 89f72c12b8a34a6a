package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.install.AppContextHolder;
import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;
import app.viewmodel.CongestionBarViewModel;

import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car congestion bar: it lists the congestions of the route ahead, and a tap on one opens the
 * congestion overview with the run of congestions of the same kind it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class CongestionBarTest {

    private static CongestionItem congestion(int id, int type) {
        return new CongestionItem(id, 60, 120, id * 1000, type, new CongestionTargetItem(),
                new CongestionTargetItem[0], new long[0]);
    }

    /**
     * Shows the congestion bar with one congestion of each given kind (ids from 1), taps the row
     * at the given position and returns the arguments of each overview it opened.
     */
    private static List<Bundle> tapOnBar(int position, int... types) throws InterruptedException {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        NativeInterface.setTrafficEnabled(true); // loads the engine, as the app's start does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        ListDialogFragment bar = new ListDialogFragment();
        List<Bundle> opened = new ArrayList<>();
        bar.navigator = new InterfaceSwitcher() {
            @Override
            public void switchInterface(MapInterfaceType type, Bundle args, boolean addToStack) {
                assertEquals(MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE, type);
                opened.add(args);
            }

            @Override
            public void switchInterface(MapInterfaceType type) {
            }

            @Override
            public void switchInterface(MapInterfaceType type, boolean addToStack) {
            }
        };
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), bar).commitNow();
        CongestionBarViewModel model = new ViewModelProvider(host).get(CongestionBarViewModel.class);
        // the engine's own (empty) list arrives first
        for (int i = 0; i < 200 && model.congestionItems.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<CongestionItem> items = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            items.add(congestion(i + 1, types[i]));
        }
        model.congestionItems.setValue(items);
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // the list adapter compares the lists off the main thread
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != types.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 2000);
        assertEquals(types.length, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return opened;
    }

    @Test
    public void tapOpensOverviewWithTheRunOfSameKind() throws InterruptedException {
        List<Bundle> opened = tapOnBar(1, CongestionItem.TRAFFIC_CONGESTION_FREEFLOW,
                CongestionItem.TRAFFIC_CONGESTION_HIGH, CongestionItem.TRAFFIC_CONGESTION_HIGH,
                CongestionItem.TRAFFIC_CONGESTION_FREEFLOW);

        assertEquals(1, opened.size());
        ArrayList<CongestionItem> sequence = opened.get(0).getParcelableArrayList("sequence");
        assertEquals(2, sequence.size());
        assertEquals(2, sequence.get(0).id);
        assertEquals(3, sequence.get(1).id);
        assertEquals(1, opened.get(0).getInt("sequenceStartIndex"));
        assertFalse(opened.get(0).getBoolean("showPin", true));
    }

    /** A run at the head of the list starts at 0 and ends at the first congestion of another kind. */
    @Test
    public void tapOnTheFirstRunOpensThatRunAlone() throws InterruptedException {
        List<Bundle> opened = tapOnBar(0, CongestionItem.TRAFFIC_CONGESTION_HIGH,
                CongestionItem.TRAFFIC_CONGESTION_HIGH, CongestionItem.TRAFFIC_CONGESTION_FREEFLOW,
                CongestionItem.TRAFFIC_CONGESTION_HIGH);

        assertEquals(1, opened.size());
        ArrayList<CongestionItem> sequence = opened.get(0).getParcelableArrayList("sequence");
        assertEquals(2, sequence.size());
        assertEquals(1, sequence.get(0).id);
        assertEquals(2, sequence.get(1).id);
        assertEquals(0, opened.get(0).getInt("sequenceStartIndex"));
    }
}
