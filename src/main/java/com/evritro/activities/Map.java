/*
 * Runs the main map screen as one activity that moves between interface types (map, car
 * navigation, overviews, search, route finder, itinerary, congestion screens) by showing, hiding
 * and replacing fragments instead of starting new activities. switchInterface pushes the current
 * type and a copy of interfaceData onto two parallel history lists, sets currentInterface and
 * calls refreshInterface. refreshInterface rebuilds the toolbar, places the fragments for the type
 * and passes interfaceData to the fragments registered for it in interfaceRegistry. Native events
 * reach nativeReceiver and promo messages reach promoReceiver as local broadcasts, both registered
 * in onResume and unregistered in onPause, and are routed to the fragment fields that onCreate
 * recovers by tag or creates. The map area is tracked in boundingRect and boundingRectMargin and
 * handed to NativeInterface, and a timer task checks every five seconds whether the system bars
 * must be hidden again in fullscreen car mode.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.CameraPagerFragment;
import app.ui.PromoCodeDialogFragment;
import app.ui.CameraDetailFragment;
import app.ui.UserGuideFragment;
import app.ui.MapControlsFragment;
import app.ui.RateAppDialog;
import app.ui.ListDialogFragment;
import app.ui.SettingsFragment;
import app.ui.HideOverlayRunnable;
import app.ui.RoutePositionCoroutine;
import app.ui.TargetOverviewFragment;
import app.ui.OverlayShowRunnable;
import app.ui.RealViewFragment;
import app.ui.DelayedRefreshRunnable;
import app.ui.RouteItineraryFragment;
import app.ui.CongestionDetourFragment;
import app.ui.MessageDialogFragment;
import app.ui.ProgressFragment;
import app.ui.UpdateListRunnable;
import app.ui.RefreshTask;
import app.ui.InfoFragment;
import app.ui.TargetSearchFragment;
import app.ui.AccessibilityNavigatorFragment;
import app.ui.AddCameraToFavoriteDialog;
import app.ui.RouteListUpdater;
import app.ui.PoiSearchFragment2;
import app.ui.MainMenuFragment;
import app.ui.MapFragment;
import app.ui.CongestionOverviewFragment;
import app.ui.QuickBarFragment;
import app.ui.BatteryRouteDialog;
import app.startup.MapModeDialogListener;
import app.startup.MapFindTargetListener;
import app.startup.MapRouteFinderTask;
import app.startup.MapDialogListener;
import app.startup.MapSearchFocusListener;
import app.startup.MapClearListener;
import app.startup.MapJourneyRecordEditTask;
import app.startup.MapInAppPurchaseListener;
import app.startup.MapRefreshTask;
import app.startup.MapBatteryRouteFinderTask;
import app.startup.FcdAcceptListener;
import app.startup.NoOpClickListener;
import app.startup.TrialActivationClickListener;
import app.startup.CarInterfaceListener;
import app.startup.AppKiller;
import app.startup.MapRef;
import app.startup.DownloadDialogClick;
import app.startup.PurchaseClick;
import app.startup.BackNavigation;
import app.startup.DownloadButtonClick;
import app.startup.NoOpDialogClick;
import app.navigation.ui.MapInterfaceType;
import app.navigation.ui.MultiMap;
import app.navigation.ui.AdapterException;
import app.audio.BluetoothAudioRouter;
import app.navigation.ui.LocationProvider;
import app.core.navigation.location.FusedLocationProvider;
import app.core.navigation.location.GpsLocationSource;
import app.viewmodel.CongestionBarViewModel;
import app.viewmodel.MapControlsViewModel;
import app.install.AppContextHolder;
import app.install.InterfaceSwitcher;
import app.install.InfoPanel;
import app.install.CameraPageHost;
import app.install.ContentListener;

import com.evritro.activities.common.MapActivityFlavorWrapper;
import com.evritro.activities.settings.SettingsActivity;
import com.evritro.common.gps.IndoorPositionService;
import com.evritro.common.RouteProbeInfo;
import com.evritro.common.WgsPosition;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.productmanager.PromoNotifierService;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.AutoZoomButton;
import com.evritro.widgets.CarAlerterAnnouncer;
import com.evritro.widgets.OpenGLView;
import com.evritro.widgets.SlidingTabLayout;
import com.evritro.widgets.TrafficUpdateInfoView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Main application interface.
 */
public class Map

        extends MapActivityFlavorWrapper

        implements InterfaceSwitcher, TargetOverviewFragment.OverviewListener,

        MainMenuFragment.MainMenuListener, TargetSearchFragment.StateProvider,

        AddCameraToFavoriteDialog.DismissCallback, UserGuideFragment.UserGuideCallback,

        PromoCodeDialogFragment.PromoCodeCallback, InfoPanel {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Navigation drawer with main menu
     */
    public DrawerLayout drawerLayout;

    /**
     * Standard toggle for navigation drawer
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Obtained from ViewModelProvider in onCreate, so it is scoped to the activity and survives
     * configuration changes. refreshCongestionData is called on every CONGESTION_CHANGED broadcast
     * and again at the end of each refreshInterface.
     */
    public CongestionBarViewModel mapViewModel;

    /**
     * Main menu
     */
    public MainMenuFragment menuFragment;

    /**
     * Interactive map
     */
    public MapFragment mapFragment;

    /**
     * Map controls above interactive map
     */
    public MapControlsFragment mapControlsFragment;

    /**
     * This is the fragment shown for both OVERVIEW_INTERFACE and MULTIMODAL_OVERVIEW_INTERFACE. It
     * goes into fragment_overview under the tag OverviewFragment and is put under both types in
     * interfaceRegistry.
     */
    public SettingsFragment overviewFragment;

    /**
     * Shown for ROUTE_FINDER_INTERFACE. It is also the routeListener of mapFragment, wired in
     * onCreate, and receives route variants through VARIANT_CHANGED broadcasts.
     */
    public ProgressFragment routeFinderFragment;

    /**
     * Shown for CAMERA_INTERFACE. Each refresh into that interface without keepFragment drops this
     * instance from fragmentListeners and replaces it with a new one, so other code must read the
     * field again after refreshInterface instead of keeping an old reference.
     */
    public CameraDetailFragment cameraDetailFragment;

    /**
     * Placed in fragment_overview for ITINERARY_INTERFACE and removed by every refresh that
     * removes the data fragments.
     */
    public RouteItineraryFragment routeItineraryFragment;

    /**
     * Quick bar of CAR_INTERFACE, placed in fragment_quickbar only while
     * NativeSerialCodes.isExpiredTimebomb returns false; a removing refresh only hides it.
     */
    public QuickBarFragment accessibilityFragment;

    /**
     * Panel host of CAR_INTERFACE: most nativeReceiver cases update its panels (speed, radar,
     * route progress, route probe, real view, lane assistant, camera preview). onCreate adds it
     * hidden; refreshInterface or a CONGESTION_CHANGED broadcast shows it.
     */
    public ListDialogFragment congestionBarFragment;

    /**
     * Shown for CONGESTION_OVERVIEW_INTERFACE. AVOID_CHANGED refreshes its list and
     * CAMERA_DOWNLOADED its camera preview.
     */
    public CongestionOverviewFragment congestionOverviewFragment;

    /**
     * Shown for CONGESTION_DETOUR_INTERFACE. ROUTE_PROBE_CHANGED stores each probe on it and, when
     * the offset is 0, uses its listener to return to CAR_INTERFACE.
     */
    public CongestionDetourFragment congestionDetourFragment;

    /**
     * Placed in accessibility_navigator_container in CAR_INTERFACE, and only while
     * NativeInterface.isNavigating returns true.
     */
    public AccessibilityNavigatorFragment accessibilityFragmentRef;

    /**
     * Search Fragment
     */
    public InfoFragment searchFragment;

    /**
     * User guide - only with first run
     */
    public UserGuideFragment userGuideFragment;

    /**
     * Placed in realview_container in CAR_INTERFACE. SHOW_REAL_VIEW and HIDE_REAL_VIEW toggle its
     * overlay on the UI thread of its activity.
     */
    public RealViewFragment realViewFragment;

    /**
     * Shown in search_poi_container in CAR_INTERFACE when interfaceData holds selectedFc. While it
     * is visible, a request for openNavigationDrawer removes it instead of opening the drawer.
     */
    public PoiSearchFragment2 searchPoiFragment;

    /**
     * Looked up in onCreate and set to GONE by every refresh that removes the data fragments.
     */
    public View routeItineraryContainer;

    /**
     * Snackbar for promo notifications
     */
    public Snackbar promoSnackbar;

    /**
     * Snackbar for product (map data) updates
     */
    public Snackbar productUpdateSnackbar;

    /**
     * Snackbar for premium licence and trial notifications
     */
    public Snackbar premiumSnackbar;

    /**
     * Repeated every 5 seconds to check the fullscreen state in car interface.
     */
    public TimerTask updateTask;

    /**
     * Set when the navigation to home target should be offered after the fragments resume.
     */
    public boolean homeTargetPending;

    /**
     * Data associated with the current interface.
     */
    public Bundle interfaceData = new Bundle();

    /**
     * Current interface, which is shown on the screen.
     */
    public MapInterfaceType currentInterface = MapInterfaceType.MAP_INTERFACE;

    /**
     * Interfaces, to which we will get back when pressing BACK button.
     */
    public final ArrayList<MapInterfaceType> backStackInterfaces = new ArrayList<MapInterfaceType>();

    /**
     * Bundle data corresponding to each saved interface.
     */
    public ArrayList<Bundle> backStackData = new ArrayList<Bundle>();

    /**
     * Listeners, which receive the interface data for given interface type.
     */
    public final MultiMap<MapInterfaceType, ContentListener> interfaceRegistry = new MultiMap<>();

    /**
     * Registered fragments, which are notified about layout measurement.
     */
    public final List<CameraPageHost> fragmentListeners = new ArrayList<CameraPageHost>();

    /**
     * Full size of the map view area.
     */
    public Rect boundingRect = new Rect();

    /**
     * Margins inside the bounding rect taken by the overlaying elements.
     */
    public Rect boundingRectMargin = new Rect();

    /**
     * Remember if there was a pending permission request.
     */
    public boolean pendingPermissionRequest = false;

    /**
     * Remember if there was a pending rate question.
     */
    public boolean pendingRateAppQuestion = false;

    /**
     * Remember if there was a pending continue-last-trip question.
     */
    public boolean pendingContinueRoute = false;

    /**
     * We are running Map in "pick-a-target" mode.
     */
    public boolean targetChooseMode = false;

    /**
     * Set when the activity state is being restored.
     */
    public boolean restoringState = false;

    /**
     * Runs FullscreenCheckTask. It is created in onCreate and cancelled and purged in onDestroy,
     * so the check stops with the activity.
     */
    public Timer updateTimer = null;

    /**
     * Callback for Product (Map) update Snackbar.
     */
    public final Snackbar.Callback productUpdateCallback = new Snackbar.Callback() {

        /**
         * If user dismissed Product update notification, never show it again.
         */
        @Override
        public void onDismissed(Snackbar snackbar, int event) {

            // Every dismiss event counts here, a tap on the Update action included. Afterwards
            // showProductUpdateSnackbar finds the setting false and shows nothing.
            NativeInterface.setConfigValueB("products.updateNotificationEnabled", false, true);
        }

        @Override
        public void onShown(Snackbar snackbar) {
        }
    };

    /**
     * Callback for premium Snackbar.
     */
    public final Snackbar.Callback premiumCallback = new Snackbar.Callback() {

        /**
         * If user dismissed trial period expired premium notification, never show it again.
         */
        @Override
        public void onDismissed(Snackbar snackbar, int event) {

            // The three listed project types never turn the setting off, so for them the expired
            // notice returns on each switch into the car interface and on each start.
            switch (NativeInterface.getAppInfoProjectType()) {
                case "com.evritro.project.vitkovice.aaa":
                case "com.evritro.project.truetrac":
                case "com.evritro.project.vitkovice.secu":
                    break;
                default:
                    // Dismiss events 0 and 1 are the Snackbar constants for a swipe and for a tap
                    // on the action. A timeout, a programmatic dismiss or a replacement by another
                    // snackbar leaves the setting on.
                    if (event != 0 && event != 1) {
                        break;
                    }
                    // The user config file is written right after the change, so the new value is
                    // stored at once.
                    NativeInterface.setConfigValueB("products.trialPremiumExpiredNotificationEnabled", false, false);
                    NativeInterface.writeUserConfigFile();
                    break;
            }
        }

        @Override
        public void onShown(Snackbar snackbar) {
        }
    };

    /**
     * Will continue in navigation to last trip destination.
     */
    public final DialogInterface.OnClickListener continueLastTripListener = new CarInterfaceListener(this);

    /**
     * The dialog listeners are kept in fields so that onCreate can attach them again to dialogs
     * restored under the same tags after recreation. cancelRouteListener is the negative choice of
     * both the continue-last-trip dialog and the exit-while-navigating dialog.
     */
    public final DialogInterface.OnClickListener cancelRouteListener = new MapClearListener(this);

    /**
     * Positive choice of both exit dialogs raised by onBackPressed when no history is left.
     */
    public final DialogInterface.OnClickListener exitAppListener = new MapDialogListener(this);

    /**
     * Positive choice of the dialog raised from the menu when no home target is set yet.
     */
    public final DialogInterface.OnClickListener homeTargetListener = new MapFindTargetListener(this);

    /**
     * Positive choice of the navigate-home question that onResumeFragments raises after a new home
     * target is saved.
     */
    public final DialogInterface.OnClickListener homeTargetSelectedListener = new MapModeDialogListener(this);

    /**
     * Shown only in SEARCH_INTERFACE; refreshInterface hides it at the start of every call.
     */
    public SlidingTabLayout slidingTabLayout = null;

    /**
     * In MAP_INTERFACE it is a visible, unfocused field with searchFocusListener attached. In
     * SEARCH_INTERFACE it is the focused query field. onNewIntent copies ACTION_SEARCH queries
     * into it.
     */
    public SearchView searchView = null;

    /**
     * Attached to the search view only in MAP_INTERFACE; SEARCH_INTERFACE and onDestroy detach it.
     */
    public final View.OnFocusChangeListener searchFocusListener = new MapSearchFocusListener(this);

    /**
     * Added in onCreate and removed in onDestroy, one registration and one removal per activity
     * instance.
     */
    public final FragmentManager.OnBackStackChangedListener fragmentBackStackListener = new BackNavigation(this);

    /**
     * Listener for notifications from native code.
     */
    public final BroadcastReceiver nativeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every action registered in onResume has its own case below. Any other action falls
            // to the default branch and is ignored.
            switch (intent.getAction()) {

                case "com.evritro.NativeReceiver.CONGESTION_CHANGED": {

                    // The view model is refreshed on every congestion change, whatever interface
                    // is current. The bar fragment itself may stay hidden.
                    mapViewModel.refreshCongestionData();

                    // The bar is updated here only when it is hidden and the car interface is
                    // current.
                    if (congestionBarFragment != null && congestionBarFragment.isHidden() && currentInterface == MapInterfaceType.CAR_INTERFACE) {
                        // The show uses a plain commit, so it only takes effect once the fragment
                        // manager runs it.
                        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                        f.show(congestionBarFragment);
                        f.commit();
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.SPEED_DATA_CHANGED": {

                    // Missing extras give speed 0 with no overspeed.
                    int speed = intent.getIntExtra("speedData", 0);
                    boolean overspeed = intent.getBooleanExtra("overspeed", false);
                    if (congestionBarFragment != null) {
                        congestionBarFragment.updateSpeedAlert(speed, overspeed);
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.MEASURE_LAYOUT": {

                    // Each registered fragment recomputes its map padding once per broadcast,
                    // because registerFragmentListener keeps the list free of duplicates.
                    for (CameraPageHost listener : fragmentListeners) {

                        listener.updateMapPadding();
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.RADAR_ANNOUNCED": {

                    // A missing count reads as -1. Like 0, it leaves the icon's visibility
                    // unchanged.
                    int count = intent.getIntExtra("radarAnnounced", -1);
                    if (congestionBarFragment != null) {
                        // The alerter panel is marked visible before the announcer is updated,
                        // even when the announcer view does not exist.
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.ALERTER_ANNOUNCER, true, false, 4);
                        CarAlerterAnnouncer alerterAnnouncer = congestionBarFragment.alerterAnnouncer;
                        if (alerterAnnouncer != null) {
                            // Cancel followed by start restarts the panel countdown from its
                            // beginning on every announcement.
                            alerterAnnouncer.timer.cancel();
                            alerterAnnouncer.timer.start();
                            ImageView announcerIcon = alerterAnnouncer.announcerIcon;
                            if (announcerIcon != null && count > 0) {
                                announcerIcon.setVisibility(View.VISIBLE);
                            }
                            if (alerterAnnouncer.listener != null) {
                                // The listener is told the announcer is visible when the icon
                                // exists and the count is positive, or else when the alert frame
                                // is visible. For example, count 0 with the frame VISIBLE gives
                                // true, and count 0 with the frame GONE gives false.
                                boolean f = true;
                                if (alerterAnnouncer.announcerIcon == null || count <= 0) {
                                    FrameLayout frame = alerterAnnouncer.alertFrame;
                                    if (frame == null || frame.getVisibility() != View.VISIBLE) {
                                        f = false;
                                    }
                                }
                                alerterAnnouncer.listener.onVisibilityChanged(f);
                            }
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.ROUTE_PROGRESS": {

                    int percentage = intent.getIntExtra("radarAnnounced", 100);
                    if (congestionBarFragment != null) {
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.ROUTE_PROGRESS, true, false, 4);
                        TextView progressPercentage = congestionBarFragment.progressPercentage;
                        if (progressPercentage != null) {
                            Locale locale = Locale.getDefault();
                            String format = "%d%%";
                            // The percentage is clamped to 0..98: 100 shows as 98% and -5 as 0%.
                            // The %% in the format prints a literal percent sign, and the default
                            // locale formats the digits.
                            Object[] args = new Object[] { Integer.valueOf(Math.max(Math.min(percentage, 98), 0)) };
                            String formatted = String.format(locale, format, Arrays.copyOf(args, args.length));
                            progressPercentage.setText(formatted);
                            // The progress timer is restarted on every update while the text view
                            // exists.
                            congestionBarFragment.progressTimer.cancel();
                            congestionBarFragment.progressTimer.start();
                        }
                        // refreshLayout runs even when the percentage view is missing, so the
                        // panel flag set above is still applied.
                        congestionBarFragment.refreshLayout();
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.VARIANT_CHANGED": {

                    ArrayList routeVariant = intent.getParcelableArrayListExtra("routeVariants");
                    // Variants are applied only while the route finder is attached to an activity,
                    // is not navigating and is not showing waypoints; otherwise the broadcast is
                    // dropped.
                    if (routeVariant != null && routeFinderFragment != null && routeFinderFragment.getActivity() != null && !routeFinderFragment.navigating && !routeFinderFragment.waypointsShown) {
                        if (routeFinderFragment.variantsFragment != null && routeFinderFragment.variantsFragment.getActivity() != null) {

                            // The list update is posted to the UI thread of the variants
                            // fragment's own activity, and only while that fragment is attached.
                            routeFinderFragment.variantsFragment.getActivity().runOnUiThread(new RouteListUpdater(routeFinderFragment.variantsFragment, routeVariant));
                        }
                        // Because && binds tighter than ||, the delayed refresh is chosen when the
                        // refind state is negative and at least one variant exists, or when
                        // exactly three variants arrive. State -1 with 2 variants, or any state
                        // with 3 variants, takes this branch; state 0 with 2 variants takes the
                        // else branch.
                        if (NativeInterface.getRouteRefindState() < 0 && !routeVariant.isEmpty() || routeVariant.size() == 3) {
                            // Battery-optimised route searches never get the delayed refresh.
                            if (!routeFinderFragment.routeArgs.getBoolean("batteryOptimizedRoute", false) && routeFinderFragment.getActivity() != null) {

                                routeFinderFragment.getActivity().runOnUiThread(new DelayedRefreshRunnable(routeFinderFragment));
                            }
                        } else {
                            if (routeFinderFragment.getActivity() != null) {
                                // Otherwise the route finder refreshes at once on its UI thread.
                                routeFinderFragment.getActivity().runOnUiThread(new RefreshTask(routeFinderFragment));
                            }
                            // The refresh timer restarts even when the fragment has just been
                            // detached.
                            routeFinderFragment.refreshTimer.cancel();
                            routeFinderFragment.refreshTimer.start();
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.ROUTE_PROBE_CHANGED": {

                    RouteProbeInfo routeProbeInfo = intent.getParcelableExtra("probeData");
                    if (routeProbeInfo != null) {
                        if (congestionBarFragment != null) {

                            // The probe is stored on both fragments, and the traffic info view is
                            // updated before the detour logic runs.
                            congestionBarFragment.routeProbeInfo = routeProbeInfo;
                            TrafficUpdateInfoView trafficUpdateInfoView = congestionBarFragment.trafficUpdateInfoView;
                            if (trafficUpdateInfoView != null) {
                                trafficUpdateInfoView.updateRouteInfo(routeProbeInfo);
                            }
                        }
                        if (congestionDetourFragment != null) {

                            congestionDetourFragment.routeProbeInfo = routeProbeInfo;
                            if (routeProbeInfo.offset == 0) {

                                // The sound mute is set to the opposite of the sound-enabled
                                // setting. Then the detour fragment's listener returns to
                                // CAR_INTERFACE without adding a history entry.
                                NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled());
                                if (congestionDetourFragment.listener != null) {

                                    congestionDetourFragment.listener.switchInterface(MapInterfaceType.CAR_INTERFACE, false);
                                }
                            } else if (currentInterface == MapInterfaceType.CAR_INTERFACE) {
                                // Any other offset offers the detour on its own screen.
                                switchInterface(MapInterfaceType.CONGESTION_DETOUR_INTERFACE, null, true);
                            }
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.AVOID_CHANGED": {

                    ArrayList routeVariants = intent.getParcelableArrayListExtra("routeVariants");
                    if (routeVariants != null && congestionOverviewFragment != null) {

                        if (congestionOverviewFragment.getActivity() != null) {
                            // The list update is posted to the overview's activity UI thread, and
                            // only while the fragment is attached.
                            congestionOverviewFragment.requireActivity().runOnUiThread(new UpdateListRunnable(congestionOverviewFragment, routeVariants));
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.CAMERA_DOWNLOADED": {

                    // A missing camera id reads as 0.
                    int cameraID = intent.getIntExtra("cameraID", 0);
                    if (congestionOverviewFragment != null) {
                        // The congestion overview's preview is refreshed in every interface.
                        CameraPagerFragment cameraPreview = congestionOverviewFragment.cameraPreview;
                        if (cameraPreview != null) {
                            cameraPreview.refreshCameraImage(cameraID);
                        }
                    }
                    // Outside CAR_INTERFACE only the camera detail fragment is refreshed, and the
                    // case ends here.
                    if (currentInterface != MapInterfaceType.CAR_INTERFACE) {

                        if (cameraDetailFragment != null) {

                            cameraDetailFragment.refreshCameraImage(cameraID);
                        }
                        break;
                    }

                    // In CAR_INTERFACE the bar's preview is refreshed only while its camera
                    // preview panel is visible.
                    if (congestionBarFragment != null
                            && MapControlsViewModel.isPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.CAMERAS_PREVIEW, false, 2)) {
                        CameraPagerFragment cameraPreviewFragment = congestionBarFragment.cameraPreviewFragment;
                        if (cameraPreviewFragment != null) {
                            cameraPreviewFragment.refreshCameraImage(cameraID);
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.LOGIN_UPDATE": {

                    if (menuFragment != null) {

                        // The menu is refreshed with the current interfaceData and keepFragment
                        // false.
                        menuFragment.setData(interfaceData, false);
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.SHOW_REAL_VIEW": {

                    if (congestionBarFragment != null) {
                        // The REALVIEW panel flag is set before refreshLayout, so the layout pass
                        // already sees the new state.
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.REALVIEW, true, false, 4);
                        congestionBarFragment.refreshLayout();
                    }
                    if (realViewFragment != null) {
                        Activity activity = realViewFragment.getActivity();
                        if (activity != null) {

                            // Posted through the real-view fragment's own activity, and skipped
                            // while the fragment is detached.
                            activity.runOnUiThread(new OverlayShowRunnable(realViewFragment));
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.HIDE_REAL_VIEW": {

                    if (congestionBarFragment != null) {
                        // Mirrors SHOW_REAL_VIEW with the panel flag cleared.
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.REALVIEW, false, false, 4);
                        congestionBarFragment.refreshLayout();
                    }
                    if (realViewFragment != null) {
                        Activity activity = realViewFragment.getActivity();
                        if (activity != null) {

                            activity.runOnUiThread(new HideOverlayRunnable(realViewFragment));
                        }
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.SHOW_LANE_ASSISTANT": {

                    if (congestionBarFragment != null) {
                        // The lane assistant only changes the panel flag and the layout; no
                        // fragment transaction is involved.
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.LANE_ASSISTANT, true, false, 4);
                        congestionBarFragment.refreshLayout();
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.HIDE_LANE_ASSISTANT": {

                    if (congestionBarFragment != null) {
                        MapControlsViewModel.setPanelVisible(congestionBarFragment.getFeatureViewModel(), MapControlsViewModel.PanelType.LANE_ASSISTANT, false, false, 4);
                        congestionBarFragment.refreshLayout();
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.CAR_VISIBILITY_CHANGED": {

                    intent.getBooleanExtra("carVisibility", false);
                    if (mapControlsFragment != null) {

                        // The controls apply their own current interfaceType again.
                        mapControlsFragment.applyInterfaceType(mapControlsFragment.interfaceType);
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.ROUTE_POSITION_CHANGED": {

                    int position = intent.getIntExtra("routePosition", 0);
                    if (congestionBarFragment != null) {
                        // The update runs as a coroutine on the main dispatcher in GlobalScope, so
                        // it runs on the main thread and is not tied to the activity lifecycle.
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RoutePositionCoroutine(congestionBarFragment, position, null));
                    }
                    break;
                }

                case "com.evritro.NativeReceiver.MAP_THEME_CHANGED": {

                    boolean isNightMode = intent.getBooleanExtra("nightModeTheme", false);
                    if (mapFragment != null) {
                        AutoZoomButton autoZoom = mapFragment.autoZoomButton;
                        if (autoZoom != null) {

                            // The night drawable is used when nightModeTheme is true; a missing
                            // extra gives the day drawable.
                            autoZoom.zoomButton.setBackgroundResource(isNightMode ? R.drawable.zoom_selector_night : R.drawable.zoom_selector_day);
                        }
                    }
                    break;
                }

                // When a journey ends, the last journey record is handed over on the UI thread
                case "com.evritro.NativeReceiver.CURRENT_JOURNEY_END": {

                    JourneyRecordListItem defaultRecord = NativeInterface.getLastJourney();
                    runOnUiThread(new MapJourneyRecordEditTask(Map.this, defaultRecord));
                    break;
                }

                case "com.evritro.NativeReceiver.PRODUCT_UPDATE_AVAILABLE": {

                    // showProductUpdateSnackbar makes its own project, setting and interface
                    // checks before showing anything.
                    showProductUpdateSnackbar();
                    break;
                }

                case "com.evritro.NativeReceiver.SIMULATION_END": {

                    // The route finder opens with showRouteWaypoints, and the current interface is
                    // pushed onto the history. startRouteToTarget removes this flag before a new
                    // search.
                    Bundle showWaypointData = new Bundle();
                    showWaypointData.putBoolean("showRouteWaypoints", true);
                    switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, showWaypointData, true);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * PromoNotifierService delivers its messages to this receiver.
     */
    public final BroadcastReceiver promoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only promoTextNotification is registered for this receiver in onResume.
            if (action.equals("promoTextNotification")) {

                String notificationText = intent.getStringExtra("notificationText");
                // Type 8 only refreshes the menu. Any other type needs non-empty text; with null
                // or empty text nothing is done and no delivery broadcast is sent.
                final int notificationType = intent.getIntExtra("notificationType", 0);

                if (notificationType == 8) {
                    if (menuFragment != null) {

                        menuFragment.setData(interfaceData, false);
                    }
                    // promoTextNotificationDelivered goes out on the application context's local
                    // broadcast manager after each handled message.
                    LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(new Intent("promoTextNotificationDelivered"));

                } else if (notificationText != null && !notificationText.isEmpty()) {

                    View view = getInterfaceView(MapInterfaceType.ALL_INTERFACE);
                    // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the snackbar stays until it is
                    // dismissed or replaced. It is anchored to the map controls view, which
                    // getInterfaceView returns for ALL_INTERFACE.
                    promoSnackbar = Snackbar.make(view, notificationText, -2);

                    // Only type 9 gets a Show action.
                    if (notificationType == 9) {

                        promoSnackbar.setAction(getString(R.string.Show), new MapInAppPurchaseListener(Map.this));
                    }

                    // On dismiss, the notification of the given type is turned off
                    promoSnackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {

                            // Each listed type turns off its own setting. Types without a case, 9
                            // included, write nothing, so their message can come again.
                            switch (notificationType) {
                                case 1:
                                    NativeInterface.setConfigValueB("products.trialTrafficNotificationEnabled", false, true);
                                    break;
                                case 2:
                                    NativeInterface.setConfigValueB("products.trialTrafficExpiredNotificationEnabled", false, false);
                                    break;
                                case 3:
                                    NativeInterface.setConfigValueB("products.trialPremiumNotificationEnabled", false, true);
                                    break;
                                case 4:
                                    NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", false, true);
                                    break;
                                case 6:
                                    NativeInterface.setConfigValueB("products.promoCarouselN2Enabled", false, true);
                                    break;
                                default:
                                    break;
                            }
                            // The callback removes itself from the dismissed snackbar, so it runs
                            // at most once.
                            snackbar.removeCallback(this);
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });

                    // promoSnackbar is overwritten on each message; the previous snackbar keeps
                    // its own callback.
                    promoSnackbar.show();
                    if (menuFragment != null) {
                        menuFragment.setData(interfaceData, false);
                    }
                    LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(new Intent("promoTextNotificationDelivered"));
                }
            }
        }
    };

    /**
     * Sets the margins inside the map view, optionally keeping the larger of the old and new values.
     */
    @Override
    public void updateBoundingRect(Rect rect, Boolean add) {

        // With add set, each side keeps the larger margin, so several overlays can report frames
        // in any order. Old left 10 and rect.left 30 give 30, and a later rect.left 0 still leaves
        // 30. Without add, the rect replaces all four margins.
        boundingRectMargin.left = add ? Math.max(boundingRectMargin.left, rect.left) : rect.left;
        boundingRectMargin.top = add ? Math.max(boundingRectMargin.top, rect.top) : rect.top;
        boundingRectMargin.right = add ? Math.max(boundingRectMargin.right, rect.right) : rect.right;
        boundingRectMargin.bottom = add ? Math.max(boundingRectMargin.bottom, rect.bottom) : rect.bottom;

        // Until expandBoundingRect has given a frame, only the margins are sent. After that the
        // inset rect is sent: bounds (0,0,1080,1920) with margins (0,100,0,200) give
        // (0,100,1080,1720).
        if (boundingRect.isEmpty()) {
            NativeInterface.setBoundingRectMargin(boundingRectMargin.left, boundingRectMargin.top, boundingRectMargin.right, boundingRectMargin.bottom);
        } else {

            NativeInterface.setBoundingRect(boundingRect.left + boundingRectMargin.left, boundingRect.top + boundingRectMargin.top, boundingRect.right - boundingRectMargin.right, boundingRect.bottom - boundingRectMargin.bottom);
        }
    }

    /**
     * Shorthand that switches with no extra data and pushes the current interface onto the
     * history.
     */
    @Override
    public void switchInterface(MapInterfaceType interfaceType) {

        switchInterface(interfaceType, null, true);
    }

    /**
     * Keeps the screen on in car interface and applies the system bars style.
     */
    @Override
    public void onDismissed(final boolean isFullscreen) {

        // Uses the same system-bar rule as the end of refreshInterface, deciding by
        // currentInterface and the map2.fullscreenCarMode setting.
        if (currentInterface == MapInterfaceType.CAR_INTERFACE) {
            // The car interface keeps the screen on; every other interface clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Hide system bars in car interface, if configured
            boolean isFullscreenMode = NativeInterface.getConfigValueB("map2.fullscreenCarMode");
            if (!isFullscreenMode) {

                applySystemBarStyle();
            } else {

                hideSystemUi();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            applySystemBarStyle();
        }
    }

    /**
     * Ends the first-run guide that onCreate adds. The refresh runs with refreshImportant true, so
     * a visible guide fragment is removed with the other data fragments.
     */
    @Override
    public void finishGuide() {

        // Unlock drawer to continue normal app use
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Change the value of the "isFirstStart" key to false
        SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirstStart", false);
        editor.apply();

        // Refresh interface
        refreshInterface(false, false, true);
    }

    /**
     * Runs after the fragments resume and passes restoringState as keepFragment, so the first
     * refresh after recreation or after a pause leaves the fragments in place. Then it asks about
     * navigating home when onActivityResult has just saved a home target.
     */
    @Override
    public void onResumeFragments() {

        super.onResumeFragments();

        refreshInterface(false, restoringState, false);

        if (homeTargetPending) {

            // Cleared before the dialog is built, so a later resume does not ask again.
            homeTargetPending = false;
            MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(getString(R.string.Do_you_want_to_navigate_to_the_home_target_now_), 5);

            // Will start navigation to home address
            dialog.positiveListener = homeTargetSelectedListener;
            // The tag lets onCreate find this dialog after recreation and attach
            // homeTargetSelectedListener again.
            dialog.show(getSupportFragmentManager(), "homeTargetSelectedMessageBox");
        }
    }

    /**
     * Ends the journey log when enabled, stops navigation and stores an empty currentTarget, so
     * the next run starts without a target. The refresh passes refreshImportant false, so no data
     * fragment is removed.
     */
    public void stopCurrentNavigation() {

        // End current journey logger, if it's enabled
        if (NativeInterface.isJourneyEndEnabled()) {

            NativeInterface.endCurrentJourney(true);
        }
        NativeInterface.stopNavigation();

        // For the next run, set empty target
        NativeInterface.setConfigValueS("currentTarget", "", false);
        // Written to the user config file at once, so the empty target is kept even if the app
        // ends right after.
        NativeInterface.writeUserConfigFile();
        refreshInterface(false, false, false);
    }

    /**
     * Reset backstack.
     */
    public final void clearBackStack() {

        // interfaceData is replaced by a new Bundle rather than cleared, so a Bundle handed out
        // earlier keeps its contents.
        interfaceData = new Bundle();
        backStackInterfaces.clear();
        backStackData.clear();

        // popBackStack with a null name and flag 1 (POP_BACK_STACK_INCLUSIVE) pops every fragment
        // back-stack entry. It is queued, not run at once.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, 1);
        }
    }

    /**
     * Opens the state selection.
     */
    @Override
    public int getStateId() {

        // Request code 4 matches the case in onActivityResult that stores the chosen state. The
        // method always returns 0 because the result arrives later.
        Intent intent = new Intent(this, AddressSearchState.class);
        intent.putExtra("targetChoose", true);
        startActivityForResult(intent, 4);
        return 0;
    }

    /**
     * Close app: stop search, promo service and journey logger, and broadcast the exit.
     */
    public final void shutdownApp() {

        // ftsDestroy and the Bluetooth audio router reset run first, then the promo service is
        // stopped and the journey log is ended. AppKiller runs on a new thread, and the exit
        // broadcast goes out right after that thread is started.
        NativeInterface.ftsDestroy();
        BluetoothAudioRouter.getInstance().reset();
        // Stop promo service
        stopService(new Intent(this, PromoNotifierService.class));
        // End current journey logger, if it's enabled
        if (NativeInterface.isJourneyEndEnabled()) {

            // Passes false here, while stopCurrentNavigation passes true.
            NativeInterface.endCurrentJourney(false);
        }
        Thread shutdown = new Thread(AppKiller.INSTANCE);
        shutdown.start();
        // Broadcast custom intent
        Intent exitIntent = new Intent();
        exitIntent.setAction("com.evritro.ACTION_APP_EXIT");
        sendBroadcast(exitIntent);
    }

    /**
     * View to attach snackbars to: the map in car interface, the map controls otherwise.
     */
    public final View getInterfaceView(MapInterfaceType interfaceType) {

        // The decor root view is the fallback whenever the chosen fragment or its view is missing.
        View root = getWindow().getDecorView().getRootView();

        // Every type other than CAR_INTERFACE, ALL_INTERFACE included, picks the map controls
        // view.
        if (interfaceType != MapInterfaceType.CAR_INTERFACE) {

            if (mapControlsFragment == null) return root;
            if (mapControlsFragment.getView() == null) return root;
            return mapControlsFragment.getView();
        } else {

            if (mapFragment == null) return root;
            if (mapFragment.getView() == null) return root;
            return mapFragment.getView();
        }
    }

    /**
     * Hide the system bars in immersive sticky mode.
     */
    public final void hideSystemUi() {

        // IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again. The
        // LAYOUT flags keep the content laid out as if the bars were absent, so the map does not
        // shift when they appear.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Switches to the given interface, optionally saving the current one to the back stack.
     */
    @Override
    public void switchInterface(MapInterfaceType interfaceType, Bundle data, boolean addToStack) {

        // Car interface starts with an empty history
        if (interfaceType == MapInterfaceType.CAR_INTERFACE) {
            // The car interface always starts with an empty history, whatever addToStack was
            // passed.
            clearBackStack();
            addToStack = false;
        }

        // Save interface
        if (addToStack) {
            backStackInterfaces.add(currentInterface);
            // A copy is stored because interfaceData is changed right after, by the clear, the
            // merge and refreshInterface.
            Bundle copy = new Bundle();
            copy.putAll(interfaceData);
            backStackData.add(copy);
        } else {

            // Pop from the backstack to avoid storing the same interface endlessly
            if (!backStackInterfaces.isEmpty()
                    && backStackInterfaces.get(backStackInterfaces.size() - 1) == interfaceType) {
                backStackInterfaces.remove(backStackInterfaces.size() - 1);
                backStackData.remove(backStackData.size() - 1);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack();
                }
            }
        }

        // When the interface does not change, interfaceData is cleared so only the new data
        // remains. A real change keeps the old data and merges the new data over it, which is why
        // callers remove stale keys first.
        boolean changedInterface = currentInterface != interfaceType;
        currentInterface = interfaceType;
        if (!changedInterface) {
            interfaceData.clear();
        }

        // Append interface data before refreshing interface
        if (data != null) {
            interfaceData.putAll(data);
        }

        // isAppend follows addToStack, so the fragment transaction joins the fragment back stack.
        // refreshImportant is true only for a real change of interface.
        refreshInterface(addToStack, false, changedInterface);

        // The premium request needs the car interface, an activated serial and an expired
        // timebomb. The three listed project types below drop the activation condition.
        boolean showPremiumRequest = interfaceType == MapInterfaceType.CAR_INTERFACE
                && NativeSerialCodes.isActivated()
                && NativeSerialCodes.isExpiredTimebomb();

        switch (NativeInterface.getAppInfoProjectType()) {
            case "com.evritro.project.vitkovice.aaa":
            case "com.evritro.project.truetrac":
            case "com.evritro.project.vitkovice.secu":
                showPremiumRequest = (interfaceType == MapInterfaceType.CAR_INTERFACE
                        && NativeSerialCodes.isExpiredTimebomb());
                break;
            default:
                break;
        }

        if (showPremiumRequest) {
            if (NativeInterface.getConfigValueB("products.trialPremiumExpiredNotificationEnabled")) {
                // Removing the callback before adding it keeps it registered once, however often
                // the snackbar is shown.
                premiumSnackbar.removeCallback(premiumCallback);
                premiumSnackbar.addCallback(premiumCallback);
                premiumSnackbar.show();
            }
        } else {
            // Outside the conditions, a visible premium notice is dismissed programmatically.
            // premiumCallback ignores that event, so the setting stays on.
            if (premiumSnackbar.isShown()) {

                premiumSnackbar.dismiss();
            }
        }
    }

    /**
     * Starts route finding to the target, or returns the target when running in target choose mode.
     *
     * @param target where user wants to go
     */
    public void startRouteToTarget(TargetItem target) {

        if (!targetChooseMode) {

            String currentLanguage = NativeInterface.getConfigValueS("language.voice");
            // The spoken new-route request plays only when the voice language setting equals LS1.
            if ("LS1".equals(currentLanguage)) {

                NativeInterface.playSentence("unsorted.newRouteRequest");
            }
            // Data is merged into the existing interfaceData. A showRouteWaypoints flag left by
            // SIMULATION_END, an addRouteWaypoint flag left by Add to waypoints, or the last
            // route's batteryOptimizedRoute would otherwise carry into the new route search.
            interfaceData.remove("showRouteWaypoints");
            interfaceData.remove("addRouteWaypoint");
            interfaceData.remove("batteryOptimizedRoute");
            Bundle data = new Bundle(1);
            data.putParcelable("targetItem", target);

            // With an electric vehicle enabled, the choice goes through BatteryRouteDialog, whose
            // optimise and cancel callbacks both get the same data Bundle. Otherwise the route
            // finder opens at once and the current interface is pushed onto the history.
            if (NativeInterface.getConfigValueB("vehicle.electric.enabled")) {
                BatteryRouteDialog dialog = new BatteryRouteDialog();

                dialog.setOptimizeCallback(new MapBatteryRouteFinderTask(this, data));
                dialog.setCancelCallback(new MapRouteFinderTask(this, data));

                dialog.show(getSupportFragmentManager(), null);
            } else {
                switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, data, true);
            }
        } else {
            // Return the target to the calling activity
            Intent intent = new Intent();
            // In target choose mode the picked target goes back to the caller as RESULT_OK instead
            // of starting a route.
            intent.putExtra("targetItem", target);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * A single entry in the menu drawer has been selected.
     */
    @Override
    public void onMenuItemClick(int id) {

        // Ids without a case, 2 among them, are ignored.
        switch (id) {

            // Find target menu
            case 0:
                startActivity(new Intent(this, MenuFindTarget.class));
                break;

            // Route menu
            case 1:
                startActivity(new Intent(this, MenuRoute.class));
                break;

            // Home target
            case 3:
                // A home target id of 0 is treated as not set.
                int id_home_target = NativeInterface.getHomeTarget();

                // If no home target is set, ask user to set it
                if (id_home_target == 0) {

                    MessageDialogFragment dialog = MessageDialogFragment.newDialog(
                            getString(R.string.You_haven_t_set_your_home_address_yet__Do_you_want_to_set_it_now_),
                            getString(R.string.Address_hasn_t_been_set_), 4);

                    dialog.positiveListener = homeTargetListener;
                    dialog.show(getSupportFragmentManager(), "homeTargetMessageBox");
                } else {
                    // Open target overview with the home target
                    Bundle _data = new Bundle();
                    TargetItem target = NativeInterface.getTarget(id_home_target);
                    // If the id does not resolve to a target, the overview opens without
                    // targetItem.
                    if (target != null) {
                        _data.putParcelable("targetItem", target);
                    }
                    // The drawer is closed before switching, so the overview is not covered by the
                    // menu.
                    drawerLayout.closeDrawers();
                    switchInterface(MapInterfaceType.OVERVIEW_INTERFACE, _data, true);
                }
                break;

            //  Application settings menu
            case 73:

                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case 38:
                // Camera menu activity
                startActivity(new Intent(this, CameraDialogActivity.class));
                break;

            case 39:
                // In-App purchase
                startActivity(new Intent(this, InAppPurchase.class));
                break;

            case 80:
                drawerLayout.closeDrawers();
                // Items 80 and 81 switch without adding a history entry. Switching to
                // CAR_INTERFACE also clears the whole history inside switchInterface.
                switchInterface(MapInterfaceType.MAP_INTERFACE, null, false);
                break;

            case 81:

                drawerLayout.closeDrawers();
                switchInterface(MapInterfaceType.CAR_INTERFACE, null, false);
                break;

            case 82:

                shutdownApp();
                break;

            case 83:

                Intent carouselIntent = PromoNotifierService.pendingCarouselIntent;
                // Nothing happens while PromoNotifierService holds no carousel intent.
                if (carouselIntent != null) {
                    startActivity(carouselIntent);
                }
                break;

            case 84:

                startActivity(new Intent(this, MenuContentManager.class));
                break;

            default:
                break;
        }
    }

    /**
     * Puts fragment in {@link #fragmentListeners} list, if not yet there.
     */
    public final void registerFragmentListener(CameraPageHost fragment) {

        // This check keeps each fragment in the list once, so MEASURE_LAYOUT calls its
        // updateMapPadding only once.
        if (!fragmentListeners.contains(fragment)) {

            fragmentListeners.add(fragment);
        }
    }

    /**
     * Apply the system bars style of the current interface.
     */
    public final void applySystemBarStyle() {

        // The visibility flags are reset to 0 first, so flags left by hideSystemUi do not stay in
        // effect.
        getWindow().getDecorView().setSystemUiVisibility(0);

        if (currentInterface == MapInterfaceType.CAR_INTERFACE) {

            if (congestionBarFragment != null) {

                if (congestionBarFragment.getView() != null) {

                    // In the car interface the bar and real-view fragments fit the system windows
                    // and request insets again, because the bars are visible again.
                    congestionBarFragment.getView().setFitsSystemWindows(true);
                    congestionBarFragment.getView().requestApplyInsets();
                }
            }
            if (realViewFragment != null) {

                if (realViewFragment.getView() != null) {

                    realViewFragment.getView().setFitsSystemWindows(true);
                    realViewFragment.getView().requestApplyInsets();
                }
            }

            // A transparent dark status bar sits over the car view.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent_dark));
        } else if (currentInterface != MapInterfaceType.CAR_INTERFACE) {
            // Other interfaces lay out under the status bar and colour it with primaryDark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDark));
        }
    }

    /**
     * Inform the user about map data update.
     */
    public final void showProductUpdateSnackbar() {

        // One project type never shows this notification.
        if ("com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) return;

        // Only show this notification on map interface
        View view = getInterfaceView(MapInterfaceType.ALL_INTERFACE);
        boolean notificationAllowed = NativeInterface.getConfigValueB("products.updateNotificationEnabled");
        // Shown only when the setting is on and MAP_INTERFACE is current; the returned view is
        // never null here.
        if (notificationAllowed && view != null && currentInterface == MapInterfaceType.MAP_INTERFACE) {

            if (productUpdateSnackbar != null) {

                // The old snackbar loses the callback before it is replaced. Otherwise its
                // dismissal when the new one appears would turn the setting off.
                productUpdateSnackbar.removeCallback(productUpdateCallback);
            }

            // -2 is Snackbar.LENGTH_INDEFINITE, and DownloadButtonClick handles the Update action.
            productUpdateSnackbar = Snackbar.make(view, view.getResources().getText(R.string.Map_data_update_is_available), -2);
            productUpdateSnackbar.setAction(getString(R.string.Update), new DownloadButtonClick(this));

            productUpdateSnackbar.addCallback(productUpdateCallback);
            productUpdateSnackbar.show();
        }
    }

    /**
     * Refreshes and then calls recreate, which passes through onSaveInstanceState and onCreate, so
     * the current interface and history are carried into the new instance.
     */
    @Override
    public void onPromoActivated() {

        refreshInterface(false, false, false);
        recreate();
    }

    /**
     * Updates toolbar, search view and fragments for the current interface.
     */
    public final void refreshInterface(boolean isAppend, boolean keepFragment, boolean refreshImportant) {

        // isAppend adds the fragment transaction to the fragment back stack. keepFragment keeps
        // the existing fragments: no removal, no animations and the same camera fragment.
        // refreshImportant allows removing the data fragments. interfaceData is read and modified
        // here and then sent to the registered fragments.
        MapInterfaceType interfaceType = currentInterface;

        resetToolbar();

        // The toolbar scrolls away with the content only in SEARCH_INTERFACE; every other
        // interface keeps it fixed.
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryTransparent));
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            if (interfaceType == MapInterfaceType.SEARCH_INTERFACE) {
                toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            } else {
                toolbarParams.setScrollFlags(0);
            }
            toolbar.setLayoutParams(toolbarParams);
        }

        // Activate the toggle navigation icon
        if (drawerToggle != null) {
            // The drawer indicator is turned on first. MAP_INTERFACE, CAR_INTERFACE and unlisted
            // types leave it on, and onOptionsItemSelected uses that state to decide what the home
            // button does.
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
        // The search view and tabs are hidden first. MAP and SEARCH bring the search view back,
        // and only SEARCH shows the tabs.
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        if (slidingTabLayout != null) {

            slidingTabLayout.setVisibility(View.GONE);
        }
        switch (interfaceType) {

            case MAP_INTERFACE:

                if (searchView != null) {
                    searchView.setVisibility(View.VISIBLE);
                    searchView.setFocusable(false);
                    searchView.clearFocus();
                    // The query is emptied and focus cleared, so the map search stays a plain
                    // field whose focus changes go to searchFocusListener.
                    searchView.setQuery(null, true);
                    searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.fullTransparent));
                    searchView.setOnQueryTextFocusChangeListener(searchFocusListener);
                }
                break;

            case CAR_INTERFACE:

                if (toolbar != null) {
                    // The car interface hides the toolbar. The title is still set for the window.
                    toolbar.setVisibility(View.GONE);
                }
                setTitle(getString(R.string.Navigation_mode));
                break;

            case OVERVIEW_INTERFACE:
            case MULTIMODAL_OVERVIEW_INTERFACE:

                setTitle(getString(R.string.Target_overview));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case CHOOSE_INTERFACE:

                setTitle(getString(R.string.Choose_in_map));
                showActionButton(R.string.Choose);
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case CAMERA_INTERFACE:

                setTitle(getString(R.string.Cameras));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case SEARCH_INTERFACE:
                setTitle(null);
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                // Search uses a solid primary toolbar instead of the transparent one set above.
                if (toolbar != null) toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                if (searchView != null) {

                    searchView.setVisibility(View.VISIBLE);
                    searchView.setFocusable(true);

                    searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                    // The focus listener is detached before focus is requested, so the request
                    // does not run searchFocusListener.
                    searchView.setOnQueryTextFocusChangeListener(null);
                    searchView.requestFocus();
                }
                if (slidingTabLayout != null) {

                    slidingTabLayout.setVisibility(View.VISIBLE);
                }
                break;

            case CONGESTION_OVERVIEW_INTERFACE:

                setTitle(getString(R.string.Traffic_situation));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case ROUTE_FINDER_INTERFACE:

                setTitle(getString(R.string.Route));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case ITINERARY_INTERFACE:

                setTitle(getString(R.string.Itinerary));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            case CONGESTION_DETOUR_INTERFACE:

                setTitle(getString(R.string.Alternate_route));
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
                break;

            default:

                setTitle(null);
                break;
        }

        // Sync button state
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }

        // Open navigation drawer when requested by the interface data
        boolean forceOpenDrawer = interfaceData.getBoolean("openNavigationDrawer", false);
        // The flag is removed once used, so later refreshes do not open the drawer again. When
        // searchPoiFragment is visible, that fragment is handled instead of the drawer.
        if (forceOpenDrawer) {
            interfaceData.remove("openNavigationDrawer");
            if (searchPoiFragment != null && searchPoiFragment.isVisible()) {
                FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                f.remove(searchPoiFragment);
                f.commit();
            } else {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        }

        // Hide or show data fragments
        if (!keepFragment && refreshImportant) {
            // Removals and hides share one transaction committed allowing state loss, so a refresh
            // after the state was saved does not throw. The quick bar, congestion bar, search and
            // POI search fragments are hidden and keep their state; the others are removed.
            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            if (cameraDetailFragment != null && cameraDetailFragment.isVisible()) {
                f.remove(cameraDetailFragment);
            }
            if (routeItineraryFragment != null
                    && routeItineraryFragment.isVisible()) {
                f.remove(routeItineraryFragment);
            }

            if (overviewFragment != null
                    && overviewFragment.isVisible()) {
                f.remove(overviewFragment);
            }
            if (routeFinderFragment != null
                    && routeFinderFragment.isVisible()) {
                f.remove(routeFinderFragment);
            }
            if (accessibilityFragment != null && accessibilityFragment.isVisible()) {
                f.hide(accessibilityFragment);
            }

            if (congestionBarFragment != null && congestionBarFragment.isVisible()) {
                f.hide(congestionBarFragment);
            }

            if (searchFragment != null && searchFragment.isVisible()) {
                f.hide(searchFragment);
            }
            if (realViewFragment != null
                    && realViewFragment.isVisible()) {
                f.remove(realViewFragment);
            }
            if (searchPoiFragment != null && searchPoiFragment.isVisible()) {
                f.hide(searchPoiFragment);
            }
            if (accessibilityFragmentRef != null
                    && accessibilityFragmentRef.isVisible()) {
                f.remove(accessibilityFragmentRef);
            }
            if (routeItineraryContainer != null) {

                routeItineraryContainer.setVisibility(View.GONE);
            }
            if (userGuideFragment != null && userGuideFragment.isVisible()) {
                f.remove(userGuideFragment);
            }
            if (congestionDetourFragment != null
                    && congestionDetourFragment.isVisible()) {
                f.remove(congestionDetourFragment);
            }
            if (congestionOverviewFragment != null && congestionOverviewFragment.isVisible()) {
                f.remove(congestionOverviewFragment);
            }
            // commitAllowingStateLoss may drop this change if the state is restored afterwards.
            f.commitAllowingStateLoss();
        }

        // voice.tts.enable is set false on every refresh and in onPause.
        NativeInterface.setConfigValueB("voice.tts.enable", false, true);
        // Bounds start over empty with zero margins on each refresh, so frames reported for the
        // previous interface no longer narrow the map.
        resetBoundingRect();

        // Connect interface with map control buttons
        if (mapControlsFragment != null) {
            // The listeners are set again on each refresh, so the controls point to this activity
            // even after recreation.
            mapControlsFragment.routeListener = this;
            mapControlsFragment.mapListener = this;

            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            f.show(mapControlsFragment);
            f.commit();
        }

        // All fragments of the current interface go into one transaction, which joins the back
        // stack when isAppend is set.
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();

        // Show fragments of the current interface
        switch (interfaceType) {

            case CAR_INTERFACE:

                if (accessibilityFragment != null) {
                    // With an expired timebomb the quick bar is not placed at all.
                    if (!NativeSerialCodes.isExpiredTimebomb()) {

                        accessibilityFragment.interfaceSwitcher = this;
                        f.replace(R.id.fragment_quickbar, accessibilityFragment, "QuickBarFragment");
                        f.show(accessibilityFragment);
                    }
                }
                if (congestionBarFragment != null) {
                    // The bar's map overlay and navigator are set again before it is shown.
                    congestionBarFragment.mapOverlay = this;
                    congestionBarFragment.navigator = this;
                    f.show(congestionBarFragment);
                }

                if (accessibilityFragmentRef != null && NativeInterface.isNavigating()) {
                    f.replace(R.id.accessibility_navigator_container, accessibilityFragmentRef, "AccessibilityNavigatorFragment");
                }

                if (realViewFragment != null) {
                    f.replace(R.id.realview_container, realViewFragment, "RealViewFragment");
                    f.show(realViewFragment);
                }
                break;

            case OVERVIEW_INTERFACE:
            case MULTIMODAL_OVERVIEW_INTERFACE:
                if (overviewFragment != null) {
                    overviewFragment.overviewListener = this;
                    overviewFragment.routeFinderListener = this;
                    overviewFragment.mapOverlay = this;
                    // Animations are skipped when keepFragment is set, so restoring does not slide
                    // the panel in again.
                    if (!keepFragment) {
                        f.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out,
                                R.anim.slide_overview_in, R.anim.slide_overview_out);
                    }
                    f.replace(R.id.fragment_overview, overviewFragment, "OverviewFragment");
                    f.show(overviewFragment);
                }
                break;

            case CAMERA_INTERFACE:

                // A new camera fragment takes the old one's place in fragmentListeners, so
                // MEASURE_LAYOUT reaches the instance actually shown.
                if (!keepFragment) {
                    if (cameraDetailFragment != null) {
                        fragmentListeners.remove(cameraDetailFragment);
                    }
                    cameraDetailFragment = new CameraDetailFragment();
                    registerFragmentListener(cameraDetailFragment);
                }
                // With keepFragment set, the existing instance is reused and gets the current
                // data.
                cameraDetailFragment.host = this;
                cameraDetailFragment.titleListener = this;
                cameraDetailFragment.setData(interfaceData, keepFragment);

                if (!keepFragment) {
                    f.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out);
                }
                f.replace(R.id.fragment_overview, cameraDetailFragment, "CameraDetailFragment");
                f.show(cameraDetailFragment);
                break;

            // Search fragment is shown over map
            case SEARCH_INTERFACE:
                if (searchFragment != null) {

                    // The search fragment is added hidden in onCreate, so here it is only wired
                    // and shown, not replaced.
                    searchFragment.stateListener = this;
                    searchFragment.searchPresenter = this;
                    if (searchFragment.pagerAdapter != null) {
                        searchFragment.pagerAdapter.setPresenter(this);
                    }

                    searchFragment.toolbarHost = this;
                    searchFragment.setupSearchView();

                    if (!keepFragment) {

                        f.setCustomAnimations(R.anim.slide_fragment_serach_in, R.anim.slide_fragment_search_out,
                                R.anim.slide_fragment_serach_in, R.anim.slide_fragment_search_out);
                    }
                    f.show(searchFragment);
                }
                break;

            case CONGESTION_OVERVIEW_INTERFACE:

                if (congestionOverviewFragment != null) {

                    congestionOverviewFragment.presenter = this;
                    congestionOverviewFragment.interfaceController = this;
                    f.replace(R.id.fragment_overview, congestionOverviewFragment, "CongestionOverviewFragment");
                    f.show(congestionOverviewFragment);
                }
                break;

            case ROUTE_FINDER_INTERFACE:

                if (routeFinderFragment != null) {

                    routeFinderFragment.nameCallback = this;
                    routeFinderFragment.mapController = this;
                    routeFinderFragment.mainInterface = this;

                    if (!keepFragment) {

                        f.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out,
                                R.anim.slide_overview_in, R.anim.slide_overview_out);
                    }
                    f.replace(R.id.fragment_overview, routeFinderFragment, "RouteFinderFragment");
                    f.show(routeFinderFragment);
                }
                break;

            case ITINERARY_INTERFACE:

                if (routeItineraryFragment != null) {

                    routeItineraryFragment.mapListener = this;
                    routeItineraryFragment.routeListener = this;
                    f.replace(R.id.fragment_overview, routeItineraryFragment, "RouteItineraryFragment");
                    f.show(routeItineraryFragment);
                }
                break;

            case CONGESTION_DETOUR_INTERFACE:

                if (congestionDetourFragment != null) {

                    congestionDetourFragment.mapListener = this;
                    congestionDetourFragment.listener = this;
                    f.replace(R.id.fragment_overview, congestionDetourFragment, "CongestionDetourFragment");
                    f.show(congestionDetourFragment);
                }
                break;

            default:
                break;
        }

        // Example: switchInterface from MAP to ROUTE_FINDER with addToStack true adds this
        // transaction to the fragment back stack, so BACK pops it and undoes the replace.
        if (isAppend && !keepFragment) {

            f.addToBackStack(null);
        }
        f.commit();

        // POI search panel in car interface
        if (interfaceData.containsKey("selectedFc") && interfaceType == MapInterfaceType.CAR_INTERFACE) {

            searchPoiFragment.searchPanel = this;
            searchPoiFragment.overviewHost = this;
            searchPoiFragment.setData(interfaceData, keepFragment);
            searchPoiFragment.searchCallback = new MapRef(this);

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.search_poi_container, searchPoiFragment, "SearchPoiFragment");
            t.show(searchPoiFragment);
            t.commit();

            // Padding is updated right after the commit so the map leaves room for the panel.
            searchPoiFragment.updateMapPadding();
        }
        if (interfaceType != MapInterfaceType.MAP_INTERFACE && interfaceType != MapInterfaceType.SEARCH_INTERFACE) {
            // Both indefinite snackbars are dismissed outside MAP and SEARCH, since they hang from
            // the map controls view.
            if (productUpdateSnackbar != null && productUpdateSnackbar.isShown()) {

                productUpdateSnackbar.dismiss();
            }
            if (promoSnackbar != null && promoSnackbar.isShown()) {

                promoSnackbar.dismiss();
            }
        }

        if (interfaceType == MapInterfaceType.CAR_INTERFACE
                || interfaceType == MapInterfaceType.CONGESTION_DETOUR_INTERFACE
                || interfaceType == MapInterfaceType.SEARCH_INTERFACE
                || interfaceType == MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE) {
            // targetItem is dropped for these interfaces, so it does not carry into later ones,
            // because interfaceData is merged rather than replaced on a change.
            interfaceData.remove("targetItem");
        }

        // sendData is the same object as interfaceData, not a copy, so mapInterfaceType and
        // wgsHint stay in interfaceData and are saved with it.
        Bundle sendData = interfaceData;
        sendData.putInt("mapInterfaceType", interfaceType.ordinal());

        // Position in the center of the map view is a hint for the search
        if (interfaceType == MapInterfaceType.SEARCH_INTERFACE) {
            OpenGLView glView = mapFragment.glView;
            // The hint is the WGS position under the centre pixel, for example (540, 960) on a
            // 1080 by 1920 view; it is omitted when the conversion gives null.
            Point screenPos = new Point(glView.viewWidth / 2, glView.viewHeight / 2);
            WgsPosition wgsPosition = NativeInterface.getScreenPosToWgs(screenPos);
            if (wgsPosition != null) {
                sendData.putParcelable("wgsHint", wgsPosition);
            }
        }

        // Fragments put under ALL_INTERFACE get the data first, then those put under the current
        // type.
        for (ContentListener listener : interfaceRegistry.get(MapInterfaceType.ALL_INTERFACE)) {
            listener.setData(sendData, keepFragment);
        }
        for (ContentListener listener : interfaceRegistry.get(interfaceType)) {
            listener.setData(sendData, keepFragment);
        }

        // Set the system bars depending on the new interface
        if (currentInterface == MapInterfaceType.CAR_INTERFACE) {
            // Same system-bar rule as onDismissed: the car interface keeps the screen on and hides
            // or styles the bars by map2.fullscreenCarMode.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            boolean isFullscreenMode = NativeInterface.getConfigValueB("map2.fullscreenCarMode");
            if (!isFullscreenMode) {

                applySystemBarStyle();
            } else {

                hideSystemUi();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            applySystemBarStyle();
        }

        // The options menu is rebuilt for the new interface. restoringState is cleared, so only
        // the first refresh after onCreate or onPause keeps the fragments.
        supportInvalidateOptionsMenu();
        restoringState = false;

        mapViewModel.refreshCongestionData();
    }

    /**
     * Same as the three-argument form with no data; isAppend is passed as addToStack.
     */
    @Override
    public void switchInterface(MapInterfaceType id, boolean isAppend) {

        switchInterface(id, null, isAppend);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent responseIntent) {

        // Cancelled results go straight to the superclass.
        if (result == RESULT_CANCELED) {
            super.onActivityResult(requestCode, result, responseIntent);
            return;
        }

        switch (requestCode) {
            case 1:

                TargetItem item = responseIntent.getParcelableExtra("targetItem");
                // Save home target
                if (item != null && item.id != 0
                        && NativeInterface.saveTarget(item, 22)) {

                    // A home target is saved only with a non-zero id and a successful save. The
                    // navigation question then waits for onResumeFragments.
                    homeTargetPending = true;
                }
                break;

            case 4:

                // Request 4 comes from getStateId. The chosen state is stored as
                // lastSelectedState, 203 when the extra is missing, and the options menu is
                // rebuilt.
                int state = responseIntent.getIntExtra("selectedState", 203);
                SharedPreferences prefs = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("lastSelectedState", state);
                editor.apply();
                supportInvalidateOptionsMenu();
                break;

            default:
                super.onActivityResult(requestCode, result, responseIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // First, close the drawer menu if it's open
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        // Then, hide the pin if currently shown
        if (currentInterface == MapInterfaceType.MAP_INTERFACE && mapFragment != null) {

            View pinView = mapFragment.pinView;
            boolean pinShown = pinView != null && pinView.getVisibility() == View.VISIBLE;

            if (pinShown) {
                mapFragment.hidePin();
                return;
            }
        }

        // Go back to a previous interface, if there is one
        if (!backStackInterfaces.isEmpty()) {
            NativeInterface.clearFocus();
            // super.onBackPressed pops the fragment back stack. If the map interface is current
            // afterwards, both history lists are reset.
            super.onBackPressed();
            if (currentInterface == MapInterfaceType.MAP_INTERFACE) {

                clearBackStack();
            }
            return;
        }

        // With no history left, each interface decides: the car interface goes back to the map,
        // overview and detail screens finish the activity, and the map or any other type asks
        // before exiting.
        switch (currentInterface) {

            case CAR_INTERFACE:
                switchInterface(MapInterfaceType.MAP_INTERFACE, null, false);
                break;

            case OVERVIEW_INTERFACE:
            case MULTIMODAL_OVERVIEW_INTERFACE:
            case CHOOSE_INTERFACE:

                finish();
                break;

            case CAMERA_INTERFACE:

                NativeInterface.clearFocus();
                finish();
                break;

            case ROUTE_FINDER_INTERFACE:
                // Route finder clears the waypoints, then shares the itinerary's focus reset and
                // finish.
                NativeInterface.clearWaypoints();
                // fall through
            case ITINERARY_INTERFACE:

                NativeInterface.clearFocus();
                NativeInterface.showItineraryItem(-1, 0);
                finish();
                break;

            // Otherwise ask, whether to exit the app
            default:

                // While navigating, the dialog offers exit or just cancelling the route; otherwise
                // it only asks about exit.
                if (NativeInterface.isNavigating()) {

                    MessageDialogFragment dialog = MessageDialogFragment.newDialog(
                            getString(R.string.You_have_computed_route_do_you_really_want_to_exit_application_or_just_cancel_route_),
                            getString(R.string.cancel_route_or_exit_title), 10);
                    dialog.positiveListener = exitAppListener;
                    dialog.negativeListener = cancelRouteListener;
                    dialog.show(getSupportFragmentManager(), "exitAppExtendedMessageBox");
                } else {
                    MessageDialogFragment dialog = MessageDialogFragment.newDialog(
                            getString(R.string.exit_question),
                            getString(R.string.exit_question_title), 4);
                    dialog.positiveListener = exitAppListener;

                    dialog.show(getSupportFragmentManager(), "exitAppMessageBox");
                }
                break;
        }
    }

    /**
     * Sync drawer toggle after configuration change
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {

            drawerToggle.onConfigurationChanged(newConfig);
            drawerToggle.syncState();
        }
    }

    /**
     * Init graphics, register action bar, sidebar menu and fragments.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {

        // A non-null saved state makes the first refresh after recreation keep the restored
        // fragments.
        restoringState = (savedInstanceState != null);
        try {

            // If initActivity throws AdapterException, the activity stops here with no layout,
            // receivers or fragments set up.
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }
        setContentView(R.layout.map);

        // Update display density ratio in native layer, if it has changed
        Resources resources = getResources();
        // Converting 100 dp to pixels and dividing by 100 gives the density ratio, for example 300
        // px / 100 = 3.0 on a density-3 screen. The renderer is recreated only when this differs
        // from the native value.
        float densityRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, resources.getDisplayMetrics()) / 100.0F;
        if (NativeInterface.getDisplayDensityRatio() != densityRatio) {
            NativeInterface.setDisplayDensityRatio(densityRatio);
            NativeInterface.recreateMapRenderer();
        }

        // Night mode by theme configuration
        if (NativeInterface.getConfigValueB("themeTime.auto")) {
            // Night mode 0 follows the time automatically (MODE_NIGHT_AUTO_TIME), 2 forces night
            // and 1 forces day.
            AppCompatDelegate.setDefaultNightMode(0);
        } else {
            AppCompatDelegate.setDefaultNightMode(NativeInterface.getConfigValueS("themeTime").equals("night") ? 2 : 1);
        }
        mapViewModel = new ViewModelProvider(this).get(CongestionBarViewModel.class);

        // targetChoose makes startRouteToTarget return the picked target instead of routing.
        targetChooseMode = getIntent().getBooleanExtra("targetChoose", false);

        backStackInterfaces.clear();
        backStackData.clear();
        // The default index 1 assumes MAP_INTERFACE is ordinal 1. getExtras returns null when the
        // intent carries no extras, in which case an empty bundle is used instead.
        currentInterface = MapInterfaceType.factory.fromIndex(getIntent().getIntExtra("mapInterfaceType", 1));
        interfaceData = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (savedInstanceState != null) {

            // Saved state overrides the intent; the type falls back to the intent's value when
            // absent.
            currentInterface = MapInterfaceType.factory.fromIndex(savedInstanceState.getInt("mapInterfaceType", currentInterface.ordinal()));
            interfaceData = savedInstanceState.getParcelable("mapInterfaceData");
            ArrayList<Integer> interfaces = savedInstanceState.getIntegerArrayList("backStackInterfaceType");
            backStackInterfaces.clear();
            if (interfaces != null) {
                // Each saved ordinal is matched back to its type; an unmatched number becomes
                // MAP_INTERFACE.
                for (int type : interfaces) {
                    backStackInterfaces.add(type == MapInterfaceType.ALL_INTERFACE.ordinal() ? MapInterfaceType.ALL_INTERFACE : type == MapInterfaceType.MAP_INTERFACE.ordinal() ? MapInterfaceType.MAP_INTERFACE : type == MapInterfaceType.CAR_INTERFACE.ordinal() ? MapInterfaceType.CAR_INTERFACE : type == MapInterfaceType.OVERVIEW_INTERFACE.ordinal() ? MapInterfaceType.OVERVIEW_INTERFACE : type == MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE.ordinal() ? MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE : type == MapInterfaceType.CHOOSE_INTERFACE.ordinal() ? MapInterfaceType.CHOOSE_INTERFACE : type == MapInterfaceType.CAMERA_INTERFACE.ordinal() ? MapInterfaceType.CAMERA_INTERFACE : type == MapInterfaceType.SEARCH_INTERFACE.ordinal() ? MapInterfaceType.SEARCH_INTERFACE : type == MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE.ordinal() ? MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE : type == MapInterfaceType.ROUTE_FINDER_INTERFACE.ordinal() ? MapInterfaceType.ROUTE_FINDER_INTERFACE : type == MapInterfaceType.ITINERARY_INTERFACE.ordinal() ? MapInterfaceType.ITINERARY_INTERFACE : type == MapInterfaceType.CONGESTION_DETOUR_INTERFACE.ordinal() ? MapInterfaceType.CONGESTION_DETOUR_INTERFACE : MapInterfaceType.MAP_INTERFACE);
                }
            }
            // A missing saved list becomes an empty list instead of null.
            backStackData = savedInstanceState.getParcelableArrayList("backStackInterfaceData");
            if (backStackData == null) {

                backStackData = new ArrayList<Bundle>();
            }
        }

        // Init menu drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawerLayout != null) {
            // The options menu is rebuilt whenever the drawer opens or closes.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Side_bar, R.string.Side_bar) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    Map.this.supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    Map.this.supportInvalidateOptionsMenu();
                }
            };
            // Register the drawer toggle as a drawer listener
            drawerLayout.addDrawerListener(drawerToggle);
            // Scrim 0x70000000 is black with alpha 0x70, about 44% opaque.
            drawerLayout.setScrimColor(0x70000000);
        }

        searchView = (SearchView) findViewById(R.id.search_view);
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.Search) + " / " + getString(R.string.Navigate));
            searchView.clearFocus();

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                // The searchable info ties queries submitted in this view to ACTION_SEARCH intents
                // for this activity, which onNewIntent handles.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
        }
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        FragmentTransaction f = getSupportFragmentManager().beginTransaction();

        // Each fragment is first looked up by the tag it was committed with, so after recreation
        // the instance restored by the fragment manager is reused; a new one is made only when
        // none exists. These tags must match the ones in the replace calls.
        menuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menuFragment == null) {
            menuFragment = new MainMenuFragment();
        }

        // Fragments put into interfaceRegistry receive setData from refreshInterface. Those under
        // ALL_INTERFACE get it on every refresh.
        interfaceRegistry.put(MapInterfaceType.ALL_INTERFACE, menuFragment);

        searchFragment = (InfoFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");
        if (searchFragment == null) {
            searchFragment = new InfoFragment();
        }
        searchFragment.stateListener = this;
        searchFragment.searchPresenter = this;
        if (searchFragment.pagerAdapter != null) {
            searchFragment.pagerAdapter.setPresenter(this);
        }
        searchFragment.toolbarHost = this;
        searchFragment.setupSearchView();
        interfaceRegistry.put(MapInterfaceType.SEARCH_INTERFACE, searchFragment);

        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            // Arguments are given only to a new instance; a restored fragment keeps its own.
            if (interfaceData != null) {
                mapFragment.setArguments(interfaceData);
            }
        }

        mapFragment.navigationListener = this;
        mapFragment.windowInsetsListener = this;
        interfaceRegistry.put(MapInterfaceType.ALL_INTERFACE, mapFragment);
        registerFragmentListener(mapFragment);

        mapControlsFragment = (MapControlsFragment) getSupportFragmentManager().findFragmentByTag("MapControlsFragment");
        if (mapControlsFragment == null) {

            mapControlsFragment = new MapControlsFragment();

            if (interfaceData != null) {
                mapControlsFragment.setArguments(interfaceData);
            }
        }
        mapControlsFragment.mapListener = this;
        mapControlsFragment.routeListener = this;
        interfaceRegistry.put(MapInterfaceType.ALL_INTERFACE, mapControlsFragment);
        // The map and its controls are linked to each other directly.
        mapFragment.controlListener = mapControlsFragment;
        mapControlsFragment.controlListener = mapFragment;

        overviewFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("OverviewFragment");
        if (overviewFragment == null) {

            overviewFragment = new SettingsFragment();
        }
        interfaceRegistry.put(MapInterfaceType.OVERVIEW_INTERFACE, overviewFragment);
        interfaceRegistry.put(MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE, overviewFragment);
        registerFragmentListener(overviewFragment);

        cameraDetailFragment = (CameraDetailFragment) getSupportFragmentManager().findFragmentByTag("CameraDetailFragment");
        if (cameraDetailFragment == null) {

            cameraDetailFragment = new CameraDetailFragment();
        }
        registerFragmentListener(cameraDetailFragment);

        routeFinderFragment = (ProgressFragment) getSupportFragmentManager().findFragmentByTag("RouteFinderFragment");
        if (routeFinderFragment == null) {

            routeFinderFragment = new ProgressFragment();
        }
        // Route events from the map go to the route finder fragment.
        mapFragment.routeListener = routeFinderFragment;
        interfaceRegistry.put(MapInterfaceType.ROUTE_FINDER_INTERFACE, routeFinderFragment);
        registerFragmentListener(routeFinderFragment);

        accessibilityFragment = (QuickBarFragment) getSupportFragmentManager().findFragmentByTag("QuickBarFragment");
        if (accessibilityFragment == null) {
            accessibilityFragment = new QuickBarFragment();
        }
        interfaceRegistry.put(MapInterfaceType.CAR_INTERFACE, accessibilityFragment);
        registerFragmentListener(accessibilityFragment);

        congestionBarFragment = (ListDialogFragment) getSupportFragmentManager().findFragmentByTag("CongestionBarFragment");
        if (congestionBarFragment == null) {
            congestionBarFragment = new ListDialogFragment();
        }
        interfaceRegistry.put(MapInterfaceType.CAR_INTERFACE, congestionBarFragment);
        registerFragmentListener(congestionBarFragment);

        congestionOverviewFragment = (CongestionOverviewFragment) getSupportFragmentManager().findFragmentByTag("CongestionOverviewFragment");
        if (congestionOverviewFragment == null) {
            congestionOverviewFragment = new CongestionOverviewFragment();
        }
        interfaceRegistry.put(MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE, congestionOverviewFragment);
        registerFragmentListener(congestionOverviewFragment);

        congestionDetourFragment = (CongestionDetourFragment) getSupportFragmentManager().findFragmentByTag("CongestionDetourFragment");
        if (congestionDetourFragment == null) {
            congestionDetourFragment = new CongestionDetourFragment();
        }
        registerFragmentListener(congestionDetourFragment);
        interfaceRegistry.put(MapInterfaceType.CONGESTION_DETOUR_INTERFACE, congestionDetourFragment);

        realViewFragment = (RealViewFragment) getSupportFragmentManager().findFragmentByTag("RealViewFragment");
        if (realViewFragment == null) {
            realViewFragment = new RealViewFragment();
        }
        registerFragmentListener(realViewFragment);

        searchPoiFragment = (PoiSearchFragment2) getSupportFragmentManager().findFragmentByTag("SearchPoiFragment");
        if (searchPoiFragment == null) {
            searchPoiFragment = new PoiSearchFragment2();
            // showToolbar is set only on a newly created POI fragment.
            searchPoiFragment.showToolbar = true;
        }
        registerFragmentListener(searchPoiFragment);

        routeItineraryFragment = (RouteItineraryFragment) getSupportFragmentManager().findFragmentByTag("RouteItineraryFragment");
        if (routeItineraryFragment == null) {
            routeItineraryFragment = new RouteItineraryFragment();
        }
        registerFragmentListener(routeItineraryFragment);
        routeItineraryContainer = findViewById(R.id.fragment_route_itinerary_container);

        accessibilityFragmentRef = (AccessibilityNavigatorFragment) getSupportFragmentManager().findFragmentByTag("AccessibilityNavigatorFragment");
        if (accessibilityFragmentRef == null) {
            accessibilityFragmentRef = new AccessibilityNavigatorFragment();
        }

        // Add a user guide fragment on first run of the app
        if (getIntent().hasExtra("isFirstStart") && getIntent().getBooleanExtra("isFirstStart", false)) {

            // lock drawer to make sure the user will stay in the guide until it ends
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // The guide is placed only when no restored guide exists. finishGuide unlocks the
            // drawer and stores isFirstStart false.
            userGuideFragment = (UserGuideFragment) getSupportFragmentManager().findFragmentByTag("UserGuideFragment");
            if (userGuideFragment == null) {
                userGuideFragment = new UserGuideFragment();
                f.replace(R.id.fragment_user_guide, userGuideFragment, "UserGuideFragment");
            }
        }

        // On a fresh start the base fragments are placed in their containers. After recreation the
        // fragment manager has already restored them.
        if (savedInstanceState == null) {
            f.replace(R.id.menu_drawer, menuFragment, "MenuFragment");
            f.replace(R.id.fragment_map, mapFragment, "MapFragment");

            f.replace(R.id.fragment_map_controls, mapControlsFragment, "MapControlsFragment");
            f.replace(R.id.fragment_congestion_bar, congestionBarFragment, "CongestionBarFragment");
            f.replace(R.id.fragment_search, searchFragment, "SearchFragment");
        }
        // The congestion bar and search fragment always start hidden; refreshInterface or
        // CONGESTION_CHANGED shows them.
        f.hide(congestionBarFragment);
        f.hide(searchFragment);
        f.commit();

        // Register back stack listener
        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(fragmentBackStackListener);

        if (getIntent().hasExtra("requestPermissions")) {
            // Each start-up flag is read once and removed from the intent. onStart then asks the
            // matching question and clears the flag.
            pendingPermissionRequest = getIntent().getBooleanExtra("requestPermissions", false);
            getIntent().removeExtra("requestPermissions");
        }
        if (getIntent().hasExtra("rateAppQuestion")) {
            pendingRateAppQuestion = getIntent().getBooleanExtra("rateAppQuestion", false);
            getIntent().removeExtra("rateAppQuestion");
        }
        if (getIntent().hasExtra("continueRouteQuestion")) {
            pendingContinueRoute = getIntent().getBooleanExtra("continueRouteQuestion", false);
            getIntent().removeExtra("continueRouteQuestion");
        }

        // Reattach listeners to retained dialogs
        MessageDialogFragment continueLastTripDialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("continueLastTripMessageBox");
        // Dialogs restored after recreation are new instances, so their listeners are assigned
        // again by tag.
        if (continueLastTripDialog != null) {
            continueLastTripDialog.positiveListener = continueLastTripListener;
            continueLastTripDialog.negativeListener = cancelRouteListener;
        }
        MessageDialogFragment exitAppDialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("exitAppExtendedMessageBox");
        if (exitAppDialog != null) {
            exitAppDialog.positiveListener = exitAppListener;
            exitAppDialog.negativeListener = cancelRouteListener;
        }
        MessageDialogFragment exitTransparentAppDialog = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("exitAppMessageBox");
        if (exitTransparentAppDialog != null) {
            exitTransparentAppDialog.positiveListener = exitAppListener;
        }
        MessageDialogFragment setHomeTarget = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("homeTargetMessageBox");
        if (setHomeTarget != null) {
            setHomeTarget.positiveListener = homeTargetListener;
        }
        MessageDialogFragment targetSet = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag("homeTargetSelectedMessageBox");
        if (targetSet != null) {
            targetSet.positiveListener = homeTargetSelectedListener;
        }

        SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        boolean fcdAccept = prefs.getBoolean("fcd_accept", false);
        boolean isLiveEnabled = NativeInterface.getConfigValueB("live.enable");

        // With live data on and no stored acceptance, the FcdMessage dialog is shown. With live
        // data off, the acceptance is reset, so turning live data on later asks again.
        if (isLiveEnabled && !fcdAccept) {

            MessageDialogFragment dialog = MessageDialogFragment.newDialog(getString(R.string.FcdMessage),
                    getString(R.string.FcdTitle), 7);

            dialog.positiveListener = new FcdAcceptListener(prefs);
            dialog.show(getSupportFragmentManager(), "messageBox");
        } else if (!isLiveEnabled) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("fcd_accept", false);
            editor.apply();
        }

        // Periodic check of the fullscreen car mode
        updateTask = new FullscreenCheckTask(this);

        // The check runs at once and then every 5000 ms at a fixed rate, on the timer's own
        // thread.
        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(updateTask, 0L, 5000L);
    }

    /**
     * Release resources explicitly
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancel and remove timed task
        if (updateTimer != null) {
            // cancel ends the timer thread, and purge drops the cancelled task from its queue.
            updateTimer.cancel();
            updateTimer.purge();
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.removeOnBackStackChangedListener(fragmentBackStackListener);
        if (drawerLayout != null && drawerToggle != null) {
            // The toggle was added in onCreate and is removed here to match.
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        if (searchView != null) {
            searchView.setOnQueryTextFocusChangeListener(null);
        }
    }

    /**
     * Handles locale reload, search queries and requests to switch the interface.
     */
    @Override
    public void onNewIntent(Intent firstIntent) {

        super.onNewIntent(firstIntent);
        if (firstIntent == null) return;

        if (firstIntent.getBooleanExtra("reloadLocale", false)) {
            firstIntent.removeExtra("reloadLocale");
            SharedPreferences prefs = getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE);
            // language is stored as underscore-separated parts, so de_AT gives Locale(de, AT). An
            // empty value, or more than three parts, leaves the locale null and nothing restarts.
            String lang = prefs.getString("language", "");

            boolean languageChanged = false;
            if (!lang.isEmpty()) {
                String[] tokens = lang.split("_");
                Locale locale = null;
                if (tokens.length == 1) {
                    locale = new Locale(tokens[0]);
                } else if (tokens.length == 2) {
                    locale = new Locale(tokens[0], tokens[1]);
                } else if (tokens.length == 3) {
                    locale = new Locale(tokens[0], tokens[1], tokens[2]);
                }
                // Restart the activity, if the language differs from the resources
                Configuration configuration = getResources().getConfiguration();
                // From Android N the first configured locale is compared; before that,
                // configuration.locale.
                if (locale != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? !configuration.getLocales().get(0).equals(locale)
                        : !configuration.locale.equals(locale))) {
                    finish();
                    // getIntent returns the intent the activity was created with, since setIntent
                    // is not called here. The rest of the new intent is not handled.
                    startActivity(getIntent());
                    languageChanged = true;
                }
            }
            if (languageChanged) {
                return;
            }
        }

        // A search query switches to SEARCH_INTERFACE and pushes the current interface, unless
        // search is already shown. With no search view, nothing happens.
        if (Intent.ACTION_SEARCH.equals(firstIntent.getAction())) {
            String query = firstIntent.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                searchView.setQuery(query, false);
                if (currentInterface != MapInterfaceType.SEARCH_INTERFACE) {
                    switchInterface(MapInterfaceType.SEARCH_INTERFACE, null, true);
                }
            }
            return;
        }

        MapInterfaceType _currentInterface;
        // Numbers are read as ordinals. 1 and any unmatched number give MAP_INTERFACE, and a
        // missing extra keeps the current type.
        switch (firstIntent.getIntExtra("mapInterfaceType", currentInterface.ordinal())) {
            case 0:
                _currentInterface = MapInterfaceType.ALL_INTERFACE;
                break;
            case 2:
                _currentInterface = MapInterfaceType.CAR_INTERFACE;
                break;
            case 3:
                _currentInterface = MapInterfaceType.OVERVIEW_INTERFACE;
                break;
            case 4:
                _currentInterface = MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                break;
            case 5:
                _currentInterface = MapInterfaceType.CHOOSE_INTERFACE;
                break;
            case 6:
                _currentInterface = MapInterfaceType.CAMERA_INTERFACE;
                break;
            case 7:
                _currentInterface = MapInterfaceType.SEARCH_INTERFACE;
                break;
            case 8:
                _currentInterface = MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                break;
            case 9:
                _currentInterface = MapInterfaceType.ROUTE_FINDER_INTERFACE;
                break;
            case 10:
                _currentInterface = MapInterfaceType.ITINERARY_INTERFACE;
                break;
            case 11:
                _currentInterface = MapInterfaceType.CONGESTION_DETOUR_INTERFACE;
                break;
            default:
                _currentInterface = MapInterfaceType.MAP_INTERFACE;
                break;
        }
        boolean addToBackStack = firstIntent.getBooleanExtra("addToBackStack", false);

        // Always close drawer
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        // History is cleared before switching, so addToBackStack can only push the current
        // interface onto an empty stack. All extras of the new intent become the interface data.
        clearBackStack();

        switchInterface(_currentInterface, firstIntent.getExtras(), addToBackStack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        ActionBarDrawerToggle toggle = drawerToggle;
        // While the drawer indicator is enabled, the home button belongs to the drawer and the
        // interface handling below is skipped.
        if (toggle.isDrawerIndicatorEnabled()) {
            boolean handled;
            if (item != null && item.getItemId() == android.R.id.home && toggle.isDrawerIndicatorEnabled()) {
                toggle.onOptionsItemSelected(item);
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        // Other menu items go to the superclass. The home button reaches the code below only while
        // the drawer indicator is off, that is, as an up arrow.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // Leaving a screen by up first clears its native state: avoidance on the congestion
        // overview, waypoints and coarse routes on the route finder, and focus and itinerary item
        // on the itinerary.
        switch (currentInterface) {
            case CONGESTION_OVERVIEW_INTERFACE:
                NativeInterface.cancelAvoid();
                break;
            case ROUTE_FINDER_INTERFACE:
                NativeInterface.clearWaypoints();
                NativeInterface.clearCoarseRoutes(true);
                break;
            case ITINERARY_INTERFACE:
                NativeInterface.clearFocus();
                NativeInterface.showItineraryItem(-1, 0);
                break;
            default:
                break;
        }
        // If we have no backstack to recover, finish and return to the caller
        if (backStackInterfaces.isEmpty() && getCallingActivity() != null) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        clearBackStack();
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setQuery(null, true);
        }

        // Congestion screens return to CAR_INTERFACE and everything else to the map, in both cases
        // without a history entry.
        switch (currentInterface) {
            case CONGESTION_OVERVIEW_INTERFACE:
            case CONGESTION_DETOUR_INTERFACE:
                switchInterface(MapInterfaceType.CAR_INTERFACE, null, false);
                break;
            default:
                switchInterface(MapInterfaceType.MAP_INTERFACE, null, false);
        }
        return true;
    }

    @Override
    public void onPause() {

        // NativeInterface.onPause runs before the superclass, and the receivers registered in
        // onResume are removed here.
        NativeInterface.onPause();
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(nativeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);

        NativeInterface.setConfigValueB("voice.tts.enable", false, true);
        if (productUpdateSnackbar != null) {

            // With the callbacks removed, a snackbar dismissed while paused does not turn its
            // setting off.
            productUpdateSnackbar.removeCallback(productUpdateCallback);
        }
        if (premiumSnackbar != null) {

            premiumSnackbar.removeCallback(premiumCallback);
        }

        // The next onResumeFragments refresh runs with keepFragment set, and refreshInterface clears the flag
        // again.
        restoringState = true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Synchronize the state of the drawer indicator with the drawer
        if (drawerToggle != null) {

            drawerToggle.syncState();
        }
    }

    /**
     * Restarts the location providers once the fine location permission has been granted.
     */
    @Override
    public void onRequestPermissionsResult(int rc, String[] perms, int[] results) {
        // Request 50 is the location request made in onStart.
        if (rc != 50) {
            super.onRequestPermissionsResult(rc, perms, results);
            return;
        }
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            // A result of 0 is PERMISSION_GRANTED.
            if (perm.equals("android.permission.ACCESS_FINE_LOCATION") && results[i] == 0) {
                LocationProvider locationProvider = LocationProvider.getInstance();
                HashMap providers;
                synchronized (locationProvider.lock) {
                    // The providers are copied under the provider's lock and iterated from the
                    // copy, because removeProvider changes the original map.
                    providers = new HashMap<>(locationProvider.providers);
                }

                for (String user : (Set<String>) providers.keySet()) {
                    locationProvider.removeProvider(user);
                    // Every registered client is removed. Only the GPS client, when the gps
                    // provider is enabled, and the fused client are started again; any other
                    // client stays removed.
                    if (user.equals("LOCATION_CLIENT_GPS")) {

                        if (locationProvider.locationManager.isProviderEnabled("gps")) {
                            locationProvider.startUpdates(new GpsLocationSource(AppContextHolder.context), user);
                        }
                    } else if (user.equals("LOCATION_CLIENT_FUSED")) {

                        Context context = AppContextHolder.context;
                        if (FusedLocationProvider.instance == null) {
                            // The fused provider is created once and shared through its static
                            // instance.
                            FusedLocationProvider.instance = new FusedLocationProvider(context);
                        }
                        locationProvider.startUpdates(FusedLocationProvider.instance, user);
                    }
                }
                // startLocationUpdates adds the GPS client only if the loop did not start it.
                startLocationUpdates();
            }
        }
    }

    /** The indoor positioning service is started once a process: each start schedules its polls. */
    private static boolean indoorPositionStarted;

    /**
     * Starts the GPS client that the permission result restarts, once the permission is granted,
     * and the indoor positioning service, which feeds its fixes to the same LocationProvider.
     */
    private void startLocationUpdates() {
        if (!indoorPositionStarted) {
            indoorPositionStarted = true;
            startService(new Intent(this, IndoorPositionService.class));
        }
        LocationProvider locationProvider = LocationProvider.getInstance();
        // The check against registered clients keeps calls from onStart and from the permission
        // result from starting a second GPS client.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                && !locationProvider.providers.containsKey("LOCATION_CLIENT_GPS")) {
            locationProvider.startUpdates(new GpsLocationSource(AppContextHolder.context), "LOCATION_CLIENT_GPS");
        }
    }

    /**
     * Register receivers for notifications from native code and promo service.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Every action added here has a case in nativeReceiver; a new action needs both.
        IntentFilter mapFilter = new IntentFilter();
        mapFilter.addAction("com.evritro.NativeReceiver.CAMERA_DOWNLOADED");
        mapFilter.addAction("com.evritro.NativeReceiver.AVOID_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.ROUTE_PROBE_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.VARIANT_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.CONGESTION_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.SPEED_DATA_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.MEASURE_LAYOUT");
        mapFilter.addAction("com.evritro.NativeReceiver.RADAR_ANNOUNCED");
        mapFilter.addAction("com.evritro.NativeReceiver.ROUTE_PROGRESS");

        mapFilter.addAction("com.evritro.NativeReceiver.SHOW_REAL_VIEW");
        mapFilter.addAction("com.evritro.NativeReceiver.HIDE_REAL_VIEW");
        mapFilter.addAction("com.evritro.NativeReceiver.SHOW_LANE_ASSISTANT");
        mapFilter.addAction("com.evritro.NativeReceiver.HIDE_LANE_ASSISTANT");

        mapFilter.addAction("com.evritro.NativeReceiver.LOGIN_UPDATE");
        mapFilter.addAction("com.evritro.NativeReceiver.ROUTE_POSITION_CHANGED");

        mapFilter.addAction("com.evritro.NativeReceiver.CAR_VISIBILITY_CHANGED");
        mapFilter.addAction("com.evritro.NativeReceiver.PRODUCT_UPDATE_AVAILABLE");
        mapFilter.addAction("com.evritro.NativeReceiver.MAP_THEME_CHANGED");

        mapFilter.addAction("com.evritro.NativeReceiver.SIMULATION_END");
        mapFilter.addAction("com.evritro.NativeReceiver.CURRENT_JOURNEY_END");

        // Registering in onResume pairs with unregistering in onPause, so broadcasts are handled
        // only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(nativeReceiver, mapFilter);

        IntentFilter promoFilter = new IntentFilter();
        promoFilter.addAction("promoTextNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(promoReceiver, promoFilter);

        // Stream type for volume control
        setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
        // The native layer resumes last, after both receivers are in place.
        NativeInterface.onResume(this.getApplicationContext(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The type and the history are stored as ordinals and read back in onCreate. The two
        // history lists are saved separately and stay index-aligned.
        outState.putInt("mapInterfaceType", currentInterface.ordinal());
        outState.putParcelable("mapInterfaceData", interfaceData);

        outState.putParcelableArrayList("backStackInterfaceData", backStackData);
        ArrayList<Integer> interfaces = new ArrayList<>();
        for (MapInterfaceType pair : backStackInterfaces) {
            interfaces.add(pair.ordinal());
        }
        outState.putIntegerArrayList("backStackInterfaceType", interfaces);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the pending start-up questions and the product and premium notifications.
     */
    @Override
    public void onStart() {
        super.onStart();

        // At most one start-up question is asked per start, in this order: map download when no
        // map is found, location permission, rating, then continuing the last trip. A flag left
        // set is asked on a later start; for example, with no maps and pendingRateAppQuestion set,
        // the download dialog shows and the rating waits.
        int maps = NativeInterface.numberOfMapsByFilesystem();

        startLocationUpdates();
        if (maps == 0) {

            MessageDialogFragment dialog = MessageDialogFragment.newDialog(getString(R.string.You_need_to_download_at_least_one_map_),
                    getString(R.string.Maps_data), 4);
            dialog.positiveListener = new DownloadDialogClick(this);
            dialog.negativeListener = NoOpDialogClick.INSTANCE;

            // One question at a time: the one already up is not asked again.
            if (getSupportFragmentManager().findFragmentByTag("importantUpdateMessageBox") == null) {
                dialog.show(getSupportFragmentManager(), "importantUpdateMessageBox");
            }
        } else if (pendingPermissionRequest) {

            pendingPermissionRequest = false;

            ArrayList<String> requests = new ArrayList<>();

            ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
            // Only fine location is requested, and only when it is not yet granted (0 is
            // PERMISSION_GRANTED).
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {

                requests.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (!requests.isEmpty()) {
                ActivityCompat.requestPermissions(this, requests.toArray(new String[0]), 50);
            }
        } else if (pendingRateAppQuestion) {

            pendingRateAppQuestion = false;
            // One project type never shows the rating dialog.
            if (!"com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
                new RateAppDialog().show(getSupportFragmentManager(), "rateAppMessageBox");
            }
        } else if (pendingContinueRoute) {

            pendingContinueRoute = false;
            String projectType = NativeInterface.getAppInfoProjectType();
            // One project type stops the unfinished navigation without asking.
            if ("com.evritro.project.vitkovice.secu".equals(projectType)) {

                stopCurrentNavigation();
            } else {

                MessageDialogFragment dialog = MessageDialogFragment.newDialog(getString(R.string.The_last_trip_was_not_ended__Do_you_want_to_continue_in_navigation_),
                        getString(R.string.Route), 5);
                dialog.positiveListener = continueLastTripListener;
                dialog.negativeListener = cancelRouteListener;

                dialog.show(getSupportFragmentManager(), "continueLastTripMessageBox");
            }
        }
        // Show notification about product update
        if (NativeInterface.isProductUpdateAvailable()) showProductUpdateSnackbar();

        // The premium snackbar is built anew on each start on the current anchor view. Its text,
        // action and activation rule depend on the project type.
        View view = getInterfaceView(MapInterfaceType.ALL_INTERFACE);
        boolean showPremiumExpired = currentInterface == MapInterfaceType.CAR_INTERFACE
                && NativeSerialCodes.isActivated()
                && NativeSerialCodes.isExpiredTimebomb();

        switch (NativeInterface.getAppInfoProjectType()) {
            case "com.evritro.project.vitkovice.aaa":

                showPremiumExpired = (currentInterface == MapInterfaceType.CAR_INTERFACE && NativeSerialCodes.isExpiredTimebomb());
                premiumSnackbar = Snackbar.make(view,
                        !NativeSerialCodes.isActivated()
                                ? R.string.activate_trial_premium_period
                                : R.string.premium_period_expired, -2);
                // Activated serials get Buy, others get Activate.
                premiumSnackbar.setAction(NativeSerialCodes.isActivated() ? getString(R.string.Buy) : getString(R.string.Activate),
                        new PurchaseClick(this));
                break;

            case "com.evritro.project.truetrac":
            case "com.evritro.project.vitkovice.secu":

                showPremiumExpired = (currentInterface == MapInterfaceType.CAR_INTERFACE && NativeSerialCodes.isExpiredTimebomb());
                premiumSnackbar = Snackbar.make(view,
                        "com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())
                                ? R.string.activate_premium_licence
                                : R.string.activate_premium_with_trial_period_of_realtime_traffic, -2);
                premiumSnackbar.setAction(getString(R.string.Activate), new TrialActivationClickListener(this));
                break;

            default:
                // The default branch detaches the callback from the previous snackbar before
                // replacing it.
                if (premiumSnackbar != null) {
                    premiumSnackbar.removeCallback(premiumCallback);
                }
                premiumSnackbar = Snackbar.make(view, R.string.premium_period_expired, -2);
                premiumSnackbar.setAction(getString(R.string.OK), NoOpClickListener.INSTANCE);
                break;
        }

        if (showPremiumExpired) {
            if (NativeInterface.getConfigValueB("products.trialPremiumExpiredNotificationEnabled")) {
                // The callback is added each time the notice is shown here; onPause removes it
                // again.
                premiumSnackbar.addCallback(premiumCallback);
                premiumSnackbar.show();
            }
        } else {
            if (premiumSnackbar.isShown()) {

                premiumSnackbar.dismiss();
            }
        }
    }

    @Override
    public void updateBoundingRectFromFragment(Rect frameRect) {

        // Frames reported from fragments add to the margins, each side keeping the largest value.
        updateBoundingRect(frameRect, Boolean.TRUE);
    }

    /**
     * Narrows the bounding rect of the map view by the given frame.
     */
    @Override
    public void expandBoundingRect(Rect frameRect) {

        // A zero right or bottom counts as unset and takes the frame's value, so the rect becomes
        // the intersection of the reported frames: (0,50,1080,1800) then (20,0,1000,1900) give
        // (20,50,1000,1800).
        boundingRect.left = Math.max(boundingRect.left, frameRect.left);
        boundingRect.top = Math.max(boundingRect.top, frameRect.top);
        boundingRect.right = Math.min(boundingRect.right == 0 ? frameRect.right : boundingRect.right, frameRect.right);
        boundingRect.bottom = Math.min(boundingRect.bottom == 0 ? frameRect.bottom : boundingRect.bottom, frameRect.bottom);

        // From now on updateBoundingRect sends the inset rect instead of bare margins, since
        // boundingRect is no longer empty.
        NativeInterface.setBoundingRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom);
    }

    /**
     * See: {@link #expandBoundingRect}.
     */
    @Override
    public void resetBoundingRect() {

        // New Rect objects make boundingRect empty again, so updateBoundingRect goes back to
        // sending margins only.
        boundingRect = new Rect();
        boundingRectMargin = new Rect();
        NativeInterface.setBoundingRectMargin(0, 0, 0, 0);
    }

    /**
     * Checks periodically, whether the system bars are shown in fullscreen car mode.
     */
    public static class FullscreenCheckTask extends TimerTask {

        /**
         * Skip the first check after the bars have appeared.
         */
        public boolean skipNextCheck = true;

        /**
         * A weak reference, so the timer thread does not keep a destroyed activity alive; run
         * returns once it is cleared.
         */
        public final WeakReference<Map> mapRef;

        public FullscreenCheckTask(Map map) {

            mapRef = new WeakReference<Map>(map);
        }

        @Override
        public void run() {

            Map activity = mapRef.get();
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().getDecorView();

            // The bars count as shown when the window lacks SYSTEM_UI_FLAG_FULLSCREEN.
            boolean isCurrentlyFullscreen = (decorView.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

            if (activity.currentInterface == MapInterfaceType.CAR_INTERFACE
                    && !isCurrentlyFullscreen
                    && NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {

                // The first check that sees the bars only clears the flag. A second consecutive
                // check, 5 s later, posts MapRefreshTask to the UI thread; for example, bars seen
                // at 10 s and 15 s trigger at 15 s, and if they are gone at 15 s the flag is set
                // again.
                if (skipNextCheck) {
                    skipNextCheck = false;
                } else {
                    activity.runOnUiThread(new MapRefreshTask(activity));
                }
            } else {
                // Any check that does not see visible bars in fullscreen car mode sets the skip
                // again.
                skipNextCheck = true;
            }
        }
    }
}
