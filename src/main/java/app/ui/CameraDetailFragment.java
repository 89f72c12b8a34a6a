/*
 * Shows a pager of cameras near a chosen camera and keeps the map focused on the selected one. The
 * static nearestTask loads the list in the background, either from cameras on the current route or
 * from radius searches that keep widening. It hands the list to nearestListener, which replaces
 * items and moves the pager to the task's foundIndex. Because the task is static it outlives the
 * fragment: onAttach reconnects its listener while no result has been delivered, and onDetach and
 * restoreNearestCameras clear the listener. setSelectedIndex updates the "n/total" title, the
 * focused map target and the presenter's subtitle.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evritro.common.CameraListItem;
import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.install.CameraPageHost;
import app.install.CameraPresenter;
import app.install.InfoPanel;
import app.install.ResultListener;
import app.navigation.ui.WaypointLoadTask;

public class CameraDetailFragment extends BaseCameraFragment implements CameraPageHost {

	public InfoPanel host = null;
	public CameraPresenter titleListener = null;
	public TextView titleView;
	public String currentName = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerLayoutListener();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			host = (InfoPanel) getActivity();
		}
		catch (ClassCastException e) {
			host = null;
		}

		// A task started before recreation still points at the old fragment's listener. Pointing
		// it at this instance lets a pending result reach the new UI; tasks that have already
		// delivered are left alone.
		if (nearestTask != null && nearestTask.isDelivered() == false) {
			nearestTask.setListener(this.nearestListener);
		}
	}

	@Override
	public void updateMapPadding() {
		View view = getView();
		// Runs only when the view exists and the fragment is visible, so a hidden page does not
		// shrink the map area.
		if (view != null && isVisible()) {
			boolean landscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// A page 400 px wide in landscape gives (0,0,400,0); a page 300 px tall in portrait
			// gives (0,0,0,300).
			if (host != null) {
				// in landscape the page covers the left part of the map, otherwise the top part
				host.updateBoundingRectFromFragment(new Rect(0, 0, landscape ? view.getWidth() : 0, landscape ? 0 : view.getHeight()));
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		// onHiddenChanged passes true when the fragment is hidden, so this re-registers the layout
		// listener each time the page is shown again.
		if (isVisibleToUser == false) {
			registerLayoutListener();
		}
	}

	@Override
	public void restoreNearestCameras(Bundle savedInstanceState, boolean hasFailed) {
		super.restoreNearestCameras(savedInstanceState, hasFailed);

		if (titleListener != null) {
			titleListener.setSubtitle(currentName);
		}

		// A reload happens only if the saved state asked for nearest cameras and a first item
		// exists to centre the search on.
		boolean restore = savedInstanceState != null && savedInstanceState.getBoolean("loadNearestCameras", false) && this.items.isEmpty() == false;
		if (restore) {
			//do we have a task in process?
			if (nearestTask != null && hasFailed) {
				// With a task present and hasFailed set, the existing task is kept and no new one
				// starts.
				return;
			}
			else {
				if (nearestTask != null) {
					//don't send anymore
					nearestTask.listener = null;
				}
				//start task again
				nearestTask = new NearestCamerasTask(nearestListener, this.items.get(0));
				nearestTask.execute();
			}
		}
		else {
			// Without a restore request the static task is muted and dropped, so a stale result
			// cannot replace the items.
			if (nearestTask != null) {
				nearestTask.listener = null;
				nearestTask = null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.camera_map_detail_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = view.findViewById(R.id.pager_title);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity and presenter references; the static task may outlive this fragment,
		// so its listener is cleared as well.
		host = null;
		titleListener = null;

		if (nearestTask != null) {
			nearestTask.listener = null;
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		if (titleView != null) {
			if (this.items.isEmpty() == false) {
				// Index 2 of 10 items shows "3/10"; with no items the title is hidden.
				titleView.setText(String.format(Locale.getDefault(), "%d/%d", index + 1, this.items.size()));
				titleView.setVisibility(View.VISIBLE);
			}
			else {
				titleView.setVisibility(View.GONE);
			}
		}

		// Guards against an empty list or an index past the end, which the title branch above does
		// not check.
		if (!this.items.isEmpty() && selectedIndex < this.items.size()) {
			CameraListItem item = this.items.get(selectedIndex);
			NativeInterface.focusTarget(item.id, 8, true);
			currentName = item.description.name;

			if (titleListener != null) {
				titleListener.setSubtitle(currentName);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, 1107, 0, getString(R.string.Add_to_favorites))
				.setIcon(R.drawable.ic_menu_favorite_dark)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1107) {
			// The click is still consumed when there is no valid selection, so nothing else
			// handles it.
			if (this.items.isEmpty() || this.selectedIndex >= this.items.size()) {
				return true;
			}
			ArrayList<Integer> arrayList = new ArrayList<>();
			arrayList.add(this.items.get(this.selectedIndex).id);
			AddCameraToFavoriteDialog.newInstance(arrayList).show(getChildFragmentManager(), null);
			return true;
		}

		return false;
	}

	// --- NEAREST CAMERAS DATA ---
	public static NearestCamerasTask nearestTask;

	/**
	 * Background load of cameras around origin; the fragment keeps one instance in the static
	 * nearestTask field and rewires its listener across recreation.
	 */
	public static class NearestCamerasTask extends WaypointLoadTask<List<CameraListItem>> {
		/**
		 * Camera item to which we want to find nearest cameras.
		 */
		public final CameraListItem origin;

		/**
		 * Valid index of selected camera in list
		 */
		public int foundIndex;

		/**
		 * @param listener Listener to deliver to.
		 * @param origin Center for which we want to find nearest cameras.
		 */
		public NearestCamerasTask(ResultListener<List<CameraListItem>> listener, CameraListItem origin) {
			super(listener);
			this.origin = new CameraListItem(origin);
		}

		/**
		 * Starts at 1000 and doubles the radius until 20 cameras are found, the task is cancelled,
		 * or the radius passes 280000. The list is cleared on each pass, so only the last radius
		 * counts. Queries run at 1000, 2000 … 256000, nine at most, because the next value,
		 * 512000, ends the loop. foundIndex is not set here and stays 0.
		 */
		public final List<CameraListItem> findCameras() {
			ArrayList<CameraListItem> list = new ArrayList<>();
			int distance = 1000;
			do {
				list.clear();

				TargetItem[] pois = NativeInterface.findNearestPois(11010, origin.id, 8, distance, "");
				for (TargetItem poi : pois) {
					list.add(new CameraListItem(poi));
				}

				distance *= 2;
			}
			while (!isCancelled() && list.size() < 20 && distance <= 280000);
			return list;
		}

		@Override
		public List<CameraListItem> doInBackground(Void... params) {
			//while navigating, use the cameras on the current route if the origin camera is among them
			if (NativeInterface.isNavigating() == false || NativeSerialCodes.isExpiredTimebomb()) {
				return findCameras();
			}

			ArrayList<CameraListItem> items = new ArrayList<>();
			boolean found = false;
			// Counts only targets of class 11010, so it tracks each camera's position in items and
			// foundIndex ends up at the origin's position there.
			int cameraIndex = 0;
			CongestionItem[] congestions = NativeInterface.getDataForCurrentRoute();
			if (congestions != null) {
				for (CongestionItem congestion : congestions) {
					for (CongestionTargetItem target : congestion.targets) {
						if (target.featureClass == 11010) {
							CameraListItem item = new CameraListItem(target);
							items.add(item);
							if (target.id == origin.id) {
								foundIndex = cameraIndex;
							}
							cameraIndex++;
						}
					}
				}
			}

			for (CameraListItem item : items) {
				if (item.id == origin.id) {
					found = true;
					break;
				}
			}

			// If the origin is not on the route, foundIndex was never set and the radius search
			// result is returned instead.
			return found ? items : findCameras();
		}
	}

	public final ResultListener<List<CameraListItem>> nearestListener = new ResultListener<List<CameraListItem>>() {
		@Override
		public void onResult(List<CameraListItem> data) {
			// An empty result keeps the current list and selection.
			if (!data.isEmpty()) {
				items = data;
				selectedIndex = nearestTask.foundIndex;
				// When the fragment is detached or hidden only the data changes; the pager is
				// refreshed only for an attached, visible fragment.
				if (isAdded() && !isHidden()) {
					pagerAdapter.notifyDataSetChanged();
					pageListener.onPageSelected(selectedIndex);
					pager.setCurrentItem(selectedIndex, false);
				}
			}
		}

		@Override
		public void onStart(String errorMessage) {
		}

		@Override
		public void onFinish() {
		}
	};
}
