/*
 * Shows one traffic congestion camera page at a time in a pager inherited from
 * CameraPagerFragment. setData takes a bundle with the camera list and a selected index or camera
 * id, resolves the index, and rebuilds the pager adapter only when the sequence of camera ids
 * changed or force is set. setSelectedIndex updates the "n/m" label, shows the no-camera view for
 * an empty list, and calls NativeInterface to clear focus or to bounce the selected camera.
 */
package com.evritro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.CameraPagerFragment;

import com.evritro.common.CameraListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;

public class FragmentTrafficCongestionCameraDetail extends CameraPagerFragment {
  /**
   * Used to find the index when the bundle gives none. It keeps its value when the bundle has no
   * "selectedId", and becomes 0 when a rebuild finds an empty list.
   */
  public int selectedCameraId=0;
  public TextView positionText=null;
  public View noCameraView=null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.camera_traffic_congestion_detail_page, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    positionText=view.findViewById(R.id.position);
    noCameraView=view.findViewById(R.id.no_camera);

    setSelectedIndex(selectedIndex);
  }

  @Override
  public void setData(final Bundle args, final boolean force) {
    if (args == null)
      return;
    int newIndex=args.getInt("selectedIndex", -1);
    selectedCameraId=args.getInt("selectedId", selectedCameraId);
    ArrayList<CameraListItem> newItems=args.getParcelableArrayList("items");
    boolean changed=false;
    if (newItems==null)
      newItems=new ArrayList<CameraListItem>();
    // With no index and ids [7,42,9], id 42 gives index 1 and an unknown id gives 0. A given index
    // is clamped: 5 with three cameras gives 2, and any index with an empty list gives
    // max(0,-1)=0.
    if (newIndex<0) {
      selectedIndex=0;
      for (int i=0;i<newItems.size();++i) {
          CameraListItem c=newItems.get(i);
        if (selectedCameraId == c.id) {
          selectedIndex = i;
          break;
        }
      }
    }
    else
      selectedIndex = Math.max(0, Math.min(newItems.size() - 1, newIndex));

    // Only ids and their order count. The same ids in the same order with changed details do not
    // rebuild the pager unless force is set.
    if (newItems.size()!=items.size())
      changed=true;
    else
      for (int i=0; i<newItems.size(); ++i) {
        if (newItems.get(i).id!=items.get(i).id){
          changed = true;
          break;
        }
      }
    items=newItems;

    // Before the pager exists, only items and selectedIndex are stored, and onViewCreated applies
    // the selection later.
    if ((pager!=null) && (changed || force)){
      if (newItems.isEmpty())
        selectedCameraId=0;
      // A fresh adapter makes the pager recreate its child pages for the new list.
      pagerAdapter=new CameraPagerFragment.CameraPagerAdapter(getChildFragmentManager());
      pager.setAdapter(pagerAdapter);
      pager.setCurrentItem(selectedIndex, false);
      setSelectedIndex(selectedIndex);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }

  @Override
  public void setSelectedIndex(final int i){
    selectedIndex=i;
    if (positionText!=null){
      if (items.isEmpty()) {
          noCameraView.setVisibility(View.VISIBLE);
          NativeInterface.clearFocus();
          positionText.setText("0/0");
      }
      else {
          noCameraView.setVisibility(View.GONE);
          NativeInterface.bounceTarget(items.get(i).id, 8);
          positionText.setText(selectedIndex + 1 + "/" + items.size());
      }

    }
  }
}
