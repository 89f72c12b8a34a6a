/*
 * Hosts two tabs of camera lists, all cameras and favourites, in a ViewPager linked to a
 * TabLayout. A menu item chooses the state whose camera data is searched. pagerPosition comes from
 * the arguments, is applied to the pager on setup and follows every tab selection through
 * pageChangeListener, which onDestroy unregisters. Each page is a CameraCategoryFragment whose
 * type is the tab's filterId.
 */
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evritro.activities.AddressSearchState;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.navigation.ui.LayoutAwareFragment;

public class CameraListPagerFragment extends LayoutAwareFragment {

	/**
	 * Filled once with filter 0 for all cameras and 1 for favourites; the adapter reads its count,
	 * titles and page types from this list.
	 */
	public List<PagerTabEntry> tabs = new ArrayList<>();
	public ViewPager viewPager;
	public CameraPagerAdapter pagerAdapter = null;
	public int pagerPosition = 0;
	public TabLayout tabLayout;
	public TabLayout.OnTabSelectedListener pageChangeListener;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Prevents adding the two tabs again when the view is recreated on the same instance.
		if (tabs.isEmpty()) {
			tabs.add(new PagerTabEntry(getResources().getString(R.string.___All___), 0));
			tabs.add(new PagerTabEntry(getResources().getString(R.string.Favorite_targets), 1));
		}

		// Setup runs whenever the view holds a pager other than viewPager. Later calls with the same
		// view keep the existing adapter, tab layout and listener.
		if (viewPager != view.findViewById(R.id.viewpager)) {
			viewPager = view.findViewById(R.id.viewpager);
			pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			// Restores the tab taken from the arguments or from the last selection.
			viewPager.setCurrentItem(pagerPosition);
			tabLayout = view.findViewById(R.id.tabLayout);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setupWithViewPager(viewPager);
			final TabLayout.OnTabSelectedListener pagerTabListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
			// forwards tab events to the pager and remembers the selected position
			pageChangeListener = new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabReselected(TabLayout.Tab tab) {
					pagerTabListener.onTabReselected(tab);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					pagerTabListener.onTabUnselected(tab);
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					pagerPosition = tab.getPosition();
					pagerTabListener.onTabSelected(tab);
				}
			};
			// addOnTabSelectedListener keeps the same listener from being registered twice.
			tabLayout.addOnTabSelectedListener(pageChangeListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle bundle = this.getArguments();
		if(bundle != null) {
			// getInt falls back to 0, the first tab, when the key is absent.
			pagerPosition = bundle.getInt("mListPagerPosition");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_camera_list_pager, container, false);
	}

	@Override
	public void onDestroy() {
		if (tabLayout != null) {
			// Undoes the registration made in onViewCreated.
			tabLayout.removeOnTabSelectedListener(this.pageChangeListener);
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
		ListItem[] states = NativeInterface.getStatesForCamera();

		// Uses the last chosen state, else the first state native code offers, else 203.
		int datasetId = sharedPreferences.getInt("lastSelectedCameraState", (states != null && states.length > 0) ? states[0].id : 203);

		String language = NativeInterface.datasetToCountryCode(datasetId);
		// Full-text search is limited to this single dataset each time the menu is built.
		NativeInterface.ftsSetDatasets(new int[]{datasetId});

		// A country code "XX" looks up drawable/flag_xx; with no code the id is 0, and
		// getIdentifier also returns 0 when no such drawable exists.
		int mId = language != null ? getResources().getIdentifier(new StringBuilder().append("drawable/flag_").append(language.toLowerCase(Locale.ROOT)).toString(), "drawable", getActivity().getPackageName()) : 0;
		// Item id 1001 is the id onOptionsItemSelected matches.
		MenuItem stateItem = menu.add(0, 1001, 1, this.getString(R.string.State));
		stateItem.setIcon(mId);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
		stateItem.setShowAsAction(2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1001) {
			Intent intent = new Intent(getActivity(), AddressSearchState.class);
			intent.putExtra("targetChoose", true);
			intent.putExtra("activityType", 4);
			// Opens the state chooser with request code 4, the same value passed as activityType.
			this.startActivityForResult(intent, 4);
			return true;
		}

		return false;
	}

	public class CameraPagerAdapter extends FragmentPagerAdapter {
		public CameraPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}

		@Override
		public Fragment getItem(int position) {
			// requireNonNull turns a null tab entry into an immediate NullPointerException.
			PagerTabEntry entry = tabs.get(position);
			Objects.requireNonNull(entry);
			CameraCategoryFragment fragment = new CameraCategoryFragment();
			fragment.type = entry.filterId;
			// Remembers the created page so the entry points at its current fragment.
			entry.fragment = fragment;
			return fragment;
		}

		// pages are always recreated
		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, reported for every page.
			return -2;
		}
	}

	public class PagerTabEntry {
		public final CharSequence title;
		public final int filterId;
		/**
		 * Stays null until the adapter first creates this tab's page.
		 */
		public Fragment fragment;

		public PagerTabEntry(CharSequence title, int filterId) {
			this.title = title;
			this.filterId = filterId;
		}
	}
}
