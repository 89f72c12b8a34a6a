/*
 * Drives a spinner whose closed view shows one fixed title above the subtitle at the selected
 * position, while the drop-down list uses ArrayAdapter's default rows built from the same
 * subtitles array.
 */
package app.navigation.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evritro.navigation.huawei.R;

public class TitleSubtitleSpinnerAdapter extends ArrayAdapter<String> {

    public Context context;
    public int titleResId;
    public String[] subtitles;

    public TitleSubtitleSpinnerAdapter(Context ctx, int titleResId, String[] subtitles) {
        super(ctx, android.R.layout.simple_spinner_dropdown_item, subtitles);
        this.context = ctx;
        this.titleResId = titleResId;
        this.subtitles = subtitles;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegates to ArrayAdapter, so each drop-down row shows only the subtitle text in
        // simple_spinner_dropdown_item.
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        TitleSubtitleHolder holder = null;
        if (rowView == null) {
            // Inflated with no parent; saving the holder as the tag lets a recycled row skip the
            // findViewById lookups.
            rowView = inflater.inflate(R.layout.toolbar_subtitle_spinner_item, null);
            holder = new TitleSubtitleHolder();
            holder.titleView = (TextView) rowView.findViewById(R.id.title);
            holder.subtitleView = (TextView) rowView.findViewById(R.id.subtitle);
            rowView.setTag(holder);
        }
        else {
            holder = (TitleSubtitleHolder) rowView.getTag();
        }
        // Every position shows the same title resource, while the subtitle is read straight from
        // subtitles at position.
        holder.titleView.setText(context.getResources().getString(titleResId));
        holder.subtitleView.setText(subtitles[position]);
        return rowView;
    }

    public class TitleSubtitleHolder {
        public TextView titleView;
        public TextView subtitleView;
    }
}
