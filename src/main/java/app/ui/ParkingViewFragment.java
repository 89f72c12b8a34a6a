/*
 * Shows the detail of one parking TargetItem in an ItemViewHolder created in onCreateView.
 * onViewCreated takes the item and the distance from saved state, or else from the arguments,
 * fills in a missing icon, name and distance text, and binds the item to the holder.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.ui.ItemViewHolder;
import app.navigation.ui.LayoutAwareFragment;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

/**
 * Fragment showing the parking item detail
 */
public class ParkingViewFragment extends LayoutAwareFragment
{
    /**
     * The parking item that was selected
     */
    public TargetItem parkingItem;
    /**
     * Distance from the pin. Zero or less skips the distance text update.
     */
    public int distanceFromPin;
    /**
     * Parking detail holder
     */
    public ItemViewHolder<TargetItem> pageAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("parkingItem", parkingItem);
        outState.putInt("distanceFromPin", distanceFromPin);
    }

    /**
     * Reads parking item from the passed {@link Bundle}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Saved state takes precedence over the arguments; with neither present, an empty
        // TargetItem is shown.
        if (savedInstanceState != null)
        {
            parkingItem = savedInstanceState.getParcelable("parkingItem");
            distanceFromPin = savedInstanceState.getInt("distanceFromPin");
        }
        else
        {
            Bundle args = getArguments();
            if (args != null)
            {
                parkingItem = args.getParcelable("parkingItem");
                distanceFromPin = args.getInt("distanceFromPin");
            }
        }

        if (parkingItem == null) {
            parkingItem = new TargetItem();
        }

        // The icon is looked up by name from the feature class, e.g. a featureClass of 7 resolves
        // drawable/fc_icon_7; getIdentifier returns 0 when no such drawable exists.
        parkingItem.setIconResourceId(
                getResources().getIdentifier(
                        "drawable/fc_icon_" + parkingItem.featureClass,
                        "drawable",
                        getActivity().getPackageName()));
        // An item without a name falls back to the native name of its feature class.
        if (parkingItem.description.name.isEmpty()) {
            parkingItem.description.name = NativeInterface.getFcName(
                    parkingItem.featureClass
            );
        }

        // The formatted distance replaces the extra text only for positive distances.
        if (distanceFromPin > 0) {
            parkingItem.description.extra = NativeInterface.formatDistance(distanceFromPin);
        }
        pageAdapter.bind(parkingItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so the item and distance come back only through the bundle
        // written in onSaveInstanceState.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_parking_view_page, container, false);
        // The holder is created here and used in onViewCreated, which runs after onCreateView.
        pageAdapter = new ItemViewHolder<>(v);
        return v;
    }
}
