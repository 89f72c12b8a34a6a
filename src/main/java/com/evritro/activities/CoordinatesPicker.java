package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.CoordinatePickerFragment;
import app.ui.MessageDialogFragment;
import app.navigation.ui.AdapterException;
import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.TitleSubtitleSpinnerAdapter;
import app.navigation.ui.LocationProvider;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.SlidingTabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

/**
 * Activity to pick a position by its WGS coordinates.
 */

public class CoordinatesPicker extends ToolbarActivityWrapper {

    //--Internal classes--

    /**
     * A not visual fragment to store the data in the configuration changes.
     */
    public static class RetainedFragment extends LayoutAwareFragment {

        //-Member variables-----------------------------------------------------------------

        public CoordinatePickerFragment latitudeModel;
        /**
         * Held here so the picker fragments outlive activity recreation; the pages and the dual
         * pane frames read both fields directly.
         */
        public CoordinatePickerFragment longitudeModel;

        //-Constructors----------------------------------------------------------------------

        public RetainedFragment() {
        }

        //-----------------------------------------------------------------


        /**
         * Keep this fragment across configuration changes.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setRetainInstance(true);
        }

        //-----------------------------------------------------------------

    }

    /**
     * The pager adapter used to display pages.
     */
    public class CoordinatesPagerAdapter extends FragmentStatePagerAdapter {


        //-Constructors----------------------------------------------------------------------

        /**
         * Constructor.
         *
         * @param fragmentManager The fragment manager this adapter will use.
         */
        public CoordinatesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        //-----------------------------------------------------------------

        /**
         * Return the fragment to use for a page at a given position.
         *
         * @param position The page position that requires a fragment.
         *
         * @return The <code>Fragment</code> to be displayed for the given page.
         */
        @Override
        public Fragment getItem(int position) {

            // Page 0 is latitude and page 1 longitude, the same indexes passed to newInstance; any
            // other position yields null.
            switch (position) {
                case 0:
                    return retainedFragment.latitudeModel;
                case 1:
                    return retainedFragment.longitudeModel;
            }

            return null;
        }
        //-----------------------------------------------------------------

        /**
         * Get the number of pages to display.
         *
         * @return The number of pages this adapter is handling.
         */
        @Override
        public int getCount() {
            // Must match the positions handled in getItem; a larger count would ask for pages that come
            // back null.
            return 2;
        }

        /**
         * Tells the <code>ViewPager</code> the item doesn't exist anymore.
         *
         * @param object The <code>Fragment</code> from which we query the adapter
         *               <code>POSITION_NONE</code> which will be the result.
         */
        @Override
        public int getItemPosition(Object object) {
            //POSITION_NONE
            return -2;
        }

        //-----------------------------------------------------------------

        /**
         * Return the title of the given page.
         *
         * @param position The position of the page, zero-based index.
         *
         * @return The requested page title.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {

                case 0:
                    // Titles follow the same order as the pages.
                    return getString(R.string.Latitude__Y_);
                case 1:
                    return getString(R.string.Longitude__X_);
            }

            return null;
        }

        //-----------------------------------------------------------------
    }

    //--Member variables--

    //Coordinate format.
    public int coordinateFormat;
    /**
     * Kept from onCreate so the spinner listener can store a newly chosen format.
     */
    public SharedPreferences prefs;

    //Location variable.
    public Location location = null;

    //Set when the activity is started to choose a target; the target is then returned as result.
    public boolean targetChoose;
    //View pager data.
    public CoordinatesPagerAdapter pagerAdapter = null;
    public Spinner formatSpinner = null;
    public ViewPager viewPager;
    public ActionBar actionBar;
    public SpinnerAdapter spinnerAdapter = null;
    //Both coordinate frames are shown at once.
    public boolean dualPane = false;
    //This fragment is not visual and will hold configuration changes.
    public RetainedFragment retainedFragment = null;
    public SlidingTabLayout tabLayout;

    //-----------------------------------------------------------------


    /**
     * The refresh text fields when coordinate format change.
     *
     * @param coordinatesPicker The this activity instance.
     */
    public static void refreshFragments(CoordinatesPicker coordinatesPicker) {

        //Create and add the fragments.
        coordinatesPicker.retainedFragment.latitudeModel = CoordinatePickerFragment.
                newInstance(coordinatesPicker.coordinateFormat, 0,
                        coordinatesPicker.getString(R.string.Latitude__Y_),
                        coordinatesPicker.location.getLatitude());

        // Index 1 marks the longitude field. Both fragments are rebuilt from location, not from
        // the fields, so the caller must copy the typed coordinates into location first, as the
        // format listener does.
        coordinatesPicker.retainedFragment.longitudeModel = CoordinatePickerFragment.
                newInstance(coordinatesPicker.coordinateFormat, 1,
                        coordinatesPicker.getString(R.string.Longitude__X_),
                        coordinatesPicker.location.getLongitude());

        //Refresh fragment frames at the same time.
        if (coordinatesPicker.dualPane) {

            // In dual pane mode the frames get the new instances here; in pager mode only the
            // adapter below is told to refresh.
            FragmentManager fragmentManager = coordinatesPicker.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.latitude_frame, coordinatesPicker.retainedFragment.latitudeModel,
                    "LatitudeFragment");
            fragmentTransaction.replace(R.id.longitude_frame, coordinatesPicker.retainedFragment.longitudeModel,
                    "LongitudeFragment");

            fragmentTransaction.commit();

            coordinatesPicker.getSupportFragmentManager().executePendingTransactions();
        }

        //Refresh the pager pages.
        if (coordinatesPicker.pagerAdapter != null) {
            // pagerAdapter stays null when the layout has no view pager.
            coordinatesPicker.pagerAdapter.notifyDataSetChanged();
        }

    }

    //-----------------------------------------------------------------

    /**
     * Find or create the retained fragment and the coordinate fragments.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        //Search retained fragment that holds coordinate values.
        FragmentManager f = getSupportFragmentManager();
        // The tag must match the one used when the fragment is added below, or a new retained
        // fragment would be made on every recreation.
        retainedFragment = (RetainedFragment) f.findFragmentByTag("RetainedFragment");

        //Create the retained fragment if does not exist.
        if (retainedFragment == null) {

            // The coordinate fragments are created only together with a new retained fragment;
            // afterwards the existing instances and their entered values are reused. location must
            // already be set at this point.
            retainedFragment = new RetainedFragment();
            FragmentTransaction fragmentTransaction = f.beginTransaction();

            fragmentTransaction.add(retainedFragment, "RetainedFragment");
            fragmentTransaction.commit();
            //Create and add the fragments.
            retainedFragment.latitudeModel = CoordinatePickerFragment.
                    newInstance(coordinateFormat, 0, getString(R.string.Latitude__Y_), location.getLatitude());

            retainedFragment.longitudeModel = CoordinatePickerFragment.
                    newInstance(coordinateFormat, 1, getString(R.string.Longitude__X_), location.getLongitude());
        }

        //Work in dual pane mode.
        if (dualPane) {

            // In dual pane mode fresh instances are built from location on every call, replacing
            // the retained ones.
            retainedFragment.latitudeModel = CoordinatePickerFragment.
                    newInstance(coordinateFormat, 0, getString(R.string.Latitude__Y_), location.getLatitude());

            retainedFragment.longitudeModel = CoordinatePickerFragment.
                    newInstance(coordinateFormat, 1, getString(R.string.Longitude__X_), location.getLongitude());
            //Add fragments on the same activity.
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.latitude_frame, retainedFragment.latitudeModel, "LatitudeFragment");
            fragmentTransaction.replace(R.id.longitude_frame, retainedFragment.longitudeModel, "LongitudeFragment");

            fragmentTransaction.commit();

            getSupportFragmentManager().executePendingTransactions();
        }
    }

    //-----------------------------------------------------------------

    /**
     * Copy the typed coordinates into location, so the dual pane frames rebuilt on resume keep them.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (dualPane) {
            location.setLatitude(retainedFragment.latitudeModel.readCoordinate());
            location.setLongitude(retainedFragment.longitudeModel.readCoordinate());
        }
    }

    //-----------------------------------------------------------------

    /**
     * Obtain the last known location, or an empty location if none is known.
     */
    public Location obtainLocation() {

        Location lastLocation;

        //Get current location last known position.
        LocationProvider locationProvider = LocationProvider.getInstance();
        lastLocation = locationProvider.getLastLocation();

        // Get location from provider.
        if (lastLocation == null) {
            // The fallback has latitude and longitude 0.0, which the Choose action later rejects.
            lastLocation = new Location("provider");
        }

        // Also stored in the field, so callers that ignore the return value still see it.
        location = lastLocation;

        return lastLocation;
    }

    /**
     * Handle the activity result from other child activities.
     *
     * @param requestCode Not used.
     * @param resultCode  If <code>0</code> means the result is not valid and instead of pushing the
     *                    child activity result upper to parent class, exit.
     * @param data        Activity result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // resultCode 0 is RESULT_CANCELED: a cancelled child leaves this picker open, while any
        // other result is passed on to the caller and this activity closes.
        if (resultCode == 0) return;

        setResult(resultCode, data);
        finish();
    }
    //-----------------------------------------------------------------

    /**
     * Initialize and restore the activity to initial state by create all UI components and restore
     * the state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Call first this function from base activity !!!
        try {
            initActivity(savedInstanceState);
        }
        catch (AdapterException e) {
            // When base set up fails, everything below is skipped.
            return;
        }

        //Restore saved preferences.
        prefs = this.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // The default 2 selects Seconds, the third spinner entry; the stored value is the spinner
        // index.
        coordinateFormat = prefs.getInt("inpuWgsFormat", 2);

        //Restore latitude and longitude after the rotate screen execution.
        if (savedInstanceState != null) {

            // Keys must match onSaveInstanceState; a missing key gives 0, which Choose treats as
            // no position.
            location = new Location("position");
            location.setLatitude(savedInstanceState.getDouble("latitude", 0));
            location.setLongitude(savedInstanceState.getDouble("longitude", 0));
        } else {
            //Restore last known position.
            location = obtainLocation();
        }

        //Set the application layout.
        setContentView(R.layout.coordinates_picker);
        //Title bar.
        setTitle(R.string.Coordinates);
        //Check if this activity is used to choose a target.
        targetChoose = getIntent().getBooleanExtra("targetChoose", false);

        //Detect if dual pane and view pager.
        dualPane = (findViewById(R.id.latitude_frame) != null) && (findViewById(R.id.longitude_frame) != null);

        ///Set action bar
        actionBar = getSupportActionBar();

        //Controller with Degree / Minute / Seconds.
        String[] dataSet = {
                getString(R.string.Degrees),
                getString(R.string.Minutes),
                getString(R.string.Seconds)
        };

        //Set spinner adapter.
        if (getSupportActionBar() != null) {

            spinnerAdapter =
                    new TitleSubtitleSpinnerAdapter(getSupportActionBar().getThemedContext(), R.string.Coordinates, dataSet);
        }

        //Load controller with units.
        formatSpinner = (Spinner) findViewById(R.id.spinner);
        formatSpinner.setAdapter(spinnerAdapter);
        // Set before the listener is attached; the callback that can still follow for this same
        // position is ignored by the check below.
        formatSpinner.setSelection(coordinateFormat);

        formatSpinner.
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        // Selecting the current format again, including that initial callback,
                        // must not rebuild the fragments and lose typed values.
                        if (pos == coordinateFormat) {
                            return;
                        }

                        SharedPreferences.Editor editor = prefs.edit();

                        //Before rebuild fragments save latitude and longitude to create the new
                        // fragments with the same spot.
                        location.setLatitude(retainedFragment.latitudeModel.readCoordinate());
                        // The fields are read before the switch, so the rebuilt fragments show the
                        // same spot in the new format.
                        location.setLongitude(retainedFragment.longitudeModel.readCoordinate());

                        // Positions map one to one to format values 0 to 2; any other position
                        // stores nothing and rebuilds nothing.
                        switch (pos) {

                            //Change to Degrees.
                            case 0:
                                coordinateFormat = 0;
                                // apply writes in the background; the field above already holds
                                // the new format for this session.
                                editor.putInt("inpuWgsFormat", 0);
                                editor.apply();

                                refreshFragments(CoordinatesPicker.this);

                                break;

                            //Change to Minutes.
                            case 1:
                                coordinateFormat = 1;
                                editor.putInt("inpuWgsFormat", 1);
                                editor.apply();

                                refreshFragments(CoordinatesPicker.this);

                                break;

                            //Change to Seconds.
                            case 2:
                                coordinateFormat = 2;
                                editor.putInt("inpuWgsFormat", 2);
                                editor.apply();

                                refreshFragments(CoordinatesPicker.this);

                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

        //Adjust the action bar display options.
        actionBar.setDisplayShowTitleEnabled(false);

        //Search the view pager on screen.
        //Set the view Pager adapter with the tabs titles.
        if ((viewPager == null) && ((viewPager = (ViewPager) findViewById(R.id.viewpager)) != null)) {

            // Only layouts with a view pager get the adapter and tabs; the null check on viewPager
            // limits this to once per instance.
            pagerAdapter = new CoordinatesPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            //Initialize the SlidingTabLayout.
            tabLayout = findViewById(R.id.sliding_tabs);

            //Sets color of indicator under selected tab.
            tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.secondaryAccent));
            tabLayout.setDistributeEvenly(true);

            //Set the ViewPager for the SlidingTabLayout.
            tabLayout.setViewPager(viewPager);

            // Setting custom OnPageChangeListener.
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

        }

    }

    //-----------------------------------------------------------------

    /**
     * Initialize the contents of the Activity's standard options menu. You should place your menu
     * items in to <var>menu</var>.
     *
     * @param menu The options menu in which you place your items.
     *
     * @return You must return true for the menu to be displayed; if you return false it will not
     * be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Set my position option.
        MenuItem aboutItem = menu.add(0, 5, 0, getString(R.string.My_position));

        // ID 5 must match the My position case in onOptionsItemSelected.
        aboutItem.setIcon(R.drawable.ic_menu_car_dark);
        aboutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        //Search position option.
        MenuItem searchItem = menu.add(0, 4, 0, getString(R.string.Choose));

        // ID 4 must match the Choose case in onOptionsItemSelected.
        searchItem.setIcon(R.drawable.ic_menu_ok_dark);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }


    /**
     * This hook is called whenever an item in your options menu is selected. The default
     * implementation simply returns false to have the normal processing happen (calling the item's
     * Runnable or sending a message to its Handler as appropriate). You can use this method for any
     * items for which you would like to do processing without those other facilities.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Return <code>false</code> to allow normal menu processing to proceed,
     * <code>true</code> to consume it here.
     *
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Close keyboard.
        View view = this.getWindow().getCurrentFocus();

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        //Interrogate model fragments first and read latitude and longitude.
        location.setLatitude(retainedFragment.latitudeModel.readCoordinate());
        // Every item, including those passed to the base class, first copies the field values into
        // location.
        location.setLongitude(retainedFragment.longitudeModel.readCoordinate());

        switch (item.getItemId()) {

            //Show the degrees / minutes / seconds my position.
            case 5:
                // Replaces the typed values with the last known position; with no fix both fields
                // show 0.
                location = obtainLocation();

                //Show my position in the coordinate fields.
                CoordinatePickerFragment latitudeModel = retainedFragment.latitudeModel;
                latitudeModel.coordinate = location.getLatitude();
                latitudeModel.resetApplyValues();

                CoordinatePickerFragment longitudeModel = retainedFragment.longitudeModel;
                longitudeModel.coordinate = location.getLongitude();
                longitudeModel.resetApplyValues();

                break;

            //Search coordinate option has been pressed, so try to identify the information on the
            // latitude and longitude by this way the system knows the search.
            case 4:

                //Create and fill the target.
                WgsPosition wgsPosition =
                        new WgsPosition(location.getLongitude(), location.getLatitude());

                // A coordinate of exactly 0 counts as unset and the item is consumed silently;
                // this also covers the empty fallback location.
                if ((wgsPosition.longitude == 0) || (wgsPosition.latitude == 0)) {
                    return true;
                }

                //Find target ID and show a result.
                int targetId = NativeInterface.translateTargetId(wgsPosition, 6);

                // A zero or negative ID means no target was found for the position.
                if (targetId <= 0) {
                    //Show warning message.
                    MessageDialogFragment dialogFragment =
                            MessageDialogFragment.
                                    newMessageDialog(getString(R.string.The_position_is_not_inside_current_selected_map_),
                                            3);

                    dialogFragment.show(getSupportFragmentManager(), "messageBox");
                } else {
                    //Create the map activity.
                    TargetItem target = NativeInterface.getTarget(targetId);

                    // A null target leaves the screen unchanged.
                    if (target != null) {
                        Intent intent = new Intent(getApplicationContext(), Map.class);

                        //Pass the target to the map activity.
                        intent.putExtra("targetItem", target);
                        intent.putExtra("mapInterfaceType", 3);

                        //Return the target.
                        if (targetChoose) {

                            // When started to choose a target, the intent carrying it goes back to
                            // the caller instead of opening the map.
                            setResult(RESULT_OK, intent);
                            finish();

                        } else { //In any other case continues.

                            startActivity(intent);
                        }

                        // Applied in both branches, after finish or startActivity.
                        overridePendingTransition(R.anim.delayed_right_slide_in,
                                R.anim.delayed_right_slide_out);
                    }

                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    //-----------------------------------------------------------------

    /**
     * Save the UI state change info into the <em>savedInstanceState</em>.
     * <p/>
     * The <em>savedInstanceState</em> Bundle is shown to be passed to <code>onCreate</code> and
     * <code>onRestoreInstanceState</code> only if the application is being <b><i>restored</i></b>
     * after having gone away for some time; if it is simply going to background, the
     * <em>savedInstanceState</em> is <u>not</u> used.
     *
     * @param savedInstanceState Saved instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        //Sync the dual pane fragments.
        if (dualPane) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(retainedFragment.latitudeModel);
            fragmentTransaction.remove(retainedFragment.longitudeModel);

            fragmentTransaction.commitAllowingStateLoss();

            getSupportFragmentManager().executePendingTransactions();
        }

        // Reads the fields, not location, so edits not yet copied survive recreation; keys must
        // match the restore in onCreate.
        savedInstanceState.putDouble("latitude", retainedFragment.latitudeModel.readCoordinate());
        savedInstanceState.putDouble("longitude", retainedFragment.longitudeModel.readCoordinate());
    }

    //-----------------------------------------------------------------

}
