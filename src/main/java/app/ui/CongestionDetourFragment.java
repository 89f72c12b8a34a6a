package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.install.CameraPageHost;
import app.install.ContentListener;
import app.install.InfoPanel;
import app.install.InterfaceSwitcher;
import app.navigation.ui.LayoutAwareFragment;

import com.evritro.common.RouteProbeInfo;
import com.evritro.navigation.huawei.R;

/**
 * The detour offer of car mode: how much time and distance the probed alternate route saves.
 * Navigate takes the detour (ProbeClickListener); Cancel restores the sound and goes back to the car
 * interface (SoundMuteClickListener).
 */
public class CongestionDetourFragment extends LayoutAwareFragment implements ContentListener, CameraPageHost {
    public InterfaceSwitcher listener;
    public InfoPanel mapListener;
    public RouteProbeInfo routeProbeInfo;
    public TextView timeText;
    public TextView distanceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_congestion_detour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        timeText = view.findViewById(R.id.time_diff);
        distanceText = view.findViewById(R.id.distance_diff);
        view.findViewById(R.id.primary_button).setOnClickListener(new ProbeClickListener(this));
        view.findViewById(R.id.secondary_button).setOnClickListener(new SoundMuteClickListener(this));
        showProbe();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerLayoutListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showProbe();
            registerLayoutListener();
        }
    }

    @Override
    public void setData(Bundle args, boolean restored) {
        if (args != null && args.containsKey("probeData")) {
            routeProbeInfo = args.getParcelable("probeData");
        }
        showProbe();
    }

    /** Shows the time and distance differences of the current probe. */
    public void showProbe() {
        if (routeProbeInfo != null && timeText != null) {
            timeText.setText(routeProbeInfo.timeDiff);
            distanceText.setText(routeProbeInfo.distanceDiff);
        }
    }

    /** The panel covers the bottom of the map. */
    @Override
    public void updateMapPadding() {
        View view = getView();
        if (view != null && isVisible() && mapListener != null) {
            mapListener.updateBoundingRectFromFragment(new Rect(0, 0, 0, view.getHeight()));
        }
    }
}
