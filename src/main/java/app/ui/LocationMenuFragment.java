/*
 * Location drawer menu that, on each item dispatch, puts a separator flag at the top of the list
 * and adds a header describing the current position. It reads the last known location and resolves
 * it to a target through NativeInterface. It then fills in the target name, its address or
 * description, and the formatted coordinates. Without a location, every caption is filled from a
 * freshly built TargetItem.
 */
package app.ui;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.install.MenuItemModel;
import app.navigation.ui.ConstantFlag;
import app.navigation.ui.LocationProvider;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class LocationMenuFragment extends DrawerFragment {
   @Override
   public void dispatchItems(List<MenuItemModel> items) {
      // The listener is told about the list before the flag is inserted at index 0, and it gets
      // the same list object.
      DrawerListener listener = this.listener;
      if (listener != null) {
         listener.onItemsChanged(items);
      }

      items.add(0, new ConstantFlag(true));
      LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
      WgsPosition position = null;
      View header = layoutInflater.inflate(R.layout.assistance_menu_header, null);
      // With no last known location, position stays null and target stays a new TargetItem, so the
      // captions below read its default fields.
      Location location = LocationProvider.getInstance().getLastLocation();
      TargetItem target = new TargetItem();
      if (location != null) {
         position = new WgsPosition(location.getLongitude(), location.getLatitude());
         target = NativeInterface.getTarget(NativeInterface.translateTargetId(position, 6));
      }

      TextView captionView = (TextView)header.findViewById(R.id.caption);
      if (captionView != null) {
         if (target.description.name.isEmpty()) {
            // An empty target name shows the None string instead of a blank caption.
            captionView.setText(this.getString(R.string.None));
         } else {
            captionView.setText(target.description.name);
         }
      }

      TextView secondCaptionView = (TextView)header.findViewById(R.id.second_caption);
      if (secondCaptionView != null) {
         if (target.description.description.isEmpty() && target.address.toString().isEmpty()) {
            // The second caption is hidden (GONE) only when both the description and the address
            // are empty.
            secondCaptionView.setVisibility(8);
         } else {
            // Prefer the address, fall back to the description
            String text = target.address.toString();
            if (text.isEmpty()) {
               text = target.description.description;
            }

            secondCaptionView.setText(text);
            secondCaptionView.setVisibility(!text.isEmpty() ? 0 : 8);
         }
      }

      TextView positionView = (TextView)header.findViewById(R.id.position_wgs);
      if (positionView != null) {
         String text;
         if (position != null) {
            // Longitude is formatted with true and latitude with false, joined by a comma. Without
            // a position the view gets an empty string.
            text = "" + NativeInterface.formatGpsCoord(position.getLongitude(), true) + ", "
                    + NativeInterface.formatGpsCoord(position.getLatitude(), false);
         } else {
            text = "";
         }

         positionView.setText(text);
      }

      // ensureListView must run before the header is attached. A header is added on every
      // dispatch.
      this.ensureListView();
      this.listView.addHeaderView(header);
   }
}
