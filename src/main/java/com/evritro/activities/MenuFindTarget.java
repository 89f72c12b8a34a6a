/*
 * Shows the find-target menu and starts the search activity for the chosen entry. The targetChoose
 * flag, read from the launching intent, decides two things. It hides the nearest-search entry, and
 * it picks the request code each child activity is started with. onActivityResult then uses that
 * code either to relay the child's result to this activity's caller and finish, or to ignore it.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.navigation.ui.AdapterException;
import app.navigation.ui.SelectableItem;
import app.ui.DrawerFragment;
import app.install.MenuItemModel;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.navigation.huawei.R;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MenuFindTarget extends ToolbarActivityWrapper implements DrawerFragment.DrawerListener {

    /**
     * This is true when the launching intent set either "targetChoose" or "chooseRouteWaypoint".
     * It is forwarded to every child activity.
     */
    public boolean targetChoose = false;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            initActivity(savedInstanceState);
        }catch (AdapterException e){
            return;
        }
        this.targetChoose = this.getIntent().getBooleanExtra("targetChoose", false);
        if(!this.targetChoose) {
            // The second extra is consulted only when the first is false or missing, so either one
            // alone turns on choose mode.
            this.targetChoose = this.getIntent().getBooleanExtra("chooseRouteWaypoint", false);
        }

        setContentView(R.layout.fragment_icon_menu);
        this.setTitle(R.string.Find_target);

        //Create fragment with menu
        DrawerFragment fragment = new DrawerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.list_container, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemsChanged(List<MenuItemModel> menuItems) {
        menuItems.clear();

        menuItems.add(new SelectableItem(getString(R.string.Address), 4, true));
        menuItems.add(new SelectableItem(getString(R.string.Favorite_targets), 7, true));
        menuItems.add(new SelectableItem(getString(R.string.Recent_targets), 6, true));

        menuItems.add(new SelectableItem(getString(R.string.Find_point_of_interest__POI_), 5, true));
        menuItems.add(new SelectableItem(getString(R.string.Coordinates), 9, true));

        // In choose mode the list has five entries; otherwise a sixth, with id 32, is added at the
        // end.
        if (!this.targetChoose) {
            menuItems.add(new SelectableItem(getString(R.string.Find_nearest), 32, true));
        }
    }

    @Override
	public void onItemSelected(int itemId) {

        // The intent stays null for an id without a case, and then nothing is started.
        Intent intent = null;
        //Switch between menu options
        switch (itemId){

            //Find POI
            case 5:{
                //Start POI search intent
                intent = new Intent(this, PoiSearch.class);
            }
            break;

            //Address
            case 4:{
                SharedPreferences settings = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
                // 0 is both the default and the "nothing stored" value. A stored value such as 3
                // is passed on as the extra "selectedState".
                int lastSelectedState = settings.getInt("lastSelectedState", 0);

                if (lastSelectedState == 0) {
                    //Start address seeker with empty state
                    intent = new Intent(this,  AddressSeekerSearch.class);
                } else {
                    //Start address seeker search for last selected state
                    intent = new Intent(this,  AddressSeekerSearch.class);
                    intent.putExtra("selectedState", lastSelectedState);
                }
            }
            break;

            //Find nearest
            case 32: {
                //Start nearest POI selection intent
                intent = new Intent(this, Assistance.class);
            }
            break;

            //Choose from map
            case 10: {
                intent = new Intent(this, Map.class);
                intent.putExtra("mapInterfaceType", 5);
            }
            break;

            //Coordinates
            case 9: {
                //Open coordinates reader
                intent =  new Intent(MenuFindTarget.this, CoordinatesPicker.class);
            }
            break;

            //Favorite targets
            case 7: {
                //Start intent with target profile type
                intent =  new Intent(this, TargetsProfile.class);
                intent.putExtra("targetProfileType", 21);
            }
            break;

            //Recent targets
            case 6: {
                //Start intent with target profile type
                intent =  new Intent(this, TargetsProfile.class);
                intent.putExtra("targetProfileType", 20);
            }
            break;

        }


        //Start intent
        if(intent != null) {

            // Every child receives the same choose-mode flag this activity was started with.
            intent.putExtra("targetChoose", targetChoose);
            // In choose mode the request code comes from the caller's "requestCode" extra,
            // defaulting to 1. Otherwise it is 1234, which onActivityResult ignores.
            if (this.targetChoose) {
                //Start activity for result
                startActivityForResult(intent, this.getIntent() != null ? this.getIntent().getIntExtra("requestCode", 1) : 1);
            } else {
                //Start activity for result
                startActivityForResult(intent, 1234);
            }

        }

	}

    /**
     * Any request code other than 1234 is treated as a finished choice. The data is tagged with
     * "addRouteWaypoint", the child's result code is passed on unchanged, and this activity
     * closes. A null data intent is passed back as null without the tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Pass the chosen target back to the caller
        if(requestCode != 1234){
            if(data != null) {
                data.putExtra("addRouteWaypoint", true);
            }

            this.setResult(resultCode, data);
            this.finish();
        }
    }

}
