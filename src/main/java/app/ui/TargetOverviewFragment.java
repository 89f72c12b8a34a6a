/*
 * Shows the panel for one selected map target: its name and address lines, an optional icon and
 * more-info label, an options menu, a share intent holding the target position, and a pager of
 * nearby parking places. setData reads the interface type and the target from a Bundle and fills
 * the views; it runs from onViewCreated, from onActivityCreated and each time the panel is shown
 * again. A parking search runs in FindPoisTask and reports through poisLoadCallback, which fills
 * parkingTargets for ParkingPagerAdapter and for the arrow and map updates. The instance is
 * retained, so the target, the parking list and the task outlive the views, which onViewCreated
 * looks up again.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.install.CameraPageHost;
import app.install.ContentListener;
import app.install.InfoPanel;
import app.install.InterfaceSwitcher;
import app.install.ResultListener;
import app.navigation.ui.MapInterfaceType;
import app.navigation.ui.ToolbarFragment;
import app.navigation.ui.WaypointLoadTask;
import app.navigation.ui.features.Feature;
import app.navigation.ui.features.FeatureFlags;
import app.startup.TargetRenameListener;

import com.evritro.activities.Map;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.PoiInfo;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TargetOverviewFragment extends ToolbarFragment implements ContentListener, CameraPageHost {

    /**
     * Tag of the location dialog in the parent fragment manager, so onViewCreated can find that
     * dialog again after recreation.
     */
    private static final String GPS_MESSAGE_FRAGMENT = "gpsMessageBox";
    private static final String ADD_TO_FAVORITES_DIALOG = "addToFavoritesDialog";

    /**
     * Menu item ids; they must stay distinct because onOptionsItemSelected dispatches on them.
     */
    private static final int ADD_TO_FAVORITES_ITEM = 1107;
    private static final int ADD_TO_WAYPOINTS_ITEM = 1109;
    private static final int ADD_TO_USER_POIS_ITEM = 1110;
    private static final int BLOCK_PASSAGE_ITEM    = 1111;
    private static final int SEND_POSITION_ITEM    = 1112;

    public OverviewListener overviewListener = null;
    public InfoPanel mapOverlay = null;
    public InterfaceSwitcher routeFinderListener = null;

    /**
     * Last Bundle passed to setData; refreshOverview and the waypoint action reuse it.
     */
    public Bundle fragmentArgs = new Bundle();

    public MapInterfaceType interfaceType = MapInterfaceType.OVERVIEW_INTERFACE;

    /**
     * Both start as empty objects, so code that reads them before the first setData with a target,
     * such as shareTargetPosition, gets an object and not null.
     */
    public TargetItem selectedTarget = new TargetItem();
    public PoiTargetItem selectedPoiTarget = new PoiTargetItem();

    /**
     * True only for type 5 targets whose extra info has a phone, e-mail or web entry; setData sets
     * it.
     */
    public boolean hasAdditionalInfo = false;

    public ImageView targetIcon;
    public TextView targetName;
    public TextView targetAddress;
    public TextView targetSecondary;

    public FloatingActionButton findRouteButton;

    public TextView moreInfoText;
    public LinearLayout moreInfoContainer;

    public MessageDialogFragment gpsMessageBox;

    public ShareActionProvider shareActionProvider;

    public ConstraintLayout poisContainer;
    public MaterialButton poisSearchButton;
    public ProgressBar progressBar;
    public ViewPager poisViewPager;
    public RelativeLayout poisViewPagerContainer;

    public ParkingPagerAdapter poisPagerAdapter;
    public ImageView leftArrow;
    public ImageView rightArrow;

    public boolean pendingLoad = false;

    /**
     * Parking search that is running or has finished; it is kept across detach so its callback can
     * be set again on reattach.
     */
    public FindPoisTask findPoisTask = null;

    /**
     * Parking places shown by the pager; each search result replaces the list and showEmptyState
     * empties it.
     */
    public List<TargetItem> parkingTargets = new ArrayList<>();

    /**
     * Runs the navigation answer of the location dialog, and does so only when the
     * navigation-control feature flag is present and true.
     */
    public final DialogInterface.OnClickListener navigateClickListener = new OverviewOwner(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Navigation can only be controlled when the feature is enabled
            Boolean navigationEnabled = FeatureFlags.flags.get(Feature.NAVIGATION_CONTROL);
            if(navigationEnabled == null || !navigationEnabled){
                return;
            }
            // While navigation runs, the user must first confirm that the current route will be
            // cancelled; the this passed on is the listener itself, whose fragment field leads
            // back to this overview.
            if(NativeInterface.isNavigating()){
                MessageDialogFragment messageDialog = MessageDialogFragment.newMessageDialog(getString(R.string.Currently_the_naviagtion_is_in_progress__This_operation_will_cancel_the_current_route_),
                        11);
                messageDialog.positiveListener = new EndJourneyClickListener(this);
                messageDialog.show(getActivity().getSupportFragmentManager(), "messageBox");
            }
            else{
                // With no parking found, the route to the target starts at once through the map
                // activity; otherwise the user is asked first, and each answer goes to a listener
                // built on this one.
                if(parkingTargets.isEmpty()){
                    if(overviewListener != null)
                        ((Map) overviewListener).startRouteToTarget(selectedTarget);
                }
                else{
                    MessageDialogFragment messageDialog = MessageDialogFragment.newMessageDialog(getString(R.string.Do_you_want_to_navigate_to_the_selected_parking_),
                            4);
                    messageDialog.positiveListener = new TargetSelectListener(this);
                    messageDialog.negativeListener = new ConfirmClickListener2(this);
                    messageDialog.show(getActivity().getSupportFragmentManager(), "messageBox");
                }
            }
        }
    };

    public final DialogInterface.OnClickListener gpsDialogListener = new LocationSettingsListener(this);

    /**
     * Receives the parking search result; onDetach takes it off the task and onAttach sets it
     * again, so view updates happen through the attached fragment.
     */
    public final ResultListener<List<TargetItem>> poisLoadCallback = new ResultListener<List<TargetItem>>() {
        @Override
        public void onResult(List<TargetItem> data) {
            parkingTargets = data;
            // A non-empty result swaps the search button for the pager and shows page 0;
            // updateArrowsAndZoom is called directly for that page and not left to a page-change
            // event.
            if(!parkingTargets.isEmpty()){
                poisSearchButton.setVisibility(View.GONE);
                poisViewPagerContainer.setVisibility(View.VISIBLE);
                poisPagerAdapter.notifyDataSetChanged();
                poisViewPager.setCurrentItem(0);
                updateArrowsAndZoom(TargetOverviewFragment.this, 0);
            }
            else{
                // An empty result keeps the button and changes its label to the no-parking
                // message.
                if(poisSearchButton != null)
                    poisSearchButton.setText(R.string.No_parking_found);
            }
        }

        // onStart shows the button and the spinner and hides the pager; onFinish hides only the
        // spinner, so what stays visible is left to onResult.
        @Override
        public void onStart(String message) {
            poisSearchButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            poisViewPagerContainer.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            progressBar.setVisibility(View.GONE);
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_overview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        targetIcon = null;
        targetName = null;
        targetAddress = null;
        targetSecondary = null;

        findRouteButton = null;
        moreInfoText = null;
        moreInfoContainer = null;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(null);
        }
        shareActionProvider = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        overviewListener = null;
        mapOverlay = null;
        routeFinderListener = null;

        // Takes the callback off the task so that the task no longer refers to this fragment's
        // listener while it is detached.
        if(findPoisTask != null)
            findPoisTask.listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reattaches the callback only while the search has not yet delivered, pairing with the
        // detach in onDetach.
        if(findPoisTask != null && !findPoisTask.isDelivered()){
            findPoisTask.setListener(poisLoadCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as parkingTargets and findPoisTask across
        // configuration changes, while the views are built again.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A dialog restored by the fragment manager keeps its tag but not its listener fields, so
        // both answers are wired again: positive to the location-settings listener, negative to
        // navigation.
        gpsMessageBox = (MessageDialogFragment)getParentFragmentManager().findFragmentByTag(GPS_MESSAGE_FRAGMENT);
        if(gpsMessageBox != null){
            gpsMessageBox.positiveListener = gpsDialogListener;
            gpsMessageBox.negativeListener = navigateClickListener;
        }

        targetIcon = view.findViewById(R.id.target_icon);
        targetName = view.findViewById(R.id.target_name);
        targetAddress = view.findViewById(R.id.target_desc_1);
        targetSecondary = view.findViewById(R.id.target_desc_2);

        if (targetName != null)
            targetName.setOnClickListener(new FocusTargetClickListener(TargetOverviewFragment.this));

        findRouteButton = view.findViewById(R.id.find_route);
        // The route button goes through a location check first; navigateClickListener runs from
        // the dialog that check can show.
        if (findRouteButton != null)
            findRouteButton.setOnClickListener(new GpsCheckClickListener(TargetOverviewFragment.this));

        moreInfoText = view.findViewById(R.id.more_info);
        View descriptionContainer = view.findViewById(R.id.description_container);
        if (descriptionContainer != null)
            descriptionContainer.setOnClickListener(new ToggleMoreInfoClickListener(TargetOverviewFragment.this));

        moreInfoContainer = view.findViewById(R.id.more_info_container);
        // Animates the more-info container as its children appear or vanish.
        moreInfoContainer.setLayoutTransition(new LayoutTransition());

        // A hidden panel is not filled now; onHiddenChanged fills it once it is shown.
        if(!isHidden())
            setData(fragmentArgs, false);

        poisSearchButton = view.findViewById(R.id.pois_search_action);
        if(poisSearchButton != null)
            poisSearchButton.setOnClickListener(new StartTaskClickListener(TargetOverviewFragment.this));
        progressBar = view.findViewById(R.id.progressbar);
        poisContainer = view.findViewById(R.id.pois_container);

        poisViewPagerContainer = view.findViewById(R.id.pois_viewpager_container);
        // Uses the child fragment manager so the parking pages belong to this fragment.
        poisPagerAdapter = new ParkingPagerAdapter(getChildFragmentManager());
        poisViewPager = view.findViewById(R.id.pois_viewpager);
        poisViewPager.setAdapter(poisPagerAdapter);
        // Selecting a page greys the arrow at each end of the list and moves the map to that
        // parking place.
        poisViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateArrowsAndZoom(TargetOverviewFragment.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);

        leftArrow.setOnClickListener(new PreviousPageClickListener(this));
        rightArrow.setOnClickListener(new NextPageClickListener(this));

        // Only a fresh start empties the parking list; after recreation the retained list is shown
        // again by updatePoisVisibility.
        if (savedInstanceState == null)
            showEmptyState();

        updatePoisVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        // Refills the panel each time it becomes visible, because onViewCreated skips filling a
        // hidden panel.
        if(!hidden)
            refreshOverview();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The four actions are always added, but the share item only once onActivityCreated has
        // built the provider.
        MenuItem item = menu.add(Menu.NONE, ADD_TO_FAVORITES_ITEM, Menu.NONE, getString(R.string.Add_to_favorites))
                .setIcon(R.drawable.ic_menu_favorite_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(Menu.NONE, ADD_TO_WAYPOINTS_ITEM, Menu.NONE, getString(R.string.Add_to_waypoints))
                .setIcon(R.drawable.ic_menu_addwaypoint_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(Menu.NONE, ADD_TO_USER_POIS_ITEM, Menu.NONE, getString(R.string.Add_to_user_POIs))
                .setIcon(R.drawable.ic_menu_addpoi_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(Menu.NONE, BLOCK_PASSAGE_ITEM, Menu.NONE, getString(R.string.Block_passage))
                .setIcon(R.drawable.ic_menu_block_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        if (shareActionProvider != null) {
            item = menu.add(Menu.NONE, SEND_POSITION_ITEM, Menu.NONE, getString(R.string.Send_position));
            MenuItemCompat.setActionProvider(item, shareActionProvider);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        switch(item.getItemId()){
            case ADD_TO_FAVORITES_ITEM: {
                if(overviewListener != null){
                    TargetItem targetItem = null;
                    Map map = (Map) overviewListener;
                    // The favourite is taken from the map activity's interface data, not from
                    // fragmentArgs, and no dialog opens when the key is missing or its value is
                    // null.
                    if(map.interfaceData.containsKey("targetItem"))
                        targetItem = map.interfaceData.getParcelable("targetItem");
                    if(targetItem != null){
                        // The input dialog is prefilled with the target name, and a
                        // TargetRenameListener holding the target and the menu item is set as its
                        // callback.
                        TextInputDialog inputDialog = TextInputDialog.newInstance(map.getString(R.string.Add_to_favorites), targetItem.description.name, null);
                        TargetRenameListener renameListener = new TargetRenameListener(targetItem, item);
                        inputDialog.callback = renameListener;
                        inputDialog.show(map.getSupportFragmentManager(), ADD_TO_FAVORITES_DIALOG);
                    }
                }

                break;
            }
            case ADD_TO_WAYPOINTS_ITEM: {
                // Copies the arguments, so fragmentArgs itself never gets the addRouteWaypoint
                // flag.
                Bundle newArgs = new Bundle();
                newArgs.putAll(fragmentArgs);
                newArgs.putBoolean("addRouteWaypoint", true);
                if(routeFinderListener != null)
                    routeFinderListener.switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, newArgs, true);
                break;
            }
            case ADD_TO_USER_POIS_ITEM: {
                if(overviewListener != null) {
                    Map map = (Map) overviewListener;
                    PoiEditDialog.newInstance(selectedTarget, true, false).show(map.getSupportFragmentManager(), null);
                }
                return true;
            }
            case BLOCK_PASSAGE_ITEM: {
                if(overviewListener != null) {
                    Map map = (Map) overviewListener;
                    JamPointEditDialog blockDialog = new JamPointEditDialog();
                    Bundle dialogArgs = new Bundle();
                    // The dialog gets the selected target and a flag that it was opened from the
                    // map, and it also gets the map activity as its controller.
                    dialogArgs.putParcelable("target", selectedTarget);
                    dialogArgs.putBoolean("fromMap", true);
                    blockDialog.setArguments(dialogArgs);
                    blockDialog.mapController = map;
                    blockDialog.show(map.getSupportFragmentManager(), null);
                }
                break;
            }
            // The share item and unknown ids return false, so this fragment does not claim them.
            case SEND_POSITION_ITEM:
            default:
                return false;
        }

        return true;
    }

    /**
     * Stores state as the current arguments, sets the interface type, then fills the panel from
     * its targetItem; with fromSavedState true only the arguments and the type change.
     */
    @Override
    public void setData(Bundle state, boolean fromSavedState) {
        fragmentArgs = state;

        // An absent key counts as 3, which is the overview; codes 0 to 11 each pick a type, and
        // any other code, such as 12, falls back to the map interface.
        switch(state.getInt("mapInterfaceType", 3)){

            case 0:
                interfaceType = MapInterfaceType.ALL_INTERFACE;
                break;
            case 1:
                interfaceType = MapInterfaceType.MAP_INTERFACE;
                break;
            case 2:
                interfaceType = MapInterfaceType.CAR_INTERFACE;
                break;
            case 3:
                interfaceType = MapInterfaceType.OVERVIEW_INTERFACE;
                break;
            case 4:
                interfaceType = MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                break;
            case 5:
                interfaceType = MapInterfaceType.CHOOSE_INTERFACE;
                break;
            case 6:
                interfaceType = MapInterfaceType.CAMERA_INTERFACE;
                break;
            case 7:
                interfaceType = MapInterfaceType.SEARCH_INTERFACE;
                break;
            case 8:
                interfaceType = MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                break;
            case 9:
                interfaceType = MapInterfaceType.ROUTE_FINDER_INTERFACE;
                break;
            case 10:
                interfaceType = MapInterfaceType.ITINERARY_INTERFACE;
                break;
            case 11:
                interfaceType = MapInterfaceType.CONGESTION_DETOUR_INTERFACE;
                break;
            default:
                interfaceType = MapInterfaceType.MAP_INTERFACE;
        }

        // Without a target nothing is refreshed, and the views keep their previous content.
        if(!fragmentArgs.containsKey("targetItem")){
            return;
        }

        if(fromSavedState)
            return;

        selectedTarget = fragmentArgs.getParcelable("targetItem");

        if(selectedTarget == null)
            return;

        // Asks the native side to focus the target by its id and type before the views are filled.
        NativeInterface.focusTarget(selectedTarget.id, selectedTarget.type, true);

        // The icon is hidden first and only shown again by updateTargetIcon when a drawable is
        // found.
        if(targetIcon != null) {
            targetIcon.setVisibility(View.GONE);
            updateTargetIcon();
        }
        String targetWords1 = "";
        String targetWords2 = "";
        // With no street number the city goes on the first line and the second stays empty;
        // otherwise the first line is the street number and the second the city.
        if(selectedTarget.address.streetNumber.isEmpty()){
            targetWords1 = selectedTarget.address.postalCity;
        }
        else{
            targetWords1 = selectedTarget.address.streetNumber;
            targetWords2 = selectedTarget.address.postalCity;

        }

        if (targetName != null)
            targetName.setText(selectedTarget.description.name);
        if (targetAddress != null)
            targetAddress.setText(targetWords1);
        if (targetSecondary != null)
            targetSecondary.setText(targetWords2);

        // For type 5 targets with extra info both lines are replaced: first the extra address or
        // else the target address, then the description; if that address text is empty, the
        // description moves up to the first line.
        if(selectedTarget.type == 5){
            selectedPoiTarget = new PoiTargetItem(selectedTarget);
            PoiInfo info = selectedPoiTarget.getAdditionalInfo();
            if(info != null){
                String ta1;
                if(info.getAddress().isEmpty())
                    ta1 = selectedTarget.address.toString();
                else
                    ta1 = info.getAddress();
                String ta2 = "";

                if(ta1.isEmpty())
                    ta1 = info.description;
                else
                    ta2 = info.description;

                if(targetAddress != null)
                    targetAddress.setText(ta1);
                if(targetSecondary != null)
                    targetSecondary.setText(ta2);
            }
        }

        // Hides each line whose final text is empty, so a target that has only a city shows one
        // line.
        if(targetAddress != null)
            targetAddress.setVisibility(targetAddress.getText().length() == 0 ? View.GONE : View.VISIBLE);

        if(targetSecondary != null)
            targetSecondary.setVisibility(targetSecondary.getText().length() == 0 ? View.GONE : View.VISIBLE);

        // The secondary line is cut to a single line exactly when the more-info label is shown.
        hasAdditionalInfo = selectedTarget.type == 5 && (!selectedPoiTarget.getAdditionalInfo().phone.isEmpty() || !selectedPoiTarget.getAdditionalInfo().email.isEmpty() || !selectedPoiTarget.getAdditionalInfo().web.isEmpty());
        if(targetSecondary != null)
            targetSecondary.setSingleLine(hasAdditionalInfo);
        if(moreInfoText != null)
            moreInfoText.setVisibility(hasAdditionalInfo ? View.VISIBLE : View.GONE);

        // Rebuilds the share intent for the new target.
        shareTargetPosition();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider needs the activity, so it is made here, and then the share intent, the icon
        // and the panel are brought up to date.
        shareActionProvider = new ShareActionProvider(getActivity());
        shareTargetPosition();

        updateTargetIcon();

        refreshOverview();
    }

    /**
     * Shows the target of the current arguments again, as when the panel comes back into view.
     */
    public final void refreshOverview() {
        setData(fragmentArgs, false);
    }

    @Override
    public void updateMapPadding() {
        // Only the visible overview panel reports its area to the map overlay.
        if (null == getView() || !isVisible() || interfaceType != MapInterfaceType.OVERVIEW_INTERFACE) {
            return;
        }

        View view = getView();
        boolean lands = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mapOverlay != null) {
            Context context = getContext();

            // With a context, the theme's action bar height in pixels replaces the starting value;
            // getDimensionPixelSize gives -1 when the attribute does not resolve.
            int actionBarSize = R.attr.actionBarSize;
            if (context != null) {/* validate that we hold a valid context to work with */
                final TypedValue _value = new TypedValue();
                final int[] _textSizeAttr = new int[] {R.attr.actionBarSize };

                TypedArray typedArray = context.obtainStyledAttributes(_value.data, _textSizeAttr);
                actionBarSize
                        = typedArray.getDimensionPixelSize(0, -1);
                typedArray.recycle();
            }
            // In portrait, with a 56 px action bar and a 400 px view, this gives Rect(0, 76, 0,
            // 420); in landscape the right edge is the width plus 20 and the bottom is 0.
            mapOverlay.updateBoundingRectFromFragment(new Rect(
                    0, actionBarSize + 20,
                    lands ? view.getWidth() + 20 : 0,
                    lands ? 0 : view.getHeight() + 20
            ));
        }
    }

    /**
     * Resets the parking area to its search state: container and button shown, spinner and pager
     * hidden, list emptied.
     */
    public final void showEmptyState(){
        if(poisContainer != null)
            poisContainer.setVisibility(View.VISIBLE);
        if(poisSearchButton != null)
            poisSearchButton.setVisibility(View.VISIBLE);
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
        if(poisViewPagerContainer != null)
            poisViewPagerContainer.setVisibility(View.GONE);
        parkingTargets.clear();
    }

    public final void shareTargetPosition(){
        // Needs the provider and an attached fragment, because getString depends on the host
        // context.
        if(shareActionProvider != null && isAdded()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            WgsPosition targetPos = (WgsPosition) NativeInterface.getTargetWgsPos(selectedTarget.id, 8);

            // Without a position the previous share intent stays in place.
            if(targetPos == null)
                return;

            // The raw values are divided by 1e7 for the links, so 500000000 becomes 50.0, while
            // formatGpsCoord gets the raw values with longitude first.
            double lat = targetPos.getLatitude() / 1e7;
            double lon = targetPos.getLongitude() / 1e7;
            String coordinates = String.format(Locale.US, "%s, %s",
                    NativeInterface.formatGpsCoord(targetPos.getLongitude(), true),
                    NativeInterface.formatGpsCoord(targetPos.getLatitude(), false)
            );
            String mapsUri = String.format(Locale.US, "http://maps.navapp.example/%f,%f?n=%s", lat, lon, Uri.encode(selectedTarget.description.name));
            String googleMapsUri = String.format(Locale.US, "http://maps.google.com/maps?&q=%f+%f", lat, lon);
            // Fills the message template with the formatted coordinates, an empty second argument,
            // two map links built from the same position, and a product page link.
            String text = String.format(getString(R.string.My_approximate_position_is___1__2__View_position_on_map__3__For_more_information_about_Dynavix_navigation_for_Android_go_to___4), coordinates, "", mapsUri, googleMapsUri, "https://www.navapp.example/cs/produkty/navapp-pro-android");

            shareIntent.setType("text/html");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.Evritro___my_position));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    public final void updateTargetIcon(){
        // Only type 5 targets get an icon, looked up by the name fc_icon_ plus iconResource, so 12
        // gives drawable/fc_icon_12; a name that does not exist gives 0 and leaves the icon as it
        // was.
        if(selectedTarget.type == 5 && targetIcon != null && getActivity() != null){
            int resourceId = getResources().getIdentifier("drawable/fc_icon_" + selectedTarget.iconResource, "drawable", getActivity().getPackageName());
            if(resourceId > 0) {
                targetIcon.setImageResource(resourceId);
                targetIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches the parking area to the current list without changing it: the button when the list
     * is empty, the pager otherwise.
     */
    public final void updatePoisVisibility(){
        if(poisContainer != null)
            poisContainer.setVisibility(View.VISIBLE);

        if(parkingTargets.isEmpty()){
            if(poisSearchButton != null)
                poisSearchButton.setVisibility(View.VISIBLE);
            if(poisViewPagerContainer != null)
                poisViewPagerContainer.setVisibility(View.GONE);
        }
        else{
            if(poisViewPagerContainer != null)
                poisViewPagerContainer.setVisibility(View.VISIBLE);
            if(poisSearchButton != null)
                poisSearchButton.setVisibility(View.GONE);
        }
    }

    /**
     * The position must be a valid index into parkingTargets, and both arrows must already be
     * found. With 3 places, page 0 greys the left arrow and page 2 the right one, and a single
     * place greys both.
     */
    public static void updateArrowsAndZoom(TargetOverviewFragment self, int position){
        if(position == 0)
            self.leftArrow.setColorFilter(ContextCompat.getColor(self.leftArrow.getContext(), R.color.background_grey));
        else
            self.leftArrow.clearColorFilter();

        if(position == self.parkingTargets.size() - 1)
            self.rightArrow.setColorFilter(ContextCompat.getColor(self.rightArrow.getContext(), R.color.background_grey));
        else
            self.rightArrow.clearColorFilter();

        // Bounces the chosen parking place on the map, then zooms to the selected target together
        // with that place.
        NativeInterface.bounceTarget(self.parkingTargets.get(position).id, 8);
        NativeInterface.zoomTargets(self.selectedTarget, self.parkingTargets.get(position));
    }

    public interface OverviewListener {
    }

    /**
     * A dialog answer that acts for the overview it belongs to.
     */
    public abstract class OverviewOwner implements DialogInterface.OnClickListener {
        /**
         * Captures the enclosing fragment, so listeners given this object can reach the overview.
         */
        public final TargetOverviewFragment fragment = TargetOverviewFragment.this;
    }

    /**
     * Builds one ParkingViewFragment per entry of parkingTargets, so notifyDataSetChanged is
     * needed after the list changes.
     */
    public class ParkingPagerAdapter extends FragmentPagerAdapter {

        public ParkingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The distance to the selected target is passed scaled by 100 and cut to an int, so
            // 1.234 becomes 123.
            float distance = WgsPosition.distanceBetween(parkingTargets.get(position).getWgsPosition(), selectedTarget.getWgsPosition());
            TargetItem targetItem = parkingTargets.get(position);
            Fragment fragment = new ParkingViewFragment();
            Bundle args = new Bundle();
            args.putParcelable("parkingItem", targetItem);
            args.putInt("distanceFromPin", (int) (distance * 100));
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return parkingTargets.size();
        }

        @Override
        public long getItemId(int position){
            return parkingTargets.get(position).id;
        }
    }

    /**
     * Searches parking near selectedTarget, which is read when the task runs and not when it is
     * created.
     */
    public class FindPoisTask extends WaypointLoadTask<List<TargetItem>> {

        public FindPoisTask(ResultListener<List<TargetItem>> listener) {
            super(listener);
        }

        @Override
        public List<TargetItem> doInBackground(Void... voids) {
            // Copies the returned array into an ArrayList, so that the list can be changed later,
            // as showEmptyState does when it calls clear().
            return new ArrayList<>(Arrays.asList(NativeInterface.findNearestPois(15008, selectedTarget.id, 8, 300000, "")));
        }
    }
}
