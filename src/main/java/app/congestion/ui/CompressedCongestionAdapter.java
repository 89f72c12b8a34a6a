/*
 * Renders each congestion item as one compact row: one colored stripe per entry of the item's
 * delayTypes, plus an event icon for two feature classes. createBinding inflates the row layout.
 * bind first clears whatever a recycled row still shows, then rebuilds the stripes and the icon
 * from the item. Clicks on the stripe layout go through CompressedClickHandler to the nullable
 * clickListener held here. DiffUtil compares items only through their equals.
 */
package app.congestion.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.databinding.TrafficShapeBinding;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.CongestionItem;
import com.evritro.navigation.huawei.R;

import androidx.lifecycle.LifecycleOwner;
import app.install.AppContextHolder;
import app.congestion.ui.bindable.BindableAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;

public final class CompressedCongestionAdapter<T extends CongestionItem> extends BindableAdapter {

    public final LifecycleOwner lifecycleOwner;
    /**
     * May be null, since the constructor does not check it; CompressedClickHandler then drops
     * every click.
     */
    public final CompressedClickListener clickListener;

    public CompressedCongestionAdapter(LifecycleOwner viewLifecycleOwner, CompressedCongestionAdapter.CompressedClickListener clickListener) {
        // Both callbacks use equals, so an item with any changed field is treated by DiffUtil as a
        // removal plus an insertion, not as an in-place update.
        super(new DiffUtil.ItemCallback<CongestionItem>() {
            @Override
            public boolean areItemsTheSame(CongestionItem oldItem, CongestionItem newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");

                return Intrinsics.areEqual(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(CongestionItem oldItem, CongestionItem newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");

                return Intrinsics.areEqual(oldItem, newItem);
            }
        });

        Intrinsics.checkNotNullParameter(viewLifecycleOwner, "viewLifecycleOwner");

        this.lifecycleOwner = viewLifecycleOwner;
        this.clickListener = clickListener;
    }

    @Override
    public void bind(ViewDataBinding binding, Object item, int position) {
        // The cast comes before the null check, so an item of another type fails here with
        // ClassCastException.
        final CongestionItem v = (CongestionItem) item;

        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(v, "item");

        // Rows are recycled, so the icon, the overlay and old stripes from a previous item are
        // reset before anything is drawn. Any other binding type is left untouched.
        if (binding instanceof TrafficShapeBinding) {
            ((TrafficShapeBinding) binding).eventIcon.setImageDrawable(null);
            ImageView trafficEvent = ((TrafficShapeBinding) binding).eventIcon;
            Intrinsics.checkNotNullExpressionValue(trafficEvent, "binding.trafficEvent");
            trafficEvent.setVisibility(View.GONE);
            TextView trafficEventOverlay = ((TrafficShapeBinding) binding).eventOverlayText;
            Intrinsics.checkNotNullExpressionValue(trafficEventOverlay, "binding.trafficEventOverlay");
            trafficEventOverlay.setVisibility(View.GONE);
            LinearLayout trafficShape1 = (LinearLayout) ((TrafficShapeBinding) binding).shapeLayout;
            Intrinsics.checkNotNullExpressionValue(trafficShape1, "binding.trafficShape");
            // Stripes are appended below, so without this clear a rebound row would keep the
            // previous item's stripes as well.
            if (trafficShape1.getChildCount() > 0) {
                ((TrafficShapeBinding) binding).shapeLayout.removeAllViews();
            }
            ((TrafficShapeBinding) binding).shapeLayout.setOnClickListener(new CompressedClickHandler(this, v));

            // One stripe is added per delayTypes entry, in list order; an empty list leaves the
            // layout with no stripes.
            for(Integer delayType : CollectionsKt.toIntArray(v.delayTypes)) {
                View stripe = new View(AppContextHolder.context);

                int type = delayType != null ? delayType : 0;
                // width holds a drawable resource id, not a size. Type 1 and any value outside 1
                // to 5 keep the none shape.
                int width = R.drawable.traffic_shape_none;

                switch (type) {
                    case 1:
                        width = R.drawable.traffic_shape_none;
                        break;
                    case 2:
                        width = R.drawable.traffic_shape_freeflow;
                        break;
                    case 3:
                        width = R.drawable.traffic_shape_medium;
                        break;
                    case 4:
                        width = R.drawable.traffic_shape_high;
                        break;
                    case 5:
                        width = R.drawable.traffic_shape_heavy;
                        break;
                }

                // LayoutParams(-1, 0, 1.0F) means match-parent width, zero height and weight 1, so
                // in a vertical layout the stripes split the height equally: four types would each
                // take a quarter.
                stripe.setBackgroundResource(width);
                ((TrafficShapeBinding) binding).shapeLayout.addView((View) stripe, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            }

            // Only feature classes 11006 and 11007 show an icon; any other class leaves it hidden
            // by the reset above.
            int featureClass = v.event.featureClass;
            if (featureClass == 11006) {
                ((TrafficShapeBinding) binding).eventIcon.setImageResource(R.drawable.fc_icon_11006);
                ImageView trafficEvent1 = ((TrafficShapeBinding) binding).eventIcon;
                Intrinsics.checkNotNullExpressionValue(trafficEvent1, "binding.trafficEvent");
                trafficEvent1.setVisibility(View.VISIBLE);
            }
            else if (featureClass == 11007) {
                ((TrafficShapeBinding) binding).eventIcon.setImageResource(R.drawable.fc_icon_11007);
                ImageView trafficEvent1 = ((TrafficShapeBinding) binding).eventIcon;
                Intrinsics.checkNotNullExpressionValue(trafficEvent1, "binding.trafficEvent");
                trafficEvent1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because the RecyclerView adds the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.congestion_bar_item_compressed, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026          false\n        )");
        return binding;
    }

    /**
     * Receives only the tapped item, with no position, unlike the full adapter's listener.
     */
    public interface CompressedClickListener {
        void onItemClick(CongestionItem item);
    }
}
