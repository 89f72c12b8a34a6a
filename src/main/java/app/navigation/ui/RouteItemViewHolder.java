/*
 * Binds a RouteItem to a route row. Ids up to 2 tint the background with a route color read from
 * config, and other ids stay transparent. The time view shows travel time plus delay, and the
 * distance view shows the route's distance text. The delay view's wording depends on whether live
 * traffic is both enabled in config and switched on.
 */
package app.navigation.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evritro.common.RouteItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class RouteItemViewHolder extends ItemViewHolder<RouteItem> {
    /**
     * Used for the delay and traffic string resources.
     */
    public final Context context;
    public TextView timeView;
    public TextView distanceView;
    public TextView delayView;

    public RouteItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        timeView = itemView.findViewById(R.id.time);
        distanceView = itemView.findViewById(R.id.distance);
        delayView = itemView.findViewById(R.id.delay);
    }

    @Override
    public void bind(RouteItem listItem) {
        RouteItem item = (RouteItem) listItem;
        // Fully transparent for ids above 2.
        String colorStr = "#00000000";
        if (item.id <= 2) {
            // The key ends with id+1, e.g. id 0 reads "...coarseRoute.color1". The first four
            // characters of the value are dropped and "#90" is prefixed, which parseColor reads as
            // alpha 0x90 when six hex digits remain.
            colorStr = "#90" + NativeInterface.getConfigValueS(new StringBuilder("map2.layer.CRouteLayer.coarseRoute.color").
                    append(item.id + 1).toString()).substring(4);
        }
        itemView.setBackgroundColor(Color.parseColor(colorStr));

        if (item.route != null) {
            if (timeView != null) {
                // Total time in milliseconds, not the delay alone, e.g. 600 s plus 120 s delay
                // gives 720000.
                long delay = (item.route.timeInSeconds + item.route.delayInSeconds) * 1000L;
                timeView.setText(StringUtil.formatDuration(delay));
            }
            if (distanceView != null) {
                distanceView.setText(item.route.distance);
            }
            if (delayView != null) {
                // Both the config flag and the runtime traffic switch must be on.
                if (NativeInterface.getConfigValueB("live.enable") &&
                        NativeInterface.isTrafficEnabled()) {
                    if (item.route.delayInSeconds > 0) {
                        // E.g. "(time + delay <delay text>)", using the route's preformatted
                        // strings.
                        delayView.setText(String.format("(%s + %s %s)",
                                item.route.time,
                                item.route.delay,
                                context.getString(R.string.delay)));
                    } else {
                        delayView.setText(String.format("(%s, %s)",
                                item.route.time,
                                context.getString(R.string.no_delay)));
                    }
                } else {
                    // Without live traffic, only the fixed notice is shown.
                    delayView.setText(String.format("%s",
                            context.getString(R.string.without_real_time_traffic)));
                }
            }
        }
    }
}
