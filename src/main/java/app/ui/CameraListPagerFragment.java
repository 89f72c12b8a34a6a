package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evritro.activities.AddressSearchState;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.navigation.ui.LayoutAwareFragment;

/**
 * Pager with an "all" tab and a favourites tab. The selected tab is kept in pagerPosition across
 * view rebuilds.
 */
public class CameraListPagerFragment extends LayoutAwareFragment {

	public List<PagerTabEntry> tabs = new ArrayList<>();
	public ViewPager viewPager;
	public CameraPagerAdapter pagerAdapter = null;
	public int pagerPosition = 0;
	public TabLayout tabLayout;
	public TabLayout.d pageChangeListener;

	@Override
	public void S0(View view, Bundle savedInstanceState) {
		// The tabs are filled only once, so building the view again does not add duplicate tabs.
		if (tabs.isEmpty()) {
			tabs.add(new PagerTabEntry(T().getString(R.string.___All___), 0));
			tabs.add(new PagerTabEntry(T().getString(R.string.Favorite_targets), 1));
		}

		// Setup runs only while viewPager is null. Later calls keep the existing adapter, tab
		// layout and listener.
		if (viewPager == null) {
			viewPager = view.findViewById(R.id.viewpager);
			pagerAdapter = new CameraPagerAdapter(H());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pagerPosition);
			tabLayout = view.findViewById(R.id.tabLayout);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setupWithViewPager(viewPager);
			final TabLayout.d pagerTabListener = new TabLayout.j(viewPager);
			// forwards tab events to the pager and remembers the selected position
			pageChangeListener = new TabLayout.d()
			{
				@Override
				public void a(TabLayout.g tab) {
					pagerTabListener.a(tab);
				}

				@Override
				public void b(TabLayout.g tab) {
					pagerTabListener.b(tab);
				}

				@Override
				public void c(TabLayout.g tab) {
					// The selected tab's value is stored in pagerPosition, which setCurrentItem
					// uses the next time the pager is built.
					pagerPosition = tab.d;
					pagerTabListener.c(tab);
				}
			};
			// The contains check keeps the same listener from being registered twice.
			if (!tabLayout.M.contains(pageChangeListener)) {
				tabLayout.M.add(pageChangeListener);
			}
		}
	}

	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);
		h1(true);

		Bundle bundle = this.g_3;
		if(bundle != null) {
			// When the key is missing, getInt returns 0, so the first tab is selected.
			pagerPosition = bundle.getInt("mListPagerPosition");
		}
	}

	@Override
	public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_camera_list_pager, container, false);
	}

	@Override
	public void z0() {
		if (tabLayout != null) {
			// Unregisters the tab listener added when the pager was set up.
			tabLayout.M.remove(this.pageChangeListener);
		}
		K = true;
	}

	@Override
	public void w0(Menu menu, MenuInflater inflater) {
		final SharedPreferences sharedPreferences = F().getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
		ListItem[] states = NativeInterface.getStatesForCamera();

		// Uses the last chosen state. If none is stored, it falls back to the first native state,
		// or 203 when that list is null or empty.
		int datasetId = sharedPreferences.getInt("lastSelectedCameraState", (states != null && states.length > 0) ? states[0].id : 203);

		String language = NativeInterface.datasetToCountryCode(datasetId);
		NativeInterface.ftsSetDatasets(new int[]{datasetId});

		// The flag drawable is looked up by name, e.g. code "CZ" becomes "drawable/flag_cz". A
		// null code or a missing drawable gives id 0.
		int mId = language != null ? T().getIdentifier(new StringBuilder().append("drawable/flag_").append(language.toLowerCase()).toString(), "drawable", F().getPackageName()) : 0;
		// Item id 1001 is the id H0 matches.
		MenuItem stateItem = menu.add(0, 1001, 1, this.Y(R.string.State));
		stateItem.setIcon(mId);
		stateItem.setShowAsAction(2);
	}

	@Override
	public boolean H0(MenuItem item) {
		if (item.getItemId() == 1001) {
			Intent intent = new Intent(F(), AddressSearchState.class);
			intent.putExtra("targetChoose", true);
			intent.putExtra("activityType", 4);
			this.r1(intent, 4);
			return true;
		}

		return false;
	}

	public class CameraPagerAdapter extends l.n.b.s {
		public CameraPagerAdapter(l.n.b.o_2 manager) {
			super(manager);
		}

		@Override
		public int c() {
			return tabs.size();
		}

		@Override
		public CharSequence e(int position) {
			return tabs.get(position).title;
		}

		@Override
		public Fragment m(int position) {
			PagerTabEntry entry = tabs.get(position);
			Objects.requireNonNull(entry);
			CameraPageFragment fragment = new CameraPageFragment();
			fragment.type = entry.filterId;
			// The entry keeps a reference to the page it created.
			entry.fragment = fragment;
			return fragment;
		}

		// pages are always recreated
		@Override
		public int d(Object object) {
			return -2;
		}
	}

	public class PagerTabEntry {
		public final CharSequence title;
		public final int filterId;
		public Fragment fragment;

		public PagerTabEntry(CharSequence title, int filterId) {
			this.title = title;
			this.filterId = filterId;
		}
	}
}
