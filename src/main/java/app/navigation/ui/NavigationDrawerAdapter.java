/*
 * Fills a navigation drawer list from MenuItemModel entries, building every row fresh in getView
 * as either a separator or a menu entry. Separator items are cast to ConstantFlag and all other
 * items to SelectableItem, so each item must be an instance of the matching type. A menu entry's
 * caption, description, icon, dimming and background all come from that SelectableItem. isEnabled
 * reads the same list, and because areAllItemsEnabled returns false the list view asks isEnabled
 * for each row.
 */
package app.navigation.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evritro.navigation.huawei.R;

import app.install.MenuItemModel;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<MenuItemModel> {
    public final Context context;
    /**
     * Indexed directly by getView and isEnabled; getView has no bounds guard, so its position must
     * lie in 0 to size minus 1.
     */
    public final List<MenuItemModel> items;
    public final LayoutInflater inflater;

    public NavigationDrawerAdapter(Activity context, int resource, List<MenuItemModel> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        // Taken from the activity, so inflated rows use that activity's theme.
        inflater = context.getLayoutInflater();
    }

    /**
     * Stored as each row's tag; separator rows get an empty holder with every field null, and
     * getView never reads a tag back.
     */
    public static class ViewHolder {
        public TextView caption;

        public TextView secondCaption;

        public ImageView icon;
    }

    @Override
    public boolean isEnabled(int position) {
         // An out-of-range position reports disabled instead of throwing; for example, position 5
         // on a five-item list returns false.
         try {
             return items.get(position).isEnabled();
         } catch (IndexOutOfBoundsException e) {
             return false;
         }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list view query isEnabled per position instead of treating
        // every row as selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row, and nothing set on an earlier
        // row (background, visibility, alpha) carries over.
        View rowView = null;
        ViewHolder holder;

        MenuItemModel item = items.get(position);

        if (item.isSeparator()) {
            rowView = inflater.inflate(R.layout.navigation_drawer_separator, parent, false);
            // Separator rows drop both click listeners and clickability, so they never react to
            // taps whatever isEnabled reports.
            rowView.setTag(new ViewHolder());
            rowView.setOnClickListener(null);
            rowView.setOnLongClickListener(null);
            rowView.setLongClickable(false);
            rowView.setClickable(false);
            // A separator whose enabled flag is false is made INVISIBLE rather than GONE, so it
            // still takes up its height in the list.
            if (!((ConstantFlag)item).enabled)
                rowView.setVisibility(View.INVISIBLE);
        } else {
            int layout = R.layout.navigation_drawer_menu_item;
            // Header items use the sub-item layout; both layouts are read through the same view
            // ids, and any id a layout lacks leaves that holder field null.
            if (item.isHeader())
                layout = R.layout.navigation_drawer_menu_subitem;
            rowView = inflater.inflate(layout, parent, false);

            holder = new ViewHolder();
            holder.caption = rowView.findViewById(R.id.caption);
            holder.secondCaption = rowView.findViewById(R.id.second_caption);
            holder.icon = rowView.findViewById(R.id.icon);
            rowView.setTag(holder);

            // Any non-separator that is not a SelectableItem throws ClassCastException at this
            // cast.
            SelectableItem selIt = (SelectableItem)item;


            if (holder.caption != null) {
                holder.caption.setText(selIt.name);
                // Disabled items draw the caption at alpha 70 of 255, about 27 percent, while
                // enabled ones are fully opaque; withAlpha applies that alpha across the whole
                // colour state list.
                holder.caption.setTextColor(holder.caption.getTextColors()
                        .withAlpha(selIt.enabled ? 255 : 70));
            }

            if (holder.secondCaption != null) {
                // description must be non-null; an empty one hides this line with GONE so it takes
                // no space, while a non-empty one borrows caption's colours and so relies on the
                // layout also containing caption.
                if (!selIt.description.isEmpty()) {
                    holder.secondCaption.setText(selIt.description);
                    holder.secondCaption.setTextColor(holder.caption.getTextColors()
                            .withAlpha(selIt.enabled ? 255 : 70));
                    holder.secondCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.secondCaption.setVisibility(View.GONE);
                }
            }

            if (holder.icon != null) {

                Drawable res = null;
                // Chooses the icon from the item's rank; several ranks share a drawable (1 and 88
                // route, 10, 80 and 85 choose-in-map, 34 and 35 registration, 40 and 87 traffic
                // violations), and ranks with no case, such as 15 or 20, fall to default.
                switch (selIt.rank) {
                    case 0:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_find_target_light);
                        break;
                    case 1:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_route_light);
                        break;
                    case 2:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_extra_light);
                        break;
                    case 3:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_home_light);
                        break;
                    case 4:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_address_light);
                        break;
                    case 5:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_find_poi_light);
                        break;
                    case 6:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_recent_light);
                        break;
                    case 7:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_favorite_light);
                        break;
                    case 8:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_google_light);
                        break;
                    case 9:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_coords_light);
                        break;
                    case 10:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_choose_in_map_light);
                        break;
                    case 11:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_waypoints_light);
                        break;
                    case 12:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_skip_waypoint_light);
                        break;
                    case 13:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_alt_route_light);
                        break;
                    case 14:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_show_route_light);
                        break;
                    case 16:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_cancel_route_light);
                        break;
                    case 17:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_simulation_light);
                        break;
                    case 18:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_itinerary_light);
                        break;
                    case 19:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_journey_stats_light);
                        break;
                    case 21:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_in_state_light);
                        break;
                    case 22:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_in_city_light);
                        break;
                    case 23:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_own_pois_light);
                        break;
                    case 24:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_at_position_light);
                        break;
                    case 25:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_at_target_light);
                        break;
                    case 26:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_on_route_light);
                        break;
                    case 31:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_poi_manager_light);
                        break;
                    case 32:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_assistance_light);
                        break;
                    case 33:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_buildings_light);
                        break;
                    case 34:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_registration_light);
                        break;
                    case 35:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_registration_light);
                        break;
                    case 37:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_pois_on_route_light);
                        break;
                    case 38:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_camera_light);
                        break;
                    case 39:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_shop_light);
                        break;
                    case 40:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_traffic_violations_light);
                        break;
                    case 51:
                        res = ContextCompat.getDrawable(context, R.drawable.fc_icon_7311);
                        break;
                    case 52:
                        res = ContextCompat.getDrawable(context, R.drawable.fc_icon_7322);
                        break;
                    case 53:
                        res = ContextCompat.getDrawable(context, R.drawable.fc_icon_7321);
                        break;
                    case 54:
                        res = ContextCompat.getDrawable(context, R.drawable.fc_icon_7310);
                        break;
                    case 73:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_settings_light);
                        break;
                    case 80:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_choose_in_map_light);
                        break;
                    case 81:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_tocar_light);
                        break;
                    case 82:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_exit_light);
                        break;
                    case 83:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_upgrade_premium);
                        break;
                    case 84:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_extensions_light);
                        break;
                    case 85:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_choose_in_map_light);
                        break;
                    case 86:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_sound_light);
                        break;
                    case 87:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_traffic_violations_light);
                        break;
                    case 88:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_route_light);
                        break;
                    case 91:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_itinerary_light);
                        break;
                    case 92:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_cancel_route_light);
                        break;
                    case 93:
                        res = ContextCompat.getDrawable(context, R.drawable.icon_menu_send_position_light);
                        break;
                    default:
                        // Unmatched ranks load the fullTransparent colour resource as a drawable
                        // in place of an icon.
                        res = ContextCompat.getDrawable(context, R.color.fullTransparent);
                        break;
                }

                if (res != null) {
                    // mutate gives this row its own drawable state, so dimming a disabled item's
                    // icon to alpha 70 does not also dim the same icon shown in other rows; a null
                    // drawable leaves the icon view untouched.
                    res.mutate().setAlpha(selIt.enabled ? 255 : 70);
                    holder.icon.setImageDrawable(res);
                }
            }

            // Only checkable items get the primaryDark background; the others keep the inflated
            // layout's own background, since rows are never reused.
            if (selIt.checkable) {
                rowView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.primaryDark));
            }
        }
        // Separator and menu rows both return freshly inflated views carrying their holder tag, so
        // the list view receives no recycled row.
        return rowView;
    }



}
