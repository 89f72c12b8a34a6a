/*
 * Hosts a four-tab ViewPager for journey data. Position 0 is the settings fragment; positions 1, 2
 * and 3 are the record, driver and vehicle lists, as the switches below assume. The list fragments
 * report long presses and menu actions back here, and this activity runs one shared contextual
 * action mode for multi-delete. The state of that mode lives in actionMode and actionModeActive,
 * is saved in the instance bundle and is brought back in onPostResume. Edit dialogs are opened
 * with a null item to create one or with an item to edit it. Their listeners then reload the
 * affected tabs through pagerAdapter.getFragment. A local broadcast receiver, registered only
 * while the activity is resumed, opens the editor for the journey that has just ended.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.navigation.ui.AdapterException;
import app.journey.dialogs.DriverEditDialogFragment;
import app.journey.dialogs.DriverListFragment;
import app.journey.dialogs.ExportDialogFragment;
import app.journey.dialogs.JourneyRecordEditDialog;
import app.journey.dialogs.JourneyRecordListFragment;
import app.journey.dialogs.JourneySettingsFragment;
import app.journey.dialogs.JourneyVehicleListFragment;
import app.journey.dialogs.VehicleEditDialog;
import app.ui.tabs.TabsPagerAdapter;
import app.install.ActionModeFinisher;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class JourneyRecords extends ToolbarActivityWrapper implements JourneySettingsFragment.JourneySettingsCallbacks, JourneyRecordListFragment.JourneyRecordSelectionListener,
		DriverListFragment.OnDriverItemClickListener, JourneyVehicleListFragment.VehicleSelectListener, ExportDialogFragment.ExportCompleteListener,
		FragmentRecyclerView.SelectionCallbacks, ActionModeFinisher {
	
	public static final int DEFAULT_TAB_INDEX = 0;


	@Override
	public void exportRecords() {
		// The tag must match the one onCreate looks up, so that a dialog recreated by the fragment
		// manager gets its callback wired to the new activity again.
		ExportDialogFragment exportDialog = new ExportDialogFragment();
		exportDialog.exportCallback = this;
		exportDialog.show(getSupportFragmentManager(), "FragmentJourneyExportDialog");
	}


	/** Action mode management */

	public ActionMode actionMode = null;
	/**
	 * Unlike actionMode, this flag survives recreation through the saved bundle. When it is true
	 * while actionMode is null, the mode still has to be restarted.
	 */
	public boolean actionModeActive = false;

	/**
	 * Deletion is routed by the selected tab. Each branch deletes every selected id through
	 * NativeInterface, shows the count and reloads the list, then closes the mode through the
	 * fragment's own finisher field. For example, three drivers selected on tab 2 give three
	 * deleteDriver calls and a toast built with "3". On tab 0, or for any other menu item, nothing
	 * is done.
	 */
	@Override
	public void onItemAction(MenuItem item, List listItems, List selectedItems) {

		// With nothing selected there is nothing to delete, so the mode is simply closed.
		if (selectedItems.isEmpty()) {
			finishActionMode();
			return;
		}

		if (item.getItemId() == R.id.menu_delete) {
			//Deletion of list items

			switch(tabLayout.getSelectedTabPosition()) {

				//Journey records
				case 1: {
					JourneyRecordListFragment fragment = (JourneyRecordListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
					// The raw list is cast per element, so every selected entry must be a ListItem
					// or the loop throws ClassCastException.
					for (ListItem listItem : (List<ListItem>) selectedItems) {
						NativeInterface.deleteJourneyRecord(listItem.id);
					}
					Toast.makeText(fragment.getActivity(),
							String.format(fragment.getString(R.string._1_item_s__was_deleted_), String.valueOf(selectedItems.size())), Toast.LENGTH_LONG).show();
					fragment.reload();
					// If the fragment has no finisher set, the action mode stays open after the
					// deletion.
					ActionModeFinisher finisher = fragment.parentCallbacks;
					if (finisher != null) {
						finisher.finishActionMode();
					}
				}
				break;

				//Drivers
				case 2: {
					DriverListFragment fragment = (DriverListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
					for (ListItem listItem : (List<ListItem>) selectedItems) {
						NativeInterface.deleteDriver(listItem.id);
					}
					Toast.makeText(fragment.getActivity(),
							String.format(fragment.getString(R.string._1_item_s__was_deleted_), String.valueOf(selectedItems.size())), Toast.LENGTH_LONG).show();
					fragment.reload();
					ActionModeFinisher finisher = fragment.host;
					if (finisher != null) {
						finisher.finishActionMode();
					}
				}
				break;

				//Vehicles
				case 3: {
					JourneyVehicleListFragment fragment = (JourneyVehicleListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
					for (ListItem listItem : (List<ListItem>) selectedItems) {
						NativeInterface.deleteVehicle(listItem.id);
					}
					Toast.makeText(fragment.getActivity(),
							String.format(fragment.getString(R.string._1_item_s__was_deleted_), String.valueOf(selectedItems.size())), Toast.LENGTH_LONG).show();
					fragment.reload();
					ActionModeFinisher finisher = fragment.detailsListener;
					if (finisher != null) {
						finisher.finishActionMode();
					}
				}
				break;
			}

		}

	}

	/**
	 * Only bit 8 is tested. For example, type 9 (binary 1001) gives 9 & 8 = 8, so it cannot be
	 * selected, while type 5 gives 0 and can be.
	 */
	@Override
	public boolean isItemSelectable(Object item) {
		//Items with adapter type flag 8 cannot be selected
		return (((ListItem)item).getListAdapterType() & 8) == 0;
	}

	@Override
	public boolean onCreateActionMenu(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		// The delete entry inflated here is the R.id.menu_delete item that onItemAction checks
		// for. Returning true lets the mode be created.
		inflater.inflate(R.menu.action_mode_delete, menu);

		return true;
	}

	@Override
	public boolean onPrepareActionMenu(ActionMode mode, Menu menu) {
		return true;
	}

	/**
	 * After recreation, onCreate restores actionModeActive but there is no ActionMode object yet.
	 * The current tab's fragment is then used as the callback, with a null item so the flag-8
	 * check is skipped. The title is also refreshed from the adapter's selected count. The
	 * fragment at that position must be a FragmentRecyclerView.
	 */
	@Override
	public void onPostResume() {
		super.onPostResume();

		//Restore action mode for current fragment
		if(actionModeActive && actionMode == null && viewPager.getAdapter() != null) {
			//Restore action mode
			FragmentRecyclerView fragment = (FragmentRecyclerView) ((TabsPagerAdapter) viewPager.getAdapter()).getFragment(tabLayout.getSelectedTabPosition());
			startSelectionMode(fragment, null);
			onSelectionCountChanged(fragment.adapter.getSelectedCount());
		}
	}


	@Override
	public void onSelectionCountChanged(int count) {
		// The title is the resource text followed by ": " and the count; a count of 3 ends in ":
		// 3".
		if(actionMode != null) {
			//Change title
			actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + count);
		}
	}

	@Override
	public void onActionModeDestroyed(ActionMode mode) {
		// Clearing both stops onPostResume from restoring the mode and turns later
		// finishActionMode calls into no-ops.
		actionModeActive = false;
		actionMode = null;
	}


	@Override
	public void onItemOpened(ActionMode.Callback callback, Object onLongClickItem) {
		// The long-pressed object must be a ListItem, since it is cast before the flag check in
		// startSelectionMode.
		startSelectionMode(callback, (ListItem) onLongClickItem);
	}

	/**
	 * Starts selection mode for tabs with a list
	 */
	public void startSelectionMode(ActionMode.Callback callback, ListItem onLongClickItem) {

		//Items with adapter type flag 8 do not start selection
		if(onLongClickItem != null && (onLongClickItem.getListAdapterType() & 8) != 0) {
			// A long press on a flag-8 item starts nothing. A null item, as passed from
			// onPostResume, skips this check.
			return;
		}

		actionMode = getDelegate().startSupportActionMode(callback);
		// The flag is set whether or not startSupportActionMode produced a mode.
		actionModeActive = true;
	}

	@Override
	public void finishActionMode() {
		// When no mode is open, this does nothing.
		if(actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public void openVehicleEditor() {
		// A null item goes down the same path as the add button on the vehicles tab.
		onVehicleSelected(null);
	}

	@Override
	public void onVehicleSelected(JourneyVehicleListItem vehicleId) {
		VehicleEditDialog vehicleDialog = new VehicleEditDialog();

		Bundle args = new Bundle();
		// The whole list item, which may be null, is stored under the key "vehicleId".
		args.putParcelable("vehicleId", vehicleId);
		vehicleDialog.setArguments(args);
		// After the dialog closes, both the settings tab dropdowns (0) and the vehicle list (3)
		// are refreshed. The null checks cover pages the adapter has not created.
		vehicleDialog.dismissListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Refresh vehicle selection dropdowns
				JourneySettingsFragment fragment = (JourneySettingsFragment) pagerAdapter.getFragment(0);
				if(fragment != null) {
					fragment.refreshLists();
				}

				FragmentRecyclerView listFragment = (FragmentRecyclerView) pagerAdapter.getFragment(3);
				if(listFragment != null) {
					listFragment.reload();
				}
			}
		};

		vehicleDialog.show(getSupportFragmentManager(), null);

	}

	@Override
	public void openDriverEditor() {
		// A null driver goes down the same path as the add button on the drivers tab.
		onItemSelected2(null);
	}

	@Override
	public void onItemSelected2(JourneyDriverListItem selectedDriver) {
		DriverEditDialogFragment driverDialog = new DriverEditDialogFragment();

		Bundle args = new Bundle();
		args.putParcelable("driver", selectedDriver);
		driverDialog.setArguments(args);
		// After a save, the settings dropdowns (0) and the driver list (2) are refreshed. Each
		// refresh is skipped if that page does not exist.
		driverDialog.saveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Refresh drivers selection dropdown
				JourneySettingsFragment fragment = (JourneySettingsFragment) pagerAdapter.getFragment(0);
				if(fragment != null) {
					fragment.refreshLists();
				}

				FragmentRecyclerView listFragment = (FragmentRecyclerView) pagerAdapter.getFragment(2);
				if(listFragment != null) {
					listFragment.reload();
				}
			}
		};

		driverDialog.show(getSupportFragmentManager(), null);
	}

	@Override
	public void onRecordSelected(JourneyRecordListItem journeyId) {
		// A null item comes from the add button; the journey-end receiver passes the last recorded
		// journey.
		JourneyRecordEditDialog recordDialog = JourneyRecordEditDialog.newInstance(journeyId);

		recordDialog.saveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Reload journey records list
				FragmentRecyclerView fragment = (FragmentRecyclerView) pagerAdapter.getFragment(1);
				if(fragment != null) {
					fragment.reload();
				}
			}
		};

		recordDialog.show(getSupportFragmentManager(), null);
	}


	/** Activity layout */

	public FloatingActionButton addRecordButton;
	public ViewPager viewPager;
	public TabsPagerAdapter pagerAdapter;
	/**
	 * -1 means the id is not yet known. Once set, it is saved and reapplied to the ViewPager, and
	 * it is passed to TabsPagerAdapter.
	 */
	public int viewPagerId = -1;

	public TabLayout tabLayout;
	public TabLayout.OnTabSelectedListener tabChangeListener;

	/** Journey end receiver */

	public BroadcastReceiver journeyEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A switch on a null String throws NullPointerException, so a null action returns
			// early.
			if(intent.getAction() == null) {
				return;
			}

			switch(intent.getAction()) {

				// This is the only action the filter in onResume registers, so it is the only case
				// handled.
				case "com.evritro.NativeReceiver.CURRENT_JOURNEY_END": {
					//Show dialog with just ended journey record
					JourneyRecordListItem lastRecord = NativeInterface.getLastJourney();
					onRecordSelected(lastRecord);
				}
				break;

			}
		}
	};

	/**
	 * If initActivity throws AdapterException, onCreate returns before any layout or field is set
	 * up. onDestroy then relies on its tabLayout null check.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			initActivity(savedInstanceState);
		}catch (AdapterException e){
			return;
		}

		setContentView(R.layout.journey_records);
		setTitle(R.string.Journey_records);

		if(savedInstanceState != null) {
			// The saved id has to be read before the ViewPager is looked up, so the block below
			// can reapply it.
			viewPagerId = savedInstanceState.getInt("viewPagerId", -1);
		}

		//Retrieve exporter and set up callback
		ExportDialogFragment fragment = (ExportDialogFragment) getSupportFragmentManager().findFragmentByTag("FragmentJourneyExportDialog");
		if(fragment != null) {
			fragment.exportCallback = this;
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// A saved id is pushed onto the view. Otherwise the id the layout gave the view is
		// recorded, so it can be saved later.
		if(viewPagerId != -1) {
			viewPager.setId(viewPagerId);
		}else {
			viewPagerId = viewPager.getId();
		}

		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this, viewPagerId);
		viewPager.setAdapter(pagerAdapter);

		addRecordButton = findViewById(R.id.add_record);
		// The layout may lack the button, so it is null-checked here and in updateFabForTab.
		if(addRecordButton != null) {
			addRecordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Tab 0 has no case, so a click there does nothing, and the button is hidden
					// on that tab anyway.
					switch(tabLayout.getSelectedTabPosition()) {

						//Journey records
						case 1: {
							onRecordSelected(null);
						}
						break;

						//Drivers
						case 2: {
							onItemSelected2(null);
						}
						break;

						//Vehicles
						case 3: {
							onVehicleSelected(null);
						}
						break;
					}

				}
			});
		}

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Sets the initial button state. Later changes come from the listener's onTabSelected.
		updateFabForTab(tabLayout.getSelectedTabPosition());

		// Wraps the ViewPager listener. onTabReselected and onTabUnselected close any open action
		// mode before forwarding, so a selection never carries over to another tab. onTabSelected
		// forwards and then updates the button for the tab's position.
		final TabLayout.OnTabSelectedListener pagerListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		tabChangeListener = new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				if (actionMode != null) finishActionMode();
				pagerListener.onTabReselected(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (actionMode != null) finishActionMode();
				pagerListener.onTabUnselected(tab);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pagerListener.onTabSelected(tab);
				updateFabForTab(tab.getPosition());
			}
		};

		// addOnTabSelectedListener guards against adding the same listener twice. onDestroy
		// removes it.
		tabLayout.addOnTabSelectedListener(tabChangeListener);

		// Read last; onPostResume uses it to bring the selection mode back.
		if(savedInstanceState != null) {
			actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
		}

	}

	@Override
	public void onDestroy() {
		if(tabLayout != null) {
			// The listener is detached here, since onCreate attached it to this view.
			tabLayout.removeOnTabSelectedListener(tabChangeListener);
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		//Register receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evritro.NativeReceiver.CURRENT_JOURNEY_END");

		// Registration lasts only while the activity is resumed, matching the unregister in
		// onPause. A journey that ends while the activity is paused opens no dialog.
		LocalBroadcastManager.getInstance(this).registerReceiver(journeyEndReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(journeyEndReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in onCreate: viewPagerId before the adapter is built,
		// actionModeActive last.
		outState.putBoolean("actionModeActive", actionModeActive);
		outState.putInt("viewPagerId", viewPagerId);
	}

	/**
	 * The button is hidden on tab 0 and shown on tabs 1 to 3. Any other index leaves it as it is.
	 */
	public final void updateFabForTab(int tabIndex) {

		switch(tabIndex) {

			//Journey settings
			case 0: {
				//Hide add record button on journey settings tab
				if(addRecordButton != null) {
					addRecordButton.hide();
				}
			}
			break;

			//Journey records
			case 1: {
				//Show add record button on journey records tab
				if(addRecordButton != null) {
					addRecordButton.show();
				}
			}
			break;

			//Drivers list
			case 2: {
				//Show add record button on drivers tab
				if(addRecordButton != null) {
					addRecordButton.show();
				}
			}
			break;

			//Vehicles list
			case 3: {
				//Show add record button on vehicles tab
				if(addRecordButton != null) {
					addRecordButton.show();
				}
			}
			break;

		}

	}

}
