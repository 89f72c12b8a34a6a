/*
 * Shows a "find nearest" menu with three entries. Choosing one replaces the menu with a
 * PoiSearchFragment2 for the matching code, placed on the back stack. onCreate reattaches an
 * existing search fragment by tag, or installs a fresh LocationMenuFragment otherwise.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.ui.DrawerFragment;
import app.ui.LocationMenuFragment;
import app.ui.PoiSearchFragment2;
import app.navigation.ui.AdapterException;
import app.navigation.ui.SelectableItem;
import app.install.MenuItemModel;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.navigation.huawei.R;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Assistance extends ToolbarActivityWrapper implements DrawerFragment.DrawerListener {

	/**
	 * If initActivity throws AdapterException, onCreate returns before any layout is set, so the
	 * activity shows no content.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			initActivity(savedInstanceState);
		} catch (AdapterException e) {
			return;
		}

		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Find_nearest);

		// After recreation, an existing search fragment is put back in place of the menu so the
		// user's search is not lost.
		PoiSearchFragment2 searchPoiFragment = (PoiSearchFragment2) getSupportFragmentManager().findFragmentByTag("tagFragmentSearchPoi");
		if (searchPoiFragment != null) {
			PoiSearchFragment2 searchPoiFragmentFinal = searchPoiFragment;

			// fragment transaction
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.list_container, searchPoiFragmentFinal, "tagFragmentSearchPoi");
			fragmentTransaction.commit();
		} else {
			// add the menu fragment to the frame.
			LocationMenuFragment locationMenu = new LocationMenuFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.list_container, locationMenu, null);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onItemsChanged(List<MenuItemModel> items) {
		// The ids given here, 51 to 53, are the values onItemSelected switches on. The list is
		// cleared first, so repeated calls do not duplicate entries.
		items.clear();
		items.add(new SelectableItem(getString(R.string.Petrol_Station), 51, true));
		items.add(new SelectableItem(getString(R.string.Police_Station), 52, true));
		items.add(new SelectableItem(getString(R.string.Doctor), 53, true));
	}

	@Override
	public void onItemSelected(int position) {
		int selectedFc;
		switch (position) {
		case 51:
			selectedFc = 7311;
			break;
		case 52:
			selectedFc = 7322;
			break;
		case 53:
			selectedFc = 7321;
			break;
		case 54:
			selectedFc = 7310;
			break;
		default:
			// Any id outside 51 to 54 is ignored, with no fragment change.
			return;
		}
		Bundle args = new Bundle();
		args.putInt("selectedFc", selectedFc);

		// start SearchPoi Fragment	with data
		PoiSearchFragment2 newFragment = new PoiSearchFragment2();
		newFragment.setData(args,false);
		// hide toolbar
		newFragment.showToolbar = false;
		// fragment transaction
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.list_container, newFragment, "tagFragmentSearchPoi");
		// Adding the transaction to the back stack lets back return from the search to the menu.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}
}
