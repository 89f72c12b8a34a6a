/*
 * Browses cameras. In portrait it shows either a category pager or the grid for the chosen
 * category; in landscape it shows both side by side. selectCamera stores the category and type and
 * rebuilds through showCameraFragment, which also runs on every onPostResume. onPause cancels
 * native downloads and removes the grid, so each resume creates fresh fragments. Download
 * broadcasts refresh the matching grid cell. Category, type, query, pager page and selection are
 * saved in the bundle and passed to the next grid instance.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.ui.AddCameraToFavoriteDialog;
import app.ui.CameraCategoryFragment;
import app.ui.CameraGridFragment;
import app.ui.CameraListPagerFragment;
import app.ui.PositionUpdateRunnable;
import app.navigation.ui.AdapterException;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CameraDialogActivity extends ToolbarActivityWrapper implements CameraCategoryFragment.SelectionCallback, CameraGridFragment.SelectionHost, AddCameraToFavoriteDialog.DismissCallback, CameraGridFragment.ActivityHost {

	public CameraGridFragment cameraGridFragment = null;
	public CameraListPagerFragment cameraListPagerFragment = null;
	
	/**
	 * An empty category means none is chosen, and portrait mode then shows the pager instead of
	 * the grid.
	 */
	public String category = "";
	public int type = 0;
	public String searchQuery = "";
	/**
	 * Consumed by the next grid instance and then set to null, so a restored selection is applied
	 * only once.
	 */
	public ArrayList<Integer> selectedItems;
	public ActionMode actionMode = null;
	public boolean isPortrait = true;

	public int listPagerPosition = 0;



	public BroadcastReceiver cameraDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals("com.evritro.NativeReceiver.CAMERA_DOWNLOADED")) {

				// The default 0 treats a missing extra as no camera. The loop finds the first grid
				// position with that id and posts a cell update on the UI thread.
				int camId = intent.getIntExtra("cameraID", 0);
				if (camId != 0 && cameraGridFragment != null && cameraGridFragment.getActivity() != null) {
					for (int i=0; i<cameraGridFragment.cameras.size(); i++) {
						if (cameraGridFragment.cameras.get(i).id == camId) {
							cameraGridFragment.getActivity().runOnUiThread(new PositionUpdateRunnable(cameraGridFragment, i));
							break;
						}
					}
				}
			}
		}
	};


	@Override
	public void onDismissed(boolean inActionMode) {
		if (!isPortrait && cameraListPagerFragment != null) {
			cameraListPagerFragment.pagerAdapter.notifyDataSetChanged();
		}

		if (cameraGridFragment != null) {
			if (inActionMode) {
				// The selected ids are used as positions into cameras, and their flags and cells
				// are refreshed after the dialog closes.
				List<Integer> selectedArray = cameraGridFragment.adapter.getSelectedItemIds();
				for (int itemPos : selectedArray) {
					// ensure checkbox fragment is checked
					cameraGridFragment.cameras.get(itemPos).selected = true;
					cameraGridFragment.adapter.notifyItemChanged(itemPos);
				}
			}

			if (cameraGridFragment.selectionListener != null) {
				((CameraDialogActivity) cameraGridFragment.selectionListener).finishActionMode();
			}
		}
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// Fragments are rebuilt on every resume because onPause removes the grid.
		showCameraFragment();
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			initActivity(savedInstanceState);
		} catch (AdapterException e) {
			return;
		}

		setContentView(R.layout.camera_dialog_main);
		setTitle(R.string.Cameras);

		// The value 1 is Configuration.ORIENTATION_PORTRAIT. It is read once here, and recreation
		// on rotation refreshes it.
		isPortrait = getResources().getConfiguration().orientation == 1;


		if (savedInstanceState != null) {
			category = savedInstanceState.getString("category");
			type = savedInstanceState.getInt("mType", 0);
			searchQuery = savedInstanceState.getString("search_query");
			listPagerPosition = savedInstanceState.getInt("mListPagerPosition");
			selectedItems = savedInstanceState.getIntegerArrayList("selected_items");
		}
	}

	public final void showCameraFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		if (isPortrait) {
			if (category.isEmpty()) {
				int position = listPagerPosition;
				cameraListPagerFragment = new CameraListPagerFragment();
				Bundle b = new Bundle();
				b.putInt("mListPagerPosition", position);
				cameraListPagerFragment.setArguments(b);

				// one fragment at a time in portrait mode
				if (cameraGridFragment != null) {
					fragmentTransaction.hide(cameraGridFragment);
				}

				fragmentTransaction.replace(R.id.main_frame, cameraListPagerFragment, "FragmentCameraListPager");
				fragmentTransaction.show(cameraListPagerFragment);

				setSubtitle("");
			} else {
				// The grid is created with the saved query and selection. After this,
				// selectedItems is cleared so later rebuilds start with no selection.
				cameraGridFragment = CameraGridFragment.newInstance(category, type, searchQuery, selectedItems);
				cameraGridFragment.selectionListener = this;
				cameraGridFragment.activityListener = this;
				cameraGridFragment.presenter = this;
				selectedItems = null;

				// one fragment at a time in portrait mode
				fragmentTransaction.replace(R.id.main_frame, cameraGridFragment, "FragmentCameraGrid");
				fragmentTransaction.show(cameraGridFragment);

				if (cameraListPagerFragment != null) {
					fragmentTransaction.hide(cameraListPagerFragment);
				}
			}
		} else {
			// In landscape, the pager and the grid go into separate frames, so both are replaced
			// together.
			int position = listPagerPosition;
			
			cameraListPagerFragment = new CameraListPagerFragment();
			Bundle b = new Bundle();
			b.putInt("mListPagerPosition", position);
			cameraListPagerFragment.setArguments(b);
			fragmentTransaction.replace(R.id.main_frame, cameraListPagerFragment, "FragmentCameraListPager");
			fragmentTransaction.show(cameraListPagerFragment);
			
			cameraGridFragment = CameraGridFragment.newInstance(category, type, searchQuery, selectedItems);
			cameraGridFragment.selectionListener = this;
			cameraGridFragment.activityListener = this;
			cameraGridFragment.presenter = this;
			selectedItems = null;
			fragmentTransaction.replace(R.id.second_frame, cameraGridFragment, "FragmentCameraGrid");
			fragmentTransaction.show(cameraGridFragment);
		}

		fragmentTransaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraDownloadReceiver);

		NativeInterface.cancelDownloading();

		if (cameraGridFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Removing the grid here keeps onPostResume from adding a second grid next to the old
			// one.
			fragmentTransaction.remove(cameraGridFragment);
			fragmentTransaction.commit();
		}
	}

	public void startActionMode(ActionMode.Callback callback) {
		actionMode = getDelegate().startSupportActionMode(callback);
	}

	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (data == null || !data.hasExtra("selectedState")) {
			return;
		}

		// The default 203 is not reached in practice, because the extra's presence is checked
		// above.
		int state = data.getIntExtra("selectedState", 203);

		// save 'last selected camera' state to shared preferences
		SharedPreferences targetSearchPrefs = getSharedPreferences("TargetSearchPrefs", 0);
		SharedPreferences.Editor editor = targetSearchPrefs.edit();
		editor.putInt("lastSelectedCameraState", state);
		editor.apply();

		invalidateOptionsMenu();

		// reload the items of the first category page
		if (cameraListPagerFragment != null) {
			// The first tab's fragment is cast to CameraCategoryFragment, so tab 0 must hold that
			// type.
			Fragment fragment = cameraListPagerFragment.tabs.get(0).fragment;
			if (fragment != null)
			{
				CameraCategoryFragment fragmentCategory = (CameraCategoryFragment) fragment;
				fragmentCategory.loadItems();
				fragmentCategory.updateEmptyState();
				fragmentCategory.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (cameraGridFragment != null && cameraGridFragment.isVisible()) {
			// While action mode is on, back only ends the action mode.
			if (cameraGridFragment.inActionMode) {
				finishActionMode();
				return;
			}

			// In portrait, back from the grid clears the category and returns to the pager instead
			// of leaving the activity.
			if (isPortrait) {
				category = "";
				showCameraFragment();

				invalidateOptionsMenu();
			}
		}

		// The activity is left only when the pager is visible. In landscape both fragments are
		// visible, so back exits there unless action mode is on.
		if (cameraListPagerFragment != null && cameraListPagerFragment.isVisible()) {
			super.onBackPressed();
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.evritro.NativeReceiver.CAMERA_DOWNLOADED");
		LocalBroadcastManager.getInstance(this).registerReceiver(cameraDownloadReceiver, broadcastFilter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (cameraGridFragment != null && cameraGridFragment.searchView != null) {
			outState.putString("search_query", cameraGridFragment.searchView.getQuery().toString());
		}

		if (cameraGridFragment != null) {
			List<Integer> selectedItemList = cameraGridFragment.adapter.getSelectedItemIds();
			// A selection is saved only when it is non-empty. The cast requires getSelectedItemIds
			// to return an ArrayList.
			if (!selectedItemList.isEmpty()) {
				// The cast relies on getSelectedItemIds returning an ArrayList.
				outState.putIntegerArrayList("selected_items", (ArrayList<Integer>) selectedItemList);
			}
		}

		outState.putString("category", category);
		outState.putInt("mType", type);

		if (cameraListPagerFragment != null) {
			outState.putInt("mListPagerPosition", cameraListPagerFragment.pagerPosition);
		}
	}

	@Override
	public void selectCamera(String category, int type) {
		this.category = category;
		this.type = type;
		// A new category starts with an empty search. The current pager page is kept so that the
		// pager reopens on the same tab.
		searchQuery = "";

		if (cameraListPagerFragment != null) {
			listPagerPosition = cameraListPagerFragment.pagerPosition;
		}

		if (cameraGridFragment != null && cameraGridFragment.inActionMode) {
			finishActionMode();
		}

		showCameraFragment();
	}
}
