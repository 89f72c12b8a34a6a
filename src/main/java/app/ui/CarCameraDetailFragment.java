/*
 * Shows a pager of congestion camera pages under a toolbar whose title gives the distance and
 * position and whose subtitle names the selected camera. setData turns the bundle's camera list
 * into pager items and rebuilds the adapter only when the ids change. setSelectedIndex keeps the
 * toolbar in step with the page. A play toggle starts cycleRunnable, which steps through at most
 * the first ten cameras every 3 seconds until cycling is turned off, the fragment is hidden, or it
 * is destroyed.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evritro.common.CameraListItem;
import com.evritro.common.CongestionCameraItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarCameraDetailFragment extends CameraPagerFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Id of the selected camera; 0 when none is selected or the index is out of range.
     */
    public int selectedId = 0;

    public List<CongestionCameraItem> cameraItems = new ArrayList<>();

    public Toolbar toolbar;
    /**
     * Subtracted from each camera's level before the level is formatted as a distance in the
     * title.
     */
    public int distanceOffset = 0;

    public boolean cycling = false;

    public Handler handler = new Handler();

    // Advances the pager to the next camera while cycling is active
    public Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            CarCameraDetailFragment carCameraDetailFragment = CarCameraDetailFragment.this;
            // Wraps to 0 after the tenth camera or the last one, whichever comes first: with 3
            // cameras index 2 steps to 0, and with 15 it cycles through indices 0 to 9.
            int i = carCameraDetailFragment.selectedIndex + 1;
            carCameraDetailFragment.selectedIndex = i;
            if (i >= 10 || i >= carCameraDetailFragment.items.size()) {
                CarCameraDetailFragment.this.selectedIndex = 0;
            }
            CarCameraDetailFragment carCameraDetailFragment2 = CarCameraDetailFragment.this;
            ViewPager viewPager = carCameraDetailFragment2.pager;
            if (viewPager != null) {
                viewPager.setCurrentItem(carCameraDetailFragment2.selectedIndex, true);
            }
            CarCameraDetailFragment carCameraDetailFragment3 = CarCameraDetailFragment.this;
            if (!carCameraDetailFragment3.cycling) {
                return;
            }
            // Reschedules only while the fragment is visible; otherwise stopCycling also resets the selection
            // to the first camera.
            if (carCameraDetailFragment3.isVisible()) {
                CarCameraDetailFragment carCameraDetailFragment4 = CarCameraDetailFragment.this;
                carCameraDetailFragment4.handler.postDelayed(carCameraDetailFragment4.cycleRunnable, 3000);
                return;
            }
            CarCameraDetailFragment.this.stopCycling();
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.camera_car_detail_page, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(this);
            this.toolbar.inflateMenu(R.menu.car_camera_detail);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Jumping to the nearest camera also stops cycling and resets the toggle icon to play.
        if (menuItem.getItemId() == R.id.show_nearest) {
            this.cycling = false;
            this.handler.removeCallbacks(this.cycleRunnable);
            this.pager.setCurrentItem(0, true);
            MenuItem findItem = this.toolbar.getMenu().findItem(R.id.cycle_nearest_toggle);
            if (findItem != null) {
                findItem.setIcon(R.drawable.ic_menu_play_dark);
            }
        } else if (menuItem.getItemId() == R.id.cycle_nearest_toggle) {
            // Each press flips cycling; the first step comes 3 seconds later, and stopping removes
            // any pending step.
            this.cycling = !this.cycling;
            menuItem.setIcon(this.cycling ? R.drawable.ic_menu_pause_dark : R.drawable.ic_menu_play_dark);
            if (this.cycling) {
                this.handler.postDelayed(this.cycleRunnable, 3000);
            } else {
                this.handler.removeCallbacks(this.cycleRunnable);
            }
        } else if (menuItem.getItemId() == R.id.add_to_favorite) {
            // Every camera id in the pager is offered, not only the selected one.
            ArrayList<Integer> arrayList = new ArrayList<>();
            for (CameraListItem cameraListItem : this.items) {
                arrayList.add(Integer.valueOf(cameraListItem.id));
            }
            AddCameraToFavoriteDialog.newInstance(arrayList).show(getChildFragmentManager(), null);
        }
        // All toolbar items are reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            try {
                CongestionCameraItem congestionCameraItem = this.cameraItems.get(index);
                this.selectedId = congestionCameraItem.id;
                this.toolbar.setSubtitle(congestionCameraItem.description.name);
                int i = congestionCameraItem.level;
                int offset = this.distanceOffset;
                // A level below the offset gives no distance text; level 500 with offset 200
                // formats 300.
                String stringBuilder = (i - offset >= 0 ? NativeInterface.formatDistance(Math.max(0, i - offset)) : "");
                // With several cameras the position is appended: index 1 of 5 gives the distance
                // followed by (2 / 5), or just (2 / 5) when there is no distance.
                if (this.items.size() > 1) {
                    StringBuilder sb = new StringBuilder().append(stringBuilder);
                    sb.append(stringBuilder.isEmpty() ? "" : " ");
                    sb.append(String.format(Locale.getDefault(), "(%d / %d)", new Object[]{Integer.valueOf(index + 1), Integer.valueOf(this.items.size())}));
                    stringBuilder = sb.toString();
                }
                this.toolbar.setTitle(stringBuilder);
            } catch (IndexOutOfBoundsException unused) {
                this.toolbar.setTitle("");
                this.toolbar.setSubtitle("");
                this.selectedId = 0;
            }
        }
    }

    /**
     * Resets the selection to the first camera besides cancelling any pending cycle step.
     */
    public void stopCycling() {
        this.cycling = false;
        this.handler.removeCallbacks(this.cycleRunnable);
        this.selectedId = 0;
        this.selectedIndex = 0;
    }

    @Override
    public void onDestroy() {
        stopCycling();
        this.handler = null;
        super.onDestroy();
    }

    @Override
    public void setData(Bundle bundle, boolean z) {
        // -1 means no saved index, so the index is found by looking up the saved id; when no
        // camera has that id, the first one is selected.
        this.selectedIndex = bundle.getInt("selectedIndex", -1);
        this.selectedId = bundle.getInt("selectedId", this.selectedId);
        this.cameraItems = bundle.getParcelableArrayList("items");
        if (this.cameraItems == null) {
            this.cameraItems = new ArrayList<>();
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
            int i3 = 0;
            while (true) {
                if (i3 >= this.cameraItems.size()) {
                    break;
                } else if (this.selectedId == this.cameraItems.get(i3).id) {
                    this.selectedIndex = i3;
                    break;
                } else {
                    i3++;
                }
            }
        } else {
            // A saved index is capped at the last position in the list.
            this.selectedIndex = Math.max(0, Math.min(this.cameraItems.size() - 1, this.selectedIndex));
        }
        boolean z2 = false;
        // The pager counts as changed when the lists differ in size or in any id at the same
        // position.
        if (this.cameraItems.size() != this.items.size()) {
            z2 = true;
        } else {
            for (int i4 = 0; i4 < this.cameraItems.size(); i4++) {
                if (this.cameraItems.get(i4).id != this.items.get(i4).id) {
                    z2 = true;
                }
            }
        }
        // items is rebuilt every time, even when no change was found.
        this.items.clear();
        for (CongestionCameraItem congestionCameraItem : this.cameraItems) {
            this.items.add(new CameraListItem(congestionCameraItem));
        }
        // Without a view the pager is left alone; with one, only a changed list builds a new
        // adapter and re-applies the selection without animation.
        if (this.pager != null && z2) {
            if (this.items.isEmpty()) {
                this.selectedId = 0;
            }
            this.pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(this.selectedIndex, false);
            setSelectedIndex(this.selectedIndex);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }
}
