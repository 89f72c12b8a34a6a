/*
 * Keeps a screen-reader-friendly description of the next maneuver on screen during accessibility
 * navigation and connects the screen's controls to native navigation calls. A Runnable on the
 * fragment's Handler calls refreshManeuver and reposts itself every 5 seconds between onResume and
 * onPause, and onViewCreated fills the text once at the start. Tapping the maneuver text toggles a
 * child itinerary fragment. The accuracy, mute and refind controls act only when
 * routeActionListener is set, which onCreate does. onResume also speaks a native start hint and
 * holds the shared text-to-speech manager's ready flag true for 5 seconds.
 */
package app.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.install.AppContextHolder;
import app.navigation.ui.TextToSpeechManager;
import app.navigation.ui.LocationProvider;
import app.route.start.StartRouteListener;
import app.route.start.StartRouteTask;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Objects;

public class AccessibilityNavigatorFragment extends Fragment {
    public static final int initialIndex;
    /**
     * Null when the layout has no current_maneuver view; refreshManeuver checks it before writing.
     */
    public TextView maneuverText;
    /**
     * Child fragment that is looked up by the tag AccessibilityRouteItineraryFragment, or created
     * on the first tap of the maneuver text.
     */
    public RouteWaypointsFragment itineraryFragment = null;

    public ManeuverListener maneuverListener = null;

    public RouteActionListener routeActionListener = null;

    public final Handler handler = new Handler();
    /**
     * Self-rescheduling refresh: each run updates the text and posts itself again 5000 ms later,
     * so one post keeps it going until onPause calls removeCallbacks.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            AccessibilityNavigatorFragment accessibilityNavigatorFragment = AccessibilityNavigatorFragment.this;
            int i = AccessibilityNavigatorFragment.initialIndex;
            accessibilityNavigatorFragment.refreshManeuver();
            AccessibilityNavigatorFragment.this.handler.postDelayed(this, 5000L);
        }
    };

    public interface ManeuverListener {
    }

    public interface RouteActionListener {
    }

    static {
        initialIndex = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending post ends the chain; without it the handler would keep calling
        // refreshManeuver on a paused fragment.
        this.handler.removeCallbacks(this.refreshRunnable);
        // ready is lowered here too, which covers a pause inside the 5-second window that onResume
        // opens.
        AppContextHolder.textToSpeechManager.ready = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pending post is removed first, so repeated resumes leave exactly one refresh chain
        // instead of stacking several.
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.postDelayed(this.refreshRunnable, 5000L);
        String startRouteAccessibilityHint = NativeInterface.getStartRouteAccessibilityHint();
        // An empty hint speaks nothing and leaves the ready flag untouched.
        if (!startRouteAccessibilityHint.isEmpty()) {
            TextToSpeechManager textToSpeechManager = AppContextHolder.textToSpeechManager;
            // ready is raised before speaking and lowered 5 seconds later by a Runnable on a new
            // Handler; that delay is fixed and does not depend on how long the speech takes.
            textToSpeechManager.ready = true;
            textToSpeechManager.speak(startRouteAccessibilityHint, 0, null);
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AppContextHolder.textToSpeechManager.ready = false;
                }
            }, 5000L);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        TextView textView = (TextView) view.findViewById(R.id.current_maneuver);
        this.maneuverText = textView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    ManeuverListener maneuverListener = AccessibilityNavigatorFragment.this.maneuverListener;
                    if (maneuverListener != null) {
                        AccessibilityNavigatorFragment fragment = AccessibilityNavigatorFragment.this;
                        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                        // Reuse the itinerary fragment if it is already attached
                        fragment.itineraryFragment = (RouteWaypointsFragment) fragment.getChildFragmentManager().findFragmentByTag("AccessibilityRouteItineraryFragment");
                        // A fragment not yet attached under the tag is created fresh; the tag lets
                        // the next tap find the same instance.
                        if (fragment.itineraryFragment == null) {
                            fragment.itineraryFragment = new RouteWaypointsFragment();
                        }
                        // A visible itinerary is hidden; otherwise it is placed in gesture_area
                        // under the tag and shown, so each tap flips between the two states.
                        if (fragment.itineraryFragment.isVisible()) {
                            transaction.hide(fragment.itineraryFragment);
                        } else {
                            transaction.replace(R.id.gesture_area, fragment.itineraryFragment, "AccessibilityRouteItineraryFragment");
                            transaction.show(fragment.itineraryFragment);
                        }
                        transaction.commit();
                    }
                }
            });
            // Fills the text at once instead of waiting for the first 5-second tick.
            refreshManeuver();
        }
        View findViewById = view.findViewById(R.id.position_accuracy);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    RouteActionListener routeActionListener = AccessibilityNavigatorFragment.this.routeActionListener;
                    if (routeActionListener != null) {
                        // The cast makes the listener's type a precondition: any other
                        // RouteActionListener implementation throws ClassCastException here.
                        Objects.requireNonNull((StartRouteListener) routeActionListener);
                        Location location = LocationProvider.getInstance().getLastLocation();
                        // Nothing is spoken when there is no last location or when it carries no
                        // accuracy.
                        if (location != null && location.hasAccuracy()) {
                            // Math.nextUp moves to the next float above and the int cast
                            // truncates, so an accuracy of 7.6 yields the text 7m.
                            String str = String.valueOf((int) Math.nextUp(location.getAccuracy())) + "m";
                            AppContextHolder.textToSpeechManager.speak(String.format(AppContextHolder.context.getString(R.string.Accuracy_of_your_position_is___), str), 1, null);
                        }
                    }
                }
            });
        }
        final Button button = (Button) view.findViewById(R.id.mute);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    RouteActionListener routeActionListener = AccessibilityNavigatorFragment.this.routeActionListener;
                    if (routeActionListener != null) {
                        Objects.requireNonNull((StartRouteListener) routeActionListener);
                        // Sound is toggled first; the label is then chosen from the
                        // sound.volume.allOn config value, read after the toggle.
                        NativeInterface.setSoundEnabled(!NativeInterface.getSoundEnabled());
                        if (NativeInterface.getConfigValueB("sound.volume.allOn")) {
                            button.setText(AccessibilityNavigatorFragment.this.getString(R.string.Mute_navigation_instructions));
                        } else {
                            button.setText(AccessibilityNavigatorFragment.this.getString(R.string.Unmute_navigation_instructions));
                        }
                    }
                }
            });
            // The initial label comes from the same config key that the click handler reads.
            if (NativeInterface.getConfigValueB("sound.volume.allOn")) {
                button.setText(getString(R.string.Mute_navigation_instructions));
            } else {
                button.setText(getString(R.string.Unmute_navigation_instructions));
            }
        }
        View findViewById2 = view.findViewById(R.id.refind);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    RouteActionListener routeActionListener = AccessibilityNavigatorFragment.this.routeActionListener;
                    if (routeActionListener != null) {
                        StartRouteListener startRouteListener = (StartRouteListener) routeActionListener;
                        Objects.requireNonNull(startRouteListener);
                        // The route is recomputed natively, then a StartRouteTask built from the
                        // listener runs 3000 ms later on a new Handler.
                        NativeInterface.refindRoute(0);
                        new Handler().postDelayed(new StartRouteTask(startRouteListener), 3000L);
                    }
                }
            });
        }
    }

    public final void refreshManeuver() {
        ArrayList<RouteWaypointItem> currentRoute = NativeInterface.getCurrentRoute();
        // A null or empty route returns at once, leaving the previous text and content description
        // in place.
        if (currentRoute == null || currentRoute.isEmpty()) {
            return;
        }
        RouteWaypointItem routeWaypointItem = currentRoute.get(0);
        // Only the first waypoint is used. When its Mode is 100 no itinerary is fetched and the
        // waypoint fallback below applies; otherwise the itinerary for the current native route
        // version is requested.
        ListItem[] itinerary = routeWaypointItem.Mode != 100 ? NativeInterface.getItinerary(NativeInterface.getRouteVersion(), -1) : null;
        if (itinerary != null && itinerary.length > 0) {
            ListItem listItem = itinerary[0];
            // The visible text is the first itinerary item's name. The content description, read
            // by screen readers, is a sentence built from the item's description, the turn
            // instruction for its extra value and its name; e.g. description 200 m and name Main
            // give Za 200 m <turn> do ulice Main.
            String name = listItem.description.name;
            StringBuilder builder = new StringBuilder("Za ");
            builder.append(listItem.description.description);
            builder.append(" ");
            builder.append(RouteWaypointsFragment.getTurnInstruction(listItem.description.extra));
            builder.append(" do ulice ");
            builder.append(listItem.description.name);
            builder.append(".");
            String description = builder.toString();
            TextView textView = this.maneuverText;
            if (textView != null) {
                textView.setText(name);
                this.maneuverText.setContentDescription(description);
                return;
            }
            return;
        }
        // With no itinerary, the waypoint's ToName is shown and its Notes become the content
        // description.
        TextView textView2 = this.maneuverText;
        if (textView2 != null) {
            textView2.setText(routeWaypointItem.ToName);
            this.maneuverText.setContentDescription(routeWaypointItem.Notes);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained instance keeps its handler, listeners and itineraryFragment reference
        // across configuration changes.
        setRetainInstance(true);
        this.routeActionListener = new StartRouteListener();
        // The listener has no methods; it only has to be non-null for a tap on the maneuver text
        // to toggle the itinerary.
        this.maneuverListener = new ManeuverListener() {
        };
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return layoutInflater.inflate(R.layout.fragment_accessibility_navigator, viewGroup, false);
    }
}
