/*
 * List adapter that draws RouteWaypointItem rows, reusing row views through a holder stored in
 * each view's tag. Mode 0 rows show only the description name, and their second and third captions
 * are cleared. Other modes show the departure time with the journey type, a from-to title, and the
 * duration, with the distance added for Mode 99. An icon appears only when showIcons is on and the
 * item has a positive resource id.
 */
package app.navigation.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.RouteWaypointItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class RouteWaypointAdapter extends ListItemAdapter<RouteWaypointItem> {
    /**
     * Cached in the row's tag. A field is null when the layout lacks that id, so getView checks
     * each one.
     */
    public static class WaypointViewHolder {
        public TextView caption;
        public TextView secondCaption;
        public TextView thirdCaption;
        public ImageView icon;
    }

    public RouteWaypointAdapter(String caption, String secondCaption, Context context, int resource,
                                List<RouteWaypointItem> items, boolean showIcons) {
        super(caption, secondCaption, context, resource, items, showIcons);
    }

    @Override
    public void setIcon(ImageView iconView, int resourceId) {
        // Ids of 0 or below show a transparent color instead.
        if (resourceId > 0) {
            iconView.setImageResource(resourceId);
        } else {
            iconView.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaypointViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = this.inflater.inflate(layoutResId, null, false);
            holder = new WaypointViewHolder();
            holder.caption = rowView.findViewById(R.id.caption);
            holder.secondCaption = rowView.findViewById(R.id.second_caption);
            holder.thirdCaption = rowView.findViewById(R.id.third_caption);
            holder.icon = rowView.findViewById(R.id.icon);
            rowView.setTag(holder);
        } else {
            // A reused view must have come from this method, or the tag cast fails.
            holder = (WaypointViewHolder) rowView.getTag();
        }

        RouteWaypointItem waypoint = getItem(position);
        // Whole minutes, truncated, e.g. 150 s gives 2 and 59 s gives 0.
        int durationMin = (int) (waypoint.Duration / 60.0);
        int distanceMeters = (int) waypoint.Distance;

        // The separator appears only when both names are non-empty, e.g. "A" and "" gives "A".
        String title = waypoint.FromName +
                (!waypoint.FromName.equals("") && !waypoint.ToName.equals("") ? " - " : "") +
                waypoint.ToName;
        // Under one minute shows "<1" without a unit; otherwise the plural resource formats the
        // count.
        String timeStr = durationMin < 1 ? "<1" :  context.getResources().
                getQuantityString(R.plurals.numberOfMinutes, durationMin, durationMin);
        String distanceStr = context.getResources().
                getQuantityString(R.plurals.distanceInMeters, distanceMeters, distanceMeters);
        String journeyType;
        // With no line identifier, Mode 99 reads as walking and any other mode as driving.
        // Otherwise it reads "Line X towards Y".
        if (waypoint.LineIdentifier.equals("")) {
            journeyType = waypoint.Mode == 99 ? context.getString(R.string.Walk) :
                    context.getString(R.string.Drive);
        } else {
            journeyType = context.getString(R.string.Line) + " " +
                    waypoint.LineIdentifier + " " +
                    context.getString(R.string.towards) + " " +
                    waypoint.Towards;
        }

        // Cut the hours and minutes out of the departure date-time
        String timeShort = "";
        try {
            // E.g. "T08:15:30": startIdx 1, first colon at 3, second at 6, giving "08:15". Without
            // two colons endIdx is -1, substring throws, and timeShort stays "".
            int startIdx = waypoint.FromTime.indexOf('T') + 1;
            int endIdx = waypoint.FromTime.indexOf(':',
                    waypoint.FromTime.indexOf(':', startIdx) + 1);
            timeShort = waypoint.FromTime.substring(startIdx, endIdx);
        } catch (IndexOutOfBoundsException e) {
        }

        if (holder.caption != null) {
            holder.caption.setText(waypoint.Mode == 0
                    ? waypoint.description.name
                    : timeShort + " " + journeyType);
        }
        if (holder.secondCaption != null) {
            if (waypoint.Mode != 0) {
                // An empty title hides the view. Mode 0 only clears the text, leaving whatever
                // visibility a reused row had.
                if (!title.isEmpty()) {
                    holder.secondCaption.setText(title);
                    holder.secondCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.secondCaption.setVisibility(View.GONE);
                }
            } else {
                holder.secondCaption.setText("");
            }
        }
        if (holder.thirdCaption != null) {
            if (waypoint.Mode != 0) {
                // Reuses title for the third caption: the time string alone, or followed by a
                // space and the distance for Mode 99.
                title = new StringBuilder().append(timeStr).append(
                        waypoint.Mode == 99
                                ? " " + distanceStr
                                : "").toString();
                if (!title.isEmpty()) {
                    holder.thirdCaption.setText(title);
                    holder.thirdCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.thirdCaption.setVisibility(View.GONE);
                }
            } else {
                holder.thirdCaption.setText("");
            }
        }
        if (holder.icon != null) {
            // Hidden first, so a reused row never keeps a stale icon.
            holder.icon.setVisibility(View.GONE);
            if (showIcons) {
                if (waypoint.getIconResourceId() > 0) {
                    setIcon(holder.icon, waypoint.getIconResourceId());
                    holder.icon.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!waypoint.Notes.isEmpty()) {
            // With empty Notes, the description is cleared.
            rowView.setContentDescription(waypoint.Notes);
        } else {
            rowView.setContentDescription(null);
        }
        return rowView;
    }
}
