/*
 * Pages through a list of cameras with a ViewPager, one CameraDetailFragment2 per camera. The
 * inner adapter builds each page from items and records it by camera id, so refreshCameraImage can
 * reload that page's image. Items and the selected index come from setData or saved state, and
 * PageChangeListener writes each newly selected page into selectedIndex and passes it on to
 * callback. onViewCreated builds the pager, adapter and listener; onActivityCreated attaches the
 * adapter and jumps to selectedIndex, so the two must run in that order.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.install.ContentListener;
import app.navigation.ui.LayoutAwareFragment;
import com.evritro.common.CameraListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPagerFragment extends LayoutAwareFragment implements ContentListener {
    public CameraPagerAdapter pagerAdapter;
    public ViewPager pager;
    /**
     * Filled by getItem as pages are created and cleared whenever a new adapter is constructed.
     */
    public Map<Integer, CameraDetailFragment2> fragmentsByCameraId = new HashMap();
    public PageSelectionCallback callback = null;
    public List<CameraListItem> items = new ArrayList();
    public ViewPager.OnPageChangeListener pageListener = null;
    public int selectedIndex = 0;

    public interface PageSelectionCallback {
        void onPageSelected(int i);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // putParcelableArrayList needs an ArrayList, so items is copied into one.
        bundle.putParcelableArrayList("items", new ArrayList(this.items));
        bundle.putInt("selectedIndex", this.selectedIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (bundle != null) {
            this.items = bundle.getParcelableArrayList("items");
            this.selectedIndex = bundle.getInt("selectedIndex", 0);
        }
        // A new adapter is built on every view creation, which also clears fragmentsByCameraId.
        this.pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
        this.pager = (ViewPager) view.findViewById(R.id.viewpager);
        this.pageListener = new PageChangeListener(this);
        // ViewPager reports a selection only when the current item changes, so page 0 is announced
        // by hand; at index 0 this happens here and again in onActivityCreated.
        int i = this.selectedIndex;
        if (i == 0) {
            this.pageListener.onPageSelected(i);
        }
        // For a non-zero index, selection is reported later when setCurrentItem in
        // onActivityCreated moves the pager through this listener.
        this.pager.addOnPageChangeListener(this.pageListener);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ViewPager viewPager = this.pager;
        if (viewPager != null) {
            // The adapter is attached here, after onViewCreated has created the pager and
            // listener.
            viewPager.setAdapter(this.pagerAdapter);
            // false jumps straight to the page without smooth scrolling.
            this.pager.setCurrentItem(this.selectedIndex, false);
            int i = this.selectedIndex;
            if (i == 0) {
                this.pageListener.onPageSelected(i);
            }
        }
    }

    public class CameraPagerAdapter extends FragmentStatePagerAdapter {
        public CameraPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            CameraPagerFragment.this.fragmentsByCameraId.clear();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page receives its camera as the "camera" parcelable argument.
            CameraListItem cameraListItem = CameraPagerFragment.this.items.get(i);
            CameraDetailFragment2 cameraDetailFragment2 = new CameraDetailFragment2();
            Bundle bundle = new Bundle();
            bundle.putParcelable("camera", cameraListItem);
            cameraDetailFragment2.setArguments(bundle);
            // A page created again for the same camera id replaces the earlier map entry.
            CameraPagerFragment.this.fragmentsByCameraId.put(Integer.valueOf(CameraPagerFragment.this.items.get(i).id), cameraDetailFragment2);
            return cameraDetailFragment2;
        }

        @Override
        public int getCount() {
            return CameraPagerFragment.this.items.size();
        }

        // Every page is treated as changed so pages are rebuilt when the data is refreshed.
        @Override
        public int getItemPosition(Object obj) {
            return -2;
        }
    }

    @Override
    public void setData(Bundle bundle, boolean flag) {
        if (bundle != null) {
            // Data is taken only while items is empty; once filled, later calls are ignored.
            if (this.items.isEmpty()) {
                this.items = bundle.getParcelableArrayList("items");
                // A bundle without "items" leaves an empty list rather than null.
                if (this.items == null) {
                    this.items = new ArrayList();
                }
                // selectedIndex is stored but not applied to the pager here; onActivityCreated
                // applies it.
                this.selectedIndex = bundle.getInt("selectedIndex", 0);
                PagerAdapter adapter = this.pagerAdapter;
                // The adapter is null until onViewCreated, and then the new data is shown once it
                // is attached.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    /**
     * i is a camera id, not a page index.
     */
    public void refreshCameraImage(int i) {
        // Reloads only when the image file exists, the fragment is added, and a page for that id was created.
        if (new File(NativeInterface.imagePathFromCameraID(i)).exists() && isAdded() && this.fragmentsByCameraId.containsKey(Integer.valueOf(i))) {
            this.fragmentsByCameraId.get(Integer.valueOf(i)).loadImage();
        }
    }
}
