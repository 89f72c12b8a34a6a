package com.evritro.fragments;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.DraggableListAdapter;
import app.navigation.ui.ListItemViewHolder;
import app.navigation.ui.StableIdItem;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import l.u.b.d0;

/**
 * The adapter is wrapped by swipeManager, and the wrapper is what the RecyclerView holds. Unlike
 * the base, no scroll listener is added, so pages load only through direct loadMoreIfNeeded calls.
 */
public class FragmentSwipeableRecyclerView<T extends ListItem & StableIdItem, H extends ListItemViewHolder<T>,A extends DraggableListAdapter<T, H> > extends FragmentRecyclerView  {

  public DraggableListAdapter.ItemClickListener swipeListener=null;

  @Override
  public BaseRecyclerAdapter createAdapter() {
    return new DraggableListAdapter<T, H>(items, R.layout.target_list_item, swipeListener);
  }

  @Override
  public void setupRecyclerView() {
    LinearLayoutManager layoutManage = new LinearLayoutManager(F());
    layoutManage.E1(RecyclerView.VERTICAL);

    swipeManager = new b.f.a.a.a.e.b_2();
    // The wrapper is built from adapter, so the adapter must already exist when this runs.
    RecyclerView.e wrapperAdapter = swipeManager.f(adapter);
    d0 itemAnimator = new b.f.a.a.a.b.e();
    itemAnimator.g = false;

    recyclerView.setLayoutManager(layoutManage);
    recyclerView.setAdapter(wrapperAdapter);
    recyclerView.setItemAnimator(itemAnimator);

    final DividerItemDecoration ddecor = new DividerItemDecoration(F(),RecyclerView.VERTICAL);
    recyclerView.g(ddecor,-1);

    // Attached only after the layout manager, wrapper and animator are set.
    swipeManager.c(recyclerView);
  }

	@Override
	public void q0(Context context) {
		super.q0(context);
		if (swipeListener == null) {
			try {
				swipeListener = (DraggableListAdapter.ItemClickListener) F();
			} catch (ClassCastException e) {
				swipeListener = null;
			}
		}
	}

  @Override
  public void A0() {
    // Released before super.A0() detaches the adapter and clears recyclerView.
    if (swipeManager!=null) {
      swipeManager.n();
      swipeManager=null;
    }
    super.A0();
  }

  @Override
  public void B0() {
    swipeListener=null;
    super.B0();
  }

  public b.f.a.a.a.e.b_2 swipeManager;
}
