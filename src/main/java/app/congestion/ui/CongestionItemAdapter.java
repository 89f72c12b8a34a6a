/*
 * Binds congestion items into full rows that show a colored shape, an optional delay label, an
 * event icon or overlay, and up to three target icons stacked in a FrameLayout. bind resets
 * everything a recycled row may still show and picks the shape from the item's type. It adds the
 * delay label only for items without targets. It then takes either the event icon path or the
 * target icon path, depending on whether a drawable exists for the event's icon. selectedPosition
 * links bind to the data observer. In the selected row, a class 11010 target is shown alone with a
 * pulse animation, and the observer shifts the selection when earlier rows are removed. Row clicks
 * reach the nullable clickListener through CongestionClickListener.
 */
package app.congestion.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.TrafficPanelBinding;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.install.AppContextHolder;
import app.congestion.ui.bindable.BindableAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

public final class CongestionItemAdapter<T extends CongestionItem> extends BindableAdapter<T> {

    public final LifecycleOwner lifecycleOwner;
    /**
     * May be null; CongestionClickListener then ignores every click.
     */
    public final OnItemClickListener clickListener;

    /**
     * Starts at -1, which no bound position equals, so no row shows the pulsing arrow until this
     * is assigned.
     */
    public int selectedPosition;

    public CongestionItemAdapter(LifecycleOwner viewLifecycleOwner, CongestionItemAdapter.OnItemClickListener clickListener) {
        // Both callbacks use equals, so any changed field makes DiffUtil remove and reinsert the
        // row rather than update it.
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
        this.selectedPosition = -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // registerAdapterDataObserver throws IllegalStateException when the observer is already
        // registered, for example on attaching to a second RecyclerView; ignoring it keeps the
        // single existing registration.
        try {
            registerAdapterDataObserver(dataObserver);
        } catch (IllegalStateException ignored) { }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // Unregistering an observer that is not registered throws IllegalStateException, which is
        // swallowed here.
        try {
            unregisterAdapterDataObserver(dataObserver);
        } catch (IllegalStateException ignored) { }
    }

    // Shifts selectedPosition back by the range size when the reported range ends at or before it
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Example: with selectedPosition 5, removing 2 rows from position 1 ends at 3, which
            // is at most 5, so the selection becomes 3. Removing 2 rows from position 4 ends at 6,
            // which is above 5, so the selection stays 5. Insertions and moves do not change it.
            if (positionStart + itemCount <= selectedPosition) {
                selectedPosition -= itemCount;
            }
        }
    };

    @Override
    public void bind(ViewDataBinding binding, Object item, int position) {
        // The cast comes before the null check, so an item of another type fails here with
        // ClassCastException.
        final CongestionItem v = (CongestionItem) item;

        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(v, "item");

        // Everything a recycled row may still show (event icon, overlay, shape, info text and
        // target icons) is cleared first, since each later step only sets state for the current
        // item. Other binding types are left untouched.
        if (binding instanceof TrafficPanelBinding) {
            ((TrafficPanelBinding) binding).eventIcon.setImageDrawable(null);
            ImageView trafficEvent = ((TrafficPanelBinding) binding).eventIcon;
            Intrinsics.checkNotNullExpressionValue(trafficEvent, "binding.trafficEvent");
            trafficEvent.setVisibility(View.GONE);
            TextView trafficEventOverlay = ((TrafficPanelBinding) binding).eventOverlayText;
            Intrinsics.checkNotNullExpressionValue(trafficEventOverlay, "binding.trafficEventOverlay");
            trafficEventOverlay.setVisibility(View.GONE);
            ((TrafficPanelBinding) binding).shapeView.setBackgroundResource(R.color.fullTransparent);
            TextView info = ((TrafficPanelBinding) binding).infoText;
            Intrinsics.checkNotNullExpressionValue(info, "binding.info");
            info.setVisibility(View.GONE);
            FrameLayout poisLayout1 = (FrameLayout) ((TrafficPanelBinding) binding).poisLayout;
            Intrinsics.checkNotNullExpressionValue(poisLayout1, "binding.pois");
            // Target icons are added further down, so old ones must be removed or they would pile
            // up across rebinds.
            if (poisLayout1.getChildCount() > 0) {
                ((TrafficPanelBinding) binding).poisLayout.removeAllViews();
            }
            ((TrafficPanelBinding) binding).getRoot().setOnClickListener(new CongestionClickListener(this, v, position));

            // Type 0 and values outside 0 to 5 draw the none shape. Type 1 is transparent when the
            // event has a positive feature class, and a separator shape otherwise.
            int id = R.drawable.traffic_shape_none;
            switch (v.getType()) {
                case 0:
                    id = R.drawable.traffic_shape_none;
                    break;
                case 1:
                    id = v.event.featureClass > 0 ? R.color.fullTransparent : R.drawable.traffic_shape_none_separator;
                    break;
                case 2:
                    id = R.drawable.traffic_shape_freeflow;
                    break;
                case 3:
                    id = R.drawable.traffic_shape_medium;
                    break;
                case 4:
                    id = R.drawable.traffic_shape_high;
                    break;
                case 5:
                    id = R.drawable.traffic_shape_heavy;
                    break;
            }
            ((TrafficPanelBinding) binding).shapeView.setBackgroundResource(id);
            TextView info2 = ((TrafficPanelBinding) binding).infoText;
            Intrinsics.checkNotNullExpressionValue(info2, "binding.info");
            info2.setVisibility(View.GONE);
            CongestionTargetItem[] targets = v.targets;
            Intrinsics.checkNotNullExpressionValue(targets, "item.targets");
            // The delay label appears only when the item has no targets, delay/10 is at least 1
            // and the type is not 0.
            if (targets.length == 0 && v.delay / 10 >= 1) {
                int type = v.getType();
                if (type != 0) {
                    TextView info3 = ((TrafficPanelBinding) binding).infoText;
                    Intrinsics.checkNotNullExpressionValue(info3, "binding.info");
                    // Traced: a delay of 1200 takes the minutes branch with quotient 2. A delay of
                    // 550 gives "+1 min", because 550/600 is below 1 and 550/10 = 55 exceeds 50. A
                    // delay of 300 gives 30, which is not above 50, so the label is shown with
                    // empty text.
                    String delayText = "";
                    if (v.delay / 600 >= 1) {
                        Locale locale = Locale.getDefault();
                        String format = "+%s min";
                        String str = String.valueOf(v.delay / 600);
                        delayText = String.format(locale, format, Arrays.copyOf(new Object[]{str}, 1));
                        Intrinsics.checkNotNullExpressionValue(delayText, "java.lang.String.format(locale, format, *args)");
                    } else if (v.delay / 10 > 50) {
                        delayText = "+1 min";
                    }

                    info3.setText(delayText);
                    // Types 4 and 5 share the high color; type 1 and unknown types fall back to
                    // the freeflow color.
                    int color = R.color.congestion_freeflow;
                    switch (v.getType()) {
                        case 2:
                            color = R.color.congestion_freeflow;
                            break;
                        case 3:
                            color = R.color.congestion_medium;
                            break;
                        case 4:
                            color = R.color.congestion_high;
                            break;
                        case 5:
                            color = R.color.congestion_high;
                            break;
                    }
                    ((TrafficPanelBinding) binding).infoText.setTextColor(ContextCompat.getColor(AppContextHolder.context, color));
                    ((TrafficPanelBinding) binding).infoText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    TextView info4 = ((TrafficPanelBinding) binding).infoText;
                    Intrinsics.checkNotNullExpressionValue(info4, "binding.info");
                    info4.setVisibility(View.VISIBLE);
                }
            }

            // Sorts the item's own targets array in place, ascending by TargetOrderComparator
            // rank. Classes 9097 and 11010 therefore move to the end, so the first three slots
            // favour other classes, and the new order stays on the item.
            Arrays.sort(v.targets, TargetOrderComparator.INSTANCE);
            List<ImageView> poiImages = new ArrayList<>();
            Context context = AppContextHolder.context;
            Intrinsics.checkNotNullExpressionValue(context, "CommonInterface.CONTEXT");
            Resources resources = context.getResources();
            StringBuilder append = new StringBuilder().append("drawable/fc_icon_");
            Context packageContext = AppContextHolder.context;
            Intrinsics.checkNotNullExpressionValue(packageContext, "CommonInterface.CONTEXT");
            // getIdentifier returns 0 when no drawable named fc_icon_ plus the event's
            // iconResource exists, which sends control to the target icon branch.
            int resIdEvent = resources.getIdentifier(append.append(v.event.iconResource).toString(), "drawable", packageContext.getPackageName());
            // Target icon that gets the pulse animation instead of the normal icon row
            ImageView navigationArrow = null;
            // When an event icon exists, no target icons are drawn. Classes 11007 and 11008 use
            // the dedicated eventIcon view; any other class adds its icon to poiImages as the only
            // image in the target layout.
            if (resIdEvent > 0) {
                switch (v.event.featureClass) {
                    case 11007:
                        ((TrafficPanelBinding) binding).eventIcon.setImageResource(R.drawable.fc_icon_11007);
                        ImageView trafficEvent1 = ((TrafficPanelBinding) binding).eventIcon;
                        Intrinsics.checkNotNullExpressionValue(trafficEvent1, "binding.trafficEvent");
                        trafficEvent1.setVisibility(View.VISIBLE);
                        break;
                    case 11008:
                        ((TrafficPanelBinding) binding).eventIcon.setImageResource(R.drawable.waypoint);
                        ImageView trafficEvent2 = ((TrafficPanelBinding) binding).eventIcon;
                        Intrinsics.checkNotNullExpressionValue(trafficEvent2, "binding.trafficEvent");
                        trafficEvent2.setVisibility(View.VISIBLE);
                        // Only class 11008 shows the overlay, filled with the extra text of the
                        // event's description.
                        TextView trafficEventOverlay1 = ((TrafficPanelBinding) binding).eventOverlayText;
                        Intrinsics.checkNotNullExpressionValue(trafficEventOverlay1, "binding.trafficEventOverlay");
                        trafficEventOverlay1.setVisibility(View.VISIBLE);
                        TextView trafficEventOverlay2 = ((TrafficPanelBinding) binding).eventOverlayText;
                        Intrinsics.checkNotNullExpressionValue(trafficEventOverlay2, "binding.trafficEventOverlay");
                        trafficEventOverlay2.setText(v.event.description.extra);
                        break;
                    default:
                        ImageView image = new ImageView(AppContextHolder.context);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        image.setImageResource(resIdEvent);
                        poiImages.add(image);
                }
            } else {
                // At most three targets are considered, taken in sorted order.
                int end = Math.min(v.targets.length, 3);

                for(int i = 0; i < end; ++i) {
                    ImageView image = new ImageView(AppContextHolder.context);
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Context context1 = AppContextHolder.context;
                    Intrinsics.checkNotNullExpressionValue(context1, "CommonInterface.CONTEXT");
                    Resources resources1 = context1.getResources();
                    StringBuilder append1 = new StringBuilder().append("drawable/fc_icon_");
                    Context packageContext1 = AppContextHolder.context;
                    Intrinsics.checkNotNullExpressionValue(packageContext1, "CommonInterface.CONTEXT");
                    int resId = resources1.getIdentifier(append1.append(v.targets[i].iconResource).toString(), "drawable", packageContext1.getPackageName());
                    // A target whose icon name has no drawable is skipped, but it still uses up
                    // one of the three slots and its index i.
                    if (resId > 0) {
                        image.setImageResource(resId);
                        // In the selected row, the first class 11010 target with an icon becomes
                        // the arrow and is kept out of poiImages; later ones are drawn normally.
                        if (position == selectedPosition && v.targets[i].featureClass == 11010 && navigationArrow == null) {
                            navigationArrow = image;
                            continue;
                        }

                        Context context2 = AppContextHolder.context;
                        Intrinsics.checkNotNullExpressionValue(context2, "CommonInterface.CONTEXT");
                        Resources resources2 = context2.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources2, "CommonInterface.CONTEXT.resources");

                        // Converts 8 dp to pixels at the current display density.
                        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 8, resources2.getDisplayMetrics());
                        if (Float.isNaN(spacing))
                            throw new IllegalArgumentException("Cannot round NaN value.");

                        int top = (int) Math.round(spacing);
                        // Left padding grows by the rounded 8 dp step per index and is shifted
                        // left by 20 px when there are several targets. At density 2 the step is
                        // 16, giving -20, -4 and 12 for i = 0, 1, 2; a single target gets 0.
                        image.setPadding(top * i - (v.targets.length > 1 ? 20 : 0), 0, 0, 0);
                        poiImages.add(image);
                    }
                }
            }

            // Without an arrow, each collected image is added in order at indices 0, 1, 2. They
            // share one FrameLayout, so later images draw on top of earlier ones.
            if (navigationArrow == null) {
                int index = 0;

                for (ImageView poiImage : poiImages) {
                    int next = index + 1;
                    // This check guards only against int overflow, and it cannot trip with at most
                    // three images.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    ((TrafficPanelBinding) binding).poisLayout.addView(poiImage, index);
                    index = next;
                }
            } else {
                // When an arrow was picked, only the arrow is added, with the pulse animation; any
                // other images in poiImages are dropped for this row.
                Animation anim = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.camera_congestion_bar_pulse);
                navigationArrow.setAnimation(anim);
                ((TrafficPanelBinding) binding).poisLayout.addView(navigationArrow);
            }
        }
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because the RecyclerView adds the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.congestion_bar_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026          false\n        )");
        return binding;
    }

    /**
     * Receives the tapped item and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(CongestionItem item, int position);
    }
}
