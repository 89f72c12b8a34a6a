/*
 * Shows the content-management menu through a DrawerFragment placed in this activity's layout. The
 * fragment asks onItemsChanged to fill its list, then reports taps to onItemSelected by the
 * numeric id given to each SelectableItem. That method launches the matching activity. Each id
 * passed when building an item must match a case label in onItemSelected, or its tap is ignored.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import app.navigation.ui.AdapterException;
import app.navigation.ui.SelectableItem;
import app.ui.DrawerFragment;
import app.install.AppContextHolder;
import app.install.MenuItemModel;

import com.evritro.activities.common.MenuContentManagerFlavorWrapper;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MenuContentManager extends MenuContentManagerFlavorWrapper {

    /**
     * Request code whose results are ignored here
     */
    private static final int REQUEST_CODE_SD_INSTALLATION = 1234;

    /**
     * A result with request code 1234 is dropped here. Every other result goes on to the parent
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Results for this request code are not passed on
        if (requestCode != REQUEST_CODE_SD_INSTALLATION) super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If initActivity fails, the method returns before any layout is set and no menu fragment
        // is created.
        try{
            initActivity(savedInstanceState);
        }catch (AdapterException e){
            return;
        }

        setContentView(R.layout.fragment_icon_menu);
        this.setTitle(R.string.Content_management);

        DrawerFragment fragment = new DrawerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment is already in list_container, including one the
        // fragment manager restored after recreation, so they do not stack.
        fragmentTransaction.replace(R.id.list_container, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemsChanged(List<MenuItemModel> menuItems) {
        // The list is cleared first, so repeated calls rebuild it rather than adding duplicate
        // entries.
        menuItems.clear();

        menuItems.add(new SelectableItem(this.getString(R.string.Maps_data), 85, true));
        menuItems.add(new SelectableItem(this.getString(R.string.Voice_language_selection),
                86, true));

        menuItems.add(new SelectableItem(this.getString(R.string.User_POIs_manager), 31, true));
        menuItems.add(new SelectableItem(this.getString(R.string.Journey_Records_), 19, true));

        // The extra item is added only when the "language" setting equals "CZE", ignoring case,
        // and the tv_cze.dat file exists under the app's data folder.
        if(NativeInterface.getConfigValueS("language").equalsIgnoreCase("CZE") &&
                new File(AppContextHolder.getFilesPath(this) + "data" + File.separator + "tv_cze.dat").exists()) {
            menuItems.add(new SelectableItem(this.getString(R.string.Advice_to_drivers), 40, true));
        }

    }

    @Override
    public void onItemSelected(int menuId) {

        //Switch to appropriate menu
        switch(menuId) {

            //User POI manager
            case 31: {
                Intent poiListIntent = new Intent(MenuContentManager.this, UserPoiManager.class);
                startActivity(poiListIntent);
            }
            break;

            //Advice to drivers
            case 40: {
                Intent advicesIntent = new Intent(MenuContentManager.this, AdviceToDrivers.class);
                startActivity(advicesIntent);
            }
            break;

            //Journey records
            case 19: {
                //Start journey record list intent
                Intent journeyRecordsIntent = new Intent(MenuContentManager.this, JourneyRecords.class);
                startActivity(journeyRecordsIntent);
            }
            break;

            //Maps data
            case 85: {

                //Start downloadable content activity
                Intent downloadableMapsIntent = new Intent(this, DownloadableContent.class);
                // Entries 85 and 86 open the same activity and differ only in these two flags,
                // which are always set opposite to each other.
                downloadableMapsIntent.putExtra("showMapDownload", true);
                downloadableMapsIntent.putExtra("showVoiceDownload", false);
                startActivity(downloadableMapsIntent);
            }
            break;

            //Voice languages
            case 86: {

                //Start downloadable voice activity
                Intent downloadableVoiceIntent = new Intent(this, DownloadableContent.class);
                downloadableVoiceIntent.putExtra("showVoiceDownload", true);
                downloadableVoiceIntent.putExtra("showMapDownload", false);
                startActivity(downloadableVoiceIntent);
            }
            break;

            // Ids without a case, including ones not added in onItemsChanged, start nothing.
            default:
                break;
        }

    }
}
