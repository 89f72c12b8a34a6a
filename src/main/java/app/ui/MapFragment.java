/*
 * Hosts the map surface and switches its behaviour between interface types such as car, map,
 * overview and route-finder modes. The type is read from arguments or saved state in onViewCreated
 * and again in setData. setData then picks the render mode through applyMapMode, chooses the GL
 * view's touch listener, and decides whether and where the pin appears. Touches reach the map
 * through the gesture detector, which calls pinGestureListener, or, in the car interface, through
 * a CarTouchListener that calls carTouchListener; both can ask navigationListener to switch
 * interface. The bundle kept in state is shared with the gesture callbacks, which remove or reread
 * its "targetItem" entry.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import app.input.CarTouchListener;
import app.input.MapGestureCallback;
import app.input.MapTouchCallback;
import app.input.NoOpTouchListener;
import app.input.PinGestureCallback;
import app.input.TapCallback;
import app.input.TouchGestureDetector;

import app.install.AppContextHolder;
import app.install.CameraPageHost;
import app.install.ContentListener;
import app.install.InfoPanel;
import app.install.InterfaceSwitcher;
import app.core.ControlListener;
import app.core.MapListener;
import app.core.RouteListener;

import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.MapInterfaceType;

import app.render.MapRenderer;
import app.render.SizeListener;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.PinController;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.AutoZoomButton;
import com.evritro.widgets.OpenGLView;
import com.evritro.widgets.PinView;

import java.util.Objects;

/**
 * Passed to MapRenderer as this, and its onSizeChanged keeps the GL view's width and height
 * current for showPinAtCenter.
 */
public class MapFragment extends LayoutAwareFragment implements PinView.OnPinClickListener, ContentListener, MapListener, CameraPageHost, SizeListener {
    public static final int ZERO = 0;
    /**
     * Stays CAR_INTERFACE until onViewCreated or setData reads a type; updateMapPadding skips the
     * top inset only for this type.
     */
    public MapInterfaceType interfaceType = MapInterfaceType.CAR_INTERFACE;
    /**
     * The bundle last given to setData. pinGestureListener reads and removes its "targetItem"
     * entry and passes it on when the car interface switches to the map interface. It is null
     * until setData runs, so setData must run before those gestures arrive.
     */
    public Bundle state = null;
    public OpenGLView glView = null;
    public MapRenderer renderer = null;
    public PinView pinView = null;
    /**
     * Set from the "targetItem" argument in setData, kept from onPause across a restore, and
     * nulled by hidePin.
     */
    public TargetItem pinTarget = null;
    public Vibrator vibrator = null;
    public TouchGestureDetector gestureDetector = null;
    public AutoZoomButton autoZoomButton;
    public InterfaceSwitcher navigationListener = null;
    public MapListener mapListener = null;
    public ControlListener controlListener = null;
    public RouteListener routeListener = null;
    public InfoPanel windowInsetsListener = null;
    /**
     * Read from "chooseRouteWaypoint"; in the route-finder interface it lets setData center the
     * pin.
     */
    public boolean waypointMode;
    /**
     * Read from "showPin" with default true; togglePin centers the pin while it is set, and a long
     * press moves the pin only while it is set.
     */
    public boolean pinVisible;

    /**
     * Runs once for 5000 ms with a tick interval of the same length, so onTick has nothing to do
     * and only onFinish matters: it fades out and hides the auto-zoom button.
     * carTouchListener.onIdle cancels and restarts it, so the button stays up until 5 seconds pass
     * with no further idle event.
     */
    public final CountDownTimer autoZoomTimer = new CountDownTimer(5000, 5000) {
        @Override
        public void onFinish() {
            if (autoZoomButton != null) {
                autoZoomButton.setAnimation(AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.splash_fade_out));
                autoZoomButton.setVisibility(View.GONE);
            }
            autoZoomTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * Drops references to views and listeners so a retained instance (see onCreate) keeps nothing
     * tied to the old view. The renderer's listener is cleared before the renderer is dropped, and
     * the timer is cancelled so onFinish cannot run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (renderer != null) {
            renderer.listener = null;
            renderer = null;
        }

        if (glView != null) {
            glView.setOnTouchListener(null);
            glView = null;
        }

        autoZoomTimer.cancel();

        // vibrator and gestureDetector are nulled here, which is why onViewCreated recreates them
        // when null even though onAttach also creates them.
        navigationListener = null;
        mapListener = null;
        routeListener = null;
        vibrator = null;
        gestureDetector = null;
        windowInsetsListener = null;
    }

    /**
     * Outside the car interface it sends the InfoPanel a rect whose top is the theme's action bar
     * height. In every type it then gives the pin view its on-screen bounds. Runs from
     * onActivityCreated and whenever the fragment becomes visible again.
     */
    @Override
    public void updateMapPadding() {
        if (interfaceType != MapInterfaceType.CAR_INTERFACE) {
            if (windowInsetsListener != null) {
                Context context = getContext();
                int attr = R.attr.actionBarSize;
                int insetsTop = attr;
                if (context != null) {
                    TypedValue tv = new TypedValue();
                    int[] textSizeAttr = new int[]{attr};
                    TypedArray array = context.obtainStyledAttributes(tv.data, textSizeAttr);
                    // Reads the resolved size in pixels; -1 comes back when the attribute is not
                    // found in the theme.
                    insetsTop = array.getDimensionPixelSize(0, -1);
                    array.recycle();
                }

                // Only the top edge is non-zero; for example, an action bar of 168 px gives
                // Rect(0, 168, 0, 0).
                Rect top = new Rect(0, insetsTop, 0, 0);

                windowInsetsListener.updateBoundingRectFromFragment(top);
            }
        }
        // Gives the pin view its window bounds so it can place the pin in window coordinates; a
        // view at (0, 200) sized 1080x1600 gets Rect(0, 200, 1080, 1800).
        if (pinView != null) {
            int offsetLocation[] = new int[2];
            pinView.getLocationInWindow(offsetLocation);

            pinView.setSurfaceArea(new Rect(
                    offsetLocation[0],
                    offsetLocation[1],
                    offsetLocation[0] + pinView.getWidth(),
                    offsetLocation[1] + pinView.getHeight()
            ));
        }
    }

    /**
     * Layout may have changed while hidden, so padding and pin bounds are recomputed on each show;
     * nothing is done on hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateMapPadding();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
        if (pinView != null) {
            // Keeps the pin's current target so that a restored setData can show it again
            // instead of the one in the original arguments.
            pinTarget = pinView.getPinTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
    }

    /**
     * Copies all arguments so the saved bundle holds the same keys, then writes the current type's
     * ordinal over any "mapInterfaceType" from the arguments; onViewCreated reads it back with the
     * same int-to-type switch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getArguments() != null)
            outState.putAll(getArguments());

        MapInterfaceType type = interfaceType;
        outState.putInt("mapInterfaceType", type.ordinal());
    }

    /**
     * Reads the type first from arguments, then from saved state so the saved value wins, setting
     * auto-zoom visibility from each. It then wires the renderer, GL view, pin view and auto-zoom
     * button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up before the switch because setAutoZoomVisible below does nothing while the
        // button is null.
        autoZoomButton = view.findViewById(R.id.autozoom);
        // onAttach normally sets these, but onDestroyView nulls them, so a retained fragment that
        // gets a new view creates them again here.
        if (vibrator == null) {
            vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (gestureDetector == null) {
            gestureDetector = new TouchGestureDetector(view.getContext().getApplicationContext(), pinGestureListener);
        }
        if (getArguments() != null) {
            // Maps the stored int back to a type. A value of 1, or any value outside 0..11, gives
            // MAP_INTERFACE. A missing key uses CAR_INTERFACE's ordinal as the default int, which
            // the switch then maps like any other value.
            switch (getArguments().getInt("mapInterfaceType", MapInterfaceType.CAR_INTERFACE.ordinal())) {
                case 0:
                    interfaceType = MapInterfaceType.ALL_INTERFACE;
                    break;
                case 1:
                default:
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
            }
            setAutoZoomVisible(getArguments().getBoolean("autozoomVisibility", false));
        }


        // Runs after the arguments block, so a saved type and auto-zoom flag override those taken
        // from the arguments.
        if (savedInstanceState != null) {
            switch (savedInstanceState.getInt("mapInterfaceType", MapInterfaceType.CAR_INTERFACE.ordinal())) {
                case 0:
                    interfaceType = MapInterfaceType.ALL_INTERFACE;
                    break;
                case 1:
                default:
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
            }
            setAutoZoomVisible(savedInstanceState.getBoolean("autozoomVisibility", false));
        }

        // onDestroyView nulls the renderer, so each new view builds a new one with this fragment.
        if (renderer == null) {
            renderer = new MapRenderer(this);
        }

        glView = view.findViewById(R.id.surface);

        // Must come after glView is found, because applyMapMode below returns at once while glView
        // is null.
        if (glView != null) {
            glView.setRenderer(renderer);
        }

        // Passes live=false because the view is only being set up here. setData applies the
        // mode again with the restore flag.
        applyMapMode(interfaceType, false, false);

        pinView = view.findViewById(R.id.map_pin);

        if (pinView != null) {
            pinView.setOnPinClickListener(this);
        }

        autoZoomButton = view.findViewById(R.id.autozoom);

        if (autoZoomButton != null) {
            autoZoomButton.setOnClickListener(new StopAutozoomListener(this));
        }
    }

    /**
     * Reads pinVisible without changing it: when set, the pin is centered on the map surface; when
     * clear, the pin is hidden and its target cleared.
     */
    @Override
    public void togglePin() {
        if (pinVisible) {
            showPinAtCenter();
        } else {
            hidePin();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateMapPadding();
    }

    /**
     * showPinAtCenter halves these stored values to find the center of the surface.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (glView != null) {
            glView.width = width;
            glView.height = height;
        }
    }

    /**
     * Creates the vibrator and the detector that sends touches to pinGestureListener;
     * onViewCreated does the same once onDestroyView has nulled them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        gestureDetector = new TouchGestureDetector(context.getApplicationContext(), pinGestureListener);
    }

    /**
     * Applies a new argument bundle. It derives the type, flags and target, sets the render mode,
     * and picks the GL view's touch listener. It then hides auto-zoom and shows, centers or hides
     * the pin by type. When restored is false, the target comes from the bundle, the map interface
     * asks native code to show it, and native focus is cleared.
     */
    @Override
    public void setData(Bundle args, boolean restored) {
        state = args;

        {
            // process interfaceType
            MapInterfaceType interfaceType;
            // Same int-to-type mapping as onViewCreated; the local shadows the field until it is
            // stored below.
            switch (state.getInt("mapInterfaceType", MapInterfaceType.CAR_INTERFACE.ordinal())) {
                case 0:
                    interfaceType = MapInterfaceType.ALL_INTERFACE;
                    break;
                case 1:
                default:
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
            }

            this.interfaceType = interfaceType;
        }


        pinVisible = state.getBoolean("showPin", true);

        state.getBoolean("targetChoose", false);
        waypointMode = state.getBoolean("chooseRouteWaypoint", false);

        // Read and then removed from the bundle, so a camera-keeping switch (as sent by a double
        // tap in the car interface) applies only once; a later setData with the same bundle gets
        // false.
        boolean keepCamPos = state.getBoolean("mapModeKeepCamPos", false);
        if (state.containsKey("mapModeKeepCamPos")) {
            state.remove("mapModeKeepCamPos");
        }

        // The map interface uses mode 12 when keepCamPos is set and mode 11 otherwise.
        applyMapMode(interfaceType, restored, keepCamPos);

        View.OnTouchListener listener;

        // Without an activity the GL view gets a listener that ignores touches.
        if (getActivity() == null) {
            listener = new NoOpTouchListener();
        } else {
            // gestureDetector routes touches to pinGestureListener. Only the car interface uses
            // CarTouchListener with carTouchListener, and the all and search interfaces ignore
            // touches.
            switch (interfaceType) {
                case CONGESTION_OVERVIEW_INTERFACE:
                    listener = gestureDetector;
                    break;
                case MAP_INTERFACE:
                    // Throws NullPointerException if the speech manager is not set, here and in
                    // the overview and car branches.
                    Objects.requireNonNull(AppContextHolder.textToSpeechManager);
                    listener = gestureDetector;
                    break;
                case CONGESTION_DETOUR_INTERFACE:
                case ITINERARY_INTERFACE:
                case ROUTE_FINDER_INTERFACE:
                case CAMERA_INTERFACE:
                    listener = gestureDetector;
                    break;
                case OVERVIEW_INTERFACE:
                case MULTIMODAL_OVERVIEW_INTERFACE:
                    Objects.requireNonNull(AppContextHolder.textToSpeechManager);
                    listener = gestureDetector;
                    break;
                case ALL_INTERFACE:
                case SEARCH_INTERFACE:
                    listener = new NoOpTouchListener();
                    break;
                case CHOOSE_INTERFACE:
                    listener = gestureDetector;
                    break;
                case CAR_INTERFACE:
                    Objects.requireNonNull(AppContextHolder.textToSpeechManager);
                    listener = new CarTouchListener(getContext(), carTouchListener);
                    break;
                default:
                    listener = new NoOpTouchListener();
                    break;
            }
        }

        if (glView != null) {
            glView.setOnTouchListener(listener);
        }

        // Auto-zoom always starts hidden after a mode change; in the car interface
        // carTouchListener.onIdle can show it again.
        hideAutoZoom();

        // A target kept by onPause survives only a restore. A fresh call, or one with no kept
        // target, reads "targetItem" from the bundle, which may be null.
        if (pinTarget == null || !restored) {
            pinTarget = state.getParcelable("targetItem");
        }

        // The default label shares the car branch, so any type not listed hides the pin.
        switch (interfaceType) {
            default:
            case CAR_INTERFACE:
            case CONGESTION_OVERVIEW_INTERFACE:
                hidePin();
                break;
            case CHOOSE_INTERFACE:
                // the pin is left as it is while choosing
                break;
            case OVERVIEW_INTERFACE:
            case MULTIMODAL_OVERVIEW_INTERFACE: {
                    if(pinTarget != null) {
                        // For targets of type 5 the pin is shown first and then hidden again if
                        // the target's feature class is among those the native map already shows;
                        // a target with class 3 and visible classes {1, 3} ends hidden. Targets of
                        // other types always show the pin.
                        if(pinTarget.type == 5) {
                            int featureClassesVisibleInMap[] = NativeInterface.getFeatureClassesVisibleInMap();

                            showPinFor(pinTarget);

                            for(int featureClass : featureClassesVisibleInMap) {
                                if(featureClass == pinTarget.featureClass) {
                                    // hidePin also nulls pinTarget, so a later restore cannot
                                    // reuse this target.
                                    hidePin();
                                    break;
                                }
                            }
                        } else {
                            showPinFor(pinTarget);
                        }
                    } else {
                        hidePin();
                    }
                }
                break;
            case ALL_INTERFACE:
                hidePin();
                break;
            case CAMERA_INTERFACE:
            case SEARCH_INTERFACE:
            case ITINERARY_INTERFACE:
            case CONGESTION_DETOUR_INTERFACE:
                hidePin();
                break;
            case ROUTE_FINDER_INTERFACE:
                // Centers the pin only for a fresh waypoint choice with the pin wanted. Otherwise
                // the pin is hidden and pinVisible is set true, so togglePin and a long press can
                // bring it back.
                if (waypointMode && pinVisible && !restored) {
                    showPinAtCenter();
                } else {
                    hidePin();
                    pinVisible = true;
                }
                break;
            case MAP_INTERFACE:
                // The pin follows the target only while pinVisible is set. On a fresh call, native
                // code is asked to show the target and the method returns, skipping clearFocus
                // below.
                if(pinTarget != null) {
                    if(pinVisible && pinView != null) {
                        pinView.setTarget(pinTarget, false);
                    }
                    if(!restored) {
                        NativeInterface.showTarget(pinTarget.id, pinTarget.type);
                        return;
                    }
                } else {
                    hidePin();
                }
                break;
        }
        // Reached on restored calls and for every type except a fresh map interface that has a
        // target.
        if (!restored) {
            NativeInterface.clearFocus();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it fields such as pinTarget and interfaceType, across
        // activity recreation; only the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Does nothing while pinView is null, so pinTarget then keeps its value. Otherwise it hides
     * the view and clears the target on the view, in PinController and in pinTarget.
     */
    public void hidePin() {
        if (pinView != null) {
            pinView.setVisibility(View.INVISIBLE);
            pinView.target = null;
            PinController.clearTarget();
            pinTarget = null;
        }
    }

    /**
     * Refreshes the button's theme background before each visibility change; with no button found
     * it does nothing.
     */
    public final void setAutoZoomVisible(boolean visible) {
        if (autoZoomButton != null) {
            autoZoomButton.updateThemeBackground();
            autoZoomButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * live is passed to the mode controller unchanged: onViewCreated passes false and setData
     * passes its restored flag.
     */
    public final void applyMapMode(MapInterfaceType type, boolean live, boolean keepCamPos) {
        if (glView == null)
            return;
        switch (type) {
            case MAP_INTERFACE:
                glView.modeController.setMode(keepCamPos ? 12 : 11, live);
                break;
            case CAR_INTERFACE:
                glView.modeController.setMode(10, live);
                break;
            case ALL_INTERFACE:
            case OVERVIEW_INTERFACE:
            case MULTIMODAL_OVERVIEW_INTERFACE:
            case CHOOSE_INTERFACE:
            case CONGESTION_OVERVIEW_INTERFACE:
            case ROUTE_FINDER_INTERFACE:
            case ITINERARY_INTERFACE:
            case CAMERA_INTERFACE:
            case SEARCH_INTERFACE:
            case CONGESTION_DETOUR_INTERFACE:
                glView.modeController.setMode(11, live);
                break;
        }
    }

    /**
     * Passes true here, where the map-interface branch of setData calls setTarget directly with
     * false.
     */
    public void showPinFor(TargetItem target) {
        if (pinView != null) {
            pinView.setTarget(target, true);
        }
    }

    public final void showPinAtCenter() {
        // Place the pin in the middle of the map surface
        if (glView == null)
            return;
        // Integer halving rounds down, so a 1081x1921 surface puts the pin at (540, 960).
        int x = glView.width / 2;
        int y = glView.height / 2;

        Point point = new Point(x, y);
        if (pinView != null) {
            // Plays the pin animation and moves the pin, the same steps a long press takes with
            // the touch point.
            pinView.pinIcon.startAnimation(pinView.pinAnimation);
            pinView.moveTo(point);
        }
    }

    public final void hideAutoZoom() {
        setAutoZoomVisible(false);
    }

    /**
     * Part of MapListener; nothing happens when idle is reported to the fragment itself.
     */
    @Override
    public void onIdle() {
    }

    /**
     * Callbacks for the car interface's CarTouchListener. A tap or long press opens the drawer
     * depending on the device, a double tap enters the map interface keeping the camera, and idle
     * can show auto-zoom.
     */
    public final MapTouchCallback carTouchListener = new MapTouchCallback() {
        @Override
        public void onSingleTap(MotionEvent event) {
            // On every device except one named model, a single tap opens the drawer; that model
            // uses a long press instead (see onLongPress).
            if(!AppContextHolder.getDeviceName().equalsIgnoreCase("EVRITRO P70 3G")) {
                openDrawer();
            }
        }

        @Override
        public void onDoubleTap() {
            if (navigationListener == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // setData reads this key once and picks render mode 12 for the map interface instead
            // of 11.
            bundle.putBoolean("mapModeKeepCamPos", true);
            navigationListener.switchInterface(MapInterfaceType.MAP_INTERFACE, bundle, false);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (AppContextHolder.getDeviceName().equalsIgnoreCase("EVRITRO P70 3G")) {
                if (vibrator != null) {
                    // Vibrates for 30 ms before opening the drawer.
                    vibrator.vibrate(30);
                }
                openDrawer();
            }
        }

        @Override
        public void onDown(MotionEvent event) {
        }

        @Override
        public void onIdle() {
            // When the native auto-zoom setting is on, shows the button and restarts the 5-second
            // timer; cancelling before starting drops any countdown already running. Idle is then
            // passed on to mapListener when one is set.
            if (NativeInterface.getConfigValueB("map2.autoZoom.active")) {
                setAutoZoomVisible(true);
                autoZoomTimer.cancel();
                autoZoomTimer.start();
            }
            if(mapListener != null) {
                mapListener.onIdle();
            }
        }

        // Asks the switcher for the car interface with "openNavigationDrawer" set; does nothing
        // without a switcher.
        private void openDrawer() {
            if (navigationListener == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("openNavigationDrawer", true);
            navigationListener.switchInterface(MapInterfaceType.CAR_INTERFACE, bundle, false);
        }
    };

    /**
     * Speaks the start-route hint on a single tap and passes long press and idle to
     * carTouchListener, so those behave as in the car interface.
     */
    public final TapCallback tapListener = new TapCallback() {
        @Override
        public void onSingleTap(MotionEvent event) {
            AppContextHolder.textToSpeechManager.speak(NativeInterface.getStartRouteAccessibilityHint(), 0, null);
        }

        @Override
        public void onDoubleTap() {

        }

        @Override
        public void onLongPress(MotionEvent event) {
            carTouchListener.onLongPress(event);
        }

        @Override
        public void onDown(MotionEvent event) {

        }

        @Override
        public void onIdle() {
            carTouchListener.onIdle();
        }
    };

    /**
     * Callbacks the gesture detector calls. pointerId holds the pointer of the down event that
     * switched from the car to the map interface, and -1 otherwise.
     */
    public final PinGestureCallback pinGestureListener = new PinGestureCallback() {
        private int pointerId = -1;

        @Override
        public void onSingleTap(MotionEvent event) {
            // A single tap whose first pointer matches the recorded one is ignored; any later down
            // outside the car interface resets the record to -1.
            if(pointerId == event.getPointerId(0)) {
                return;
            }
            // Any other tap hides the pin first. In the map interface the bundle's target is also
            // removed, so a later setData with this bundle does not bring it back.
            hidePin();
            switch (interfaceType) {
                case MAP_INTERFACE:
                    state.remove("targetItem");
                    break;
                case OVERVIEW_INTERFACE:
                case MULTIMODAL_OVERVIEW_INTERFACE:
                {
                    // In overview modes a tap hides the pin, then shows it again for the target
                    // from the arguments, with the same feature-class rule as setData.
                    TargetItem item = (TargetItem)state.getParcelable("targetItem");
                    if (item != null) {
                        if (item.type == 5) {
                            int featureClassesVisibleInMap[] = NativeInterface.getFeatureClassesVisibleInMap();

                            showPinFor(item);

                            for (int featureClass : featureClassesVisibleInMap) {
                                if (featureClass == item.featureClass) {
                                    hidePin();
                                    break;
                                }
                            }
                        } else {
                            showPinFor(item);
                        }
                    }
                }
                break;
            }
        }

        @Override
        public void onDown(MotionEvent event) {
            // Only the car interface acts on a down: it records the pointer and switches to the
            // map interface with the current bundle. Other types clear the record.
            switch (interfaceType) {
                case CAR_INTERFACE:
                {
                    // Switch to map interface
                    if (navigationListener != null) {
                        pointerId = event.getPointerId(0);
                        navigationListener.switchInterface(MapInterfaceType.MAP_INTERFACE, state, false);
                    }
                }
                break;
                default:
                    pointerId = -1;
                    break;
            }
            if (routeListener != null) {
                RouteFinderFragment routeFinder = (RouteFinderFragment) routeListener;
            }
        }

        @Override
        public void onLongPress(MotionEvent event) {

            // Vibrate
            if (vibrator != null) {
                vibrator.vibrate(30);
            }

            // Every long press vibrates, but the pin moves only while pinVisible is set.
            if (!pinVisible) {
                return;
            }

            int offsetLocation[] = new int[2];
            pinView.getLocationInWindow(offsetLocation);

            // Converts screen coordinates to ones relative to the pin view: a press at raw (500,
            // 800) over a view at window (0, 100) moves the pin to (500, 700).
            int x = (int)event.getRawX() - offsetLocation[0];
            int y = (int)event.getRawY() - offsetLocation[1];

            Point point = new Point(x, y);

            if (pinView != null) {
                pinView.pinIcon.startAnimation(pinView.pinAnimation);
                pinView.moveTo(point);
            }
        }

        @Override
        public void onIdle() {
            // Passes idle on to mapListener if one is set.
            if(mapListener != null) {
                mapListener.onIdle();
            }
        }
    };

    /**
     * Forwards only single tap and idle to pinGestureListener; down and long press are ignored
     * here.
     */
    public final MapGestureCallback mapGestureListener = new MapGestureCallback() {
        @Override
        public void onSingleTap(MotionEvent event) {
            pinGestureListener.onSingleTap(event);
        }

        @Override
        public void onDown(MotionEvent event) {

        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public void onIdle() {
            pinGestureListener.onIdle();
        }
    };
}
