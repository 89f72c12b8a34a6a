/*
 * Main drawer menu that maps a numeric interface type from its arguments to a MapInterfaceType and
 * rebuilds its entries and header to match. Item clicks are forwarded to the host activity.
 * setData stores the type and refreshes at once when the fragment is added; otherwise it sets a
 * pending flag that onAttach consumes. dispatchItems clears the list, removes any earlier header,
 * then adds separators and entries with fixed ids, and finally re-adds the header inflated in
 * onViewCreated. The host activity must implement MainMenuListener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.install.ContentListener;
import app.install.MenuItemModel;
import app.navigation.ui.ConstantFlag;
import app.navigation.ui.MapInterfaceType;
import app.navigation.ui.PlainEntry;
import app.navigation.ui.SelectableItem;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class MainMenuFragment extends DrawerFragment implements ContentListener {
   public static final int DEFAULT_INDEX;
   public MainMenuListener mainMenuListener;
   public View headerView;
   public MapInterfaceType interfaceType = MapInterfaceType.OVERVIEW_INTERFACE;
   /**
    * True when setData ran before the fragment was added. onAttach then clears it and refreshes
    * once.
    */
   public boolean pendingInterfaceUpdate = false;

   static {
      DEFAULT_INDEX = 0;
   }

   @Override
   public void setData(Bundle arguments, boolean refresh) {
      // A missing key defaults to 1, which resolves to MAP_INTERFACE. For example, 0 keeps
      // ALL_INTERFACE, 2 gives CAR_INTERFACE, 3 gives OVERVIEW_INTERFACE and 11 gives
      // CONGESTION_DETOUR_INTERFACE.
      int type = arguments.getInt("mapInterfaceType", 1);
      MapInterfaceType interfaceType = MapInterfaceType.ALL_INTERFACE;
      // Values outside 0..11 keep MAP_INTERFACE
      resolve: {
         if (type != 0) {
            interfaceType = MapInterfaceType.MAP_INTERFACE;
            if (type != 1) {
               MapInterfaceType other = MapInterfaceType.CAR_INTERFACE;
               if (type != 2) {
                  other = MapInterfaceType.OVERVIEW_INTERFACE;
                  if (type != 3) {
                     other = MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                     if (type != 4) {
                        other = MapInterfaceType.CHOOSE_INTERFACE;
                        if (type != 5) {
                           other = MapInterfaceType.CAMERA_INTERFACE;
                           if (type != 6) {
                              other = MapInterfaceType.SEARCH_INTERFACE;
                              if (type != 7) {
                                 other = MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                                 if (type != 8) {
                                    other = MapInterfaceType.ROUTE_FINDER_INTERFACE;
                                    if (type != 9) {
                                       other = MapInterfaceType.ITINERARY_INTERFACE;
                                       if (type != 10) {
                                          other = MapInterfaceType.CONGESTION_DETOUR_INTERFACE;
                                          if (type != 11) {
                                             break resolve;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               interfaceType = other;
            }
         }
      }

      // The type is stored before the added check, so both the immediate refresh and the deferred
      // one in onAttach use it.
      this.interfaceType = interfaceType;
      if (!this.isAdded()) {
         this.pendingInterfaceUpdate = true;
      } else {
         this.refreshItems();
      }

   }

   @Override
   public void dispatchItemSelected(int itemId) {
      MainMenuListener mainMenuListener = this.mainMenuListener;
      if (mainMenuListener != null) {
         mainMenuListener.onMenuItemClick(itemId);
      }

   }

   @Override
   public void dispatchItems(List<MenuItemModel> items) {
      // The list and header are rebuilt from scratch each time. Removing the old header first
      // keeps repeated dispatches from stacking headers.
      items.clear();
      this.ensureListView();
      boolean hasHeaders = this.listView.getHeaderViewsCount() > 0;

      if (hasHeaders & this.headerView != null) {
         this.ensureListView();
         this.listView.removeHeaderView(this.headerView);
      }

      items.add(new ConstantFlag(true));
      // The upgrade entry (id 83) and its separator appear only when isActivated, isTimebomb,
      // isExpiredTimebomb and the promo carousel config flag all return true.
      if (NativeSerialCodes.isActivated() && NativeSerialCodes.isTimebomb() && NativeSerialCodes.isExpiredTimebomb() && NativeInterface.getConfigValueB("products.promoCarouselPremiumEnabled")) {
         items.add(new SelectableItem(this.getActivity().getString(R.string.Upgrade_to_premium), 83, true, true));
         items.add(new ConstantFlag(true));
      }

      MapInterfaceType interfaceType = this.interfaceType;
      MapInterfaceType carInterface = MapInterfaceType.CAR_INTERFACE;
      // The first entry switches modes: id 80 (Map) while in the car interface, and id 81 (Car) in
      // every other interface.
      if (interfaceType == carInterface) {
         items.add(new SelectableItem(this.getActivity().getString(R.string.Map), 80, true));
      } else {
         items.add(new SelectableItem(this.getActivity().getString(R.string.Car), 81, true));
      }

      items.add(new ConstantFlag(true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Find_target_), 0, true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Route), 1, true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Home), 3, true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Cameras), 38, true));
      // The e-shop entry (id 39) is left out only for one project type reported by
      // getAppInfoProjectType.
      if (!"com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
         items.add(new SelectableItem(this.getString(R.string.Evritro_e_shop), 39, true));
      }

      items.add(new ConstantFlag(true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Settings_), 73, true));
      items.add(new SelectableItem(this.getString(R.string.Content_management), 84, true));
      items.add(new SelectableItem(this.getActivity().getString(R.string.Exit), 82, true));
      // Outside the car interface, a blank PlainEntry with id -1 ends the list.
      if (this.interfaceType != carInterface) {
         items.add(new PlainEntry("", -1, false));
      }

      // headerView is inflated in onViewCreated, so this needs the view to exist first. The
      // notification area is hidden and given NoOpClickListener3.INSTANCE as its click listener.
      View notificationView = this.headerView.findViewById(R.id.notification);
      if (notificationView != null) {
         notificationView.setVisibility(8);
         notificationView.setOnClickListener(NoOpClickListener3.INSTANCE);
      }

      this.ensureListView();
      this.listView.addHeaderView(this.headerView);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      try {
         // A host that does not implement MainMenuListener fails here with a ClassCastException
         // naming the activity.
         this.mainMenuListener = (MainMenuListener)this.getActivity();
      } catch (ClassCastException e) {
         StringBuilder message = new StringBuilder();
         message.append(this.getActivity().toString());
         message.append(" must implement IFragmentMainMenu");
         throw new ClassCastException(message.toString());
      }

      // Applies a type that setData stored while the fragment was not yet added.
      if (this.pendingInterfaceUpdate) {
         this.pendingInterfaceUpdate = false;
         this.refreshItems();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops the drawer listener, adapter and menu listener together with the view. onViewCreated
      // sets the menu listener again when a new view is built.
      this.listener = null;
      this.setListAdapter(null);
      this.mainMenuListener = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.ensureListView();
      this.mainMenuListener = (MainMenuListener)this.getActivity();
      // Inflated without a parent; dispatchItems attaches it to the list as a header.
      this.headerView = this.getActivity().getLayoutInflater().inflate(R.layout.navigation_drawer_header, null);
   }

   /**
    * Implemented by the host activity, which receives the id of each menu item passed to
    * dispatchItemSelected.
    */
   public interface MainMenuListener {
      void onMenuItemClick(int itemId);
   }
}
