/*
 * Click handler that closes the selected-place search on the map screen. It reaches the map
 * activity through the fragment's search callback and drops the stored "selectedFc" entry. It then
 * removes the search fragment in one committed transaction and resets the map's bounding
 * rectangle.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.startup.MapRef;

import com.evritro.activities.Map;

public final class ClearSelectedFcClickListener implements View.OnClickListener {
   public final PoiSearchFragment2 fragment;

   public ClearSelectedFcClickListener(PoiSearchFragment2 fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Map map = ((MapRef)this.fragment.searchCallback).map;
      map.interfaceData.remove("selectedFc");
      FragmentManager fragmentManager = map.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(map.searchPoiFragment);
      transaction.commit();
      map.resetBoundingRect();
   }
}
