/*
 * Shows a vertical list of items in a RecyclerView and fills it in pages from a DataSource on an
 * AsyncTask worker thread as the user scrolls near the end. onAttach takes ContentCallbacks,
 * SelectionCallbacks, DataSource and the click listener from the activity when it implements them,
 * and onDetach drops them. items and selectedItems outlive the view: onViewCreated builds an
 * adapter over them, onActivityCreated wires the RecyclerView and starts the first load, and
 * onDestroyView keeps the selection and drops the adapter and view. Multi-selection runs through
 * the ActionMode.Callback methods, which set selectionMode and clear the adapter's selection.
 */
package com.evritro.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.AdapterException;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.ItemViewHolder;
import app.navigation.ui.LayoutAwareFragment;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The default createAdapter casts a plain BaseRecyclerAdapter to A, so a subclass that uses a
 * different adapter class overrides createAdapter.
 */
public class FragmentRecyclerView<T extends ListItem,H extends ItemViewHolder<T>,A extends BaseRecyclerAdapter<T,H>> extends LayoutAwareFragment implements ActionMode.Callback
{
  /**
   * setItems receives the fragment's own items list before the first load and on reload.
   * onItemSelected gets a clicked item outside selection mode, and getEmptyText supplies the empty
   * view's text.
   */
  public interface ContentCallbacks<T>{
    void setItems( List<T> items);
    void onItemSelected(T item);
    String getEmptyText();
  }

   /**
    * Drives the action mode. isItemSelectable can veto a toggle, and onItemOpened is called on a
    * long click outside selection mode, with this fragment as the ActionMode.Callback.
    */
   public interface SelectionCallbacks<T>{
    void onItemAction(MenuItem item, List<T> items, List<T> selected);
    void onItemOpened(ActionMode.Callback callback, T item);
    boolean isItemSelectable(T item);
    boolean onCreateActionMenu(ActionMode mode, Menu menu);
    void onActionModeDestroyed(ActionMode mode);
    boolean onPrepareActionMenu(ActionMode mode, Menu menu);
    void onSelectionCountChanged(int selectedCount);
  }

  /**
   * loadItems runs on a worker thread and returns the next page to append. A null or empty page
   * ends paging, and onDataEmpty is then called on the main thread.
   */
  public interface DataSource<T>{
    List<T> loadItems();
    void onDataEmpty();
  }

  /**
   * Loads one page. onPreExecute shows the adapter footer, doInBackground calls loadItems, and
   * onPostExecute removes the footer and either appends the page and checks for more or ends
   * paging.
   */
  public class LoadItemsTask extends AsyncTask<Void, Void, List<T>> {
    @Override
    public List<T> doInBackground(final Void... params) {
		  // A missing dataSource or a cancelled task yields null, which onPostExecute treats as
		  // the end of the data.
		  if (dataSource != null){
		    final List<T> result=dataSource.loadItems();
		    if (!isCancelled())
		      return result;
      }
      return null;
    }

     @Override
     public void onPreExecute() {
       if ((adapter!=null)&& isAdded())
		        adapter.addFooter();
     }

    @Override
    public void onPostExecute(final List<T> result) {
        // If the fragment was detached or its view destroyed (adapter null) while loading, the
        // page is dropped and hasMore stays true, so a later loadMoreIfNeeded asks again.
        if (isAdded() && (adapter!=null) && (items!=null)) {
            adapter.removeFooter();
            if ((result != null) && !result.isEmpty()) {
                // The page goes after the current end. With 20 items and a page of 10, position is
                // 20 and notifyItemRangeInserted(20, 10) is called. A first page into an empty
                // list uses a full notifyDataSetChanged instead.
                final int position=items.size();
                items.addAll(position, result);
                if (position==0)
                  adapter.notifyDataSetChanged();
                else
                  adapter.notifyItemRangeInserted(position, result.size());
                updateEmptyState(items.isEmpty());
                // While onPostExecute runs, the task's status is not yet FINISHED, so loadTask
                // must be cleared first; otherwise loadMoreIfNeeded could not start the next page
                // when the list still does not fill the screen.
                loadTask = null;
                loadMoreIfNeeded();
            } else {
                // hasMore stays false until reload sets it back, so scrolling no longer starts
                // loads.
                hasMore = false;
                updateEmptyState(items.isEmpty());
                if (dataSource != null)
                  dataSource.onDataEmpty();
            }
        }
    }
  }


  public static final int FIRST_INDEX=0;

  public DataSource<T> dataSource=null;
  public boolean hasMore=true;

  public RecyclerView recyclerView;
  public TextView emptyView;

  /**
   * The one list shared by the adapter, LoadItemsTask and ContentCallbacks.setItems. Because the
   * instance is retained, it keeps its contents across view recreation.
   */
  public List<T> items=new ArrayList<T>();
  /**
   * Passed to the default adapter as its selection. onDestroyView replaces it with the adapter's
   * selectedPositions, so the next adapter starts from the last selection.
   */
  public SparseBooleanArray selectedItems=new SparseBooleanArray();
  public A adapter=null;

  public ContentCallbacks<T> contentCallbacks=null;
  public BaseRecyclerAdapter.ItemActionListener itemClickListener=null;
  public SelectionCallbacks<T> selectionCallbacks=null;

  /**
   * Set from onPrepareActionMode's result and cleared in onDestroyActionMode. While it is true,
   * clicks and long clicks toggle selection instead of opening items.
   */
  public boolean selectionMode=false;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_view, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
      recyclerView = view.findViewById(R.id.recyclerView);
      emptyView = view.findViewById(R.id.empty);
    // onDestroyView nulls the adapter, so a new view builds a fresh one while items survive.
    if (adapter==null) {
      adapter=createAdapter();

      // Restores the counter saved in onSaveInstanceState, so ids handed out after recreation do not repeat earlier
      // ones.
      if (savedInstanceState != null)
        adapter.nextId=savedInstanceState.getLong(SAVED_STABLE_ID_COUNTER);

      // A listener taken from the activity (or set by a subclass) replaces the default handling
      // below entirely.
      if (itemClickListener!=null)
        adapter.listener=itemClickListener;
      else
        adapter.listener=new BaseRecyclerAdapter.ItemActionListener() {
            @Override
            public void onItemLongClick(int position) {
              // Outside selection mode, a long click asks the callbacks to open the action mode
              // and then selects the pressed row. Without selectionCallbacks it does nothing.
              if (selectionMode)
                toggleSelection(position);
              else
              if (selectionCallbacks!=null){
                selectionCallbacks.onItemOpened(FragmentRecyclerView.this, items.get(position));
                toggleSelection(position);
              }
            }
          @Override
          public void onItemClick(int position) {
              T item;
              // A click on a position outside items, such as one past the last item, is ignored.
              try {
                  item = items.get(position);
              }
              catch(IndexOutOfBoundsException e) {
                  return;
              }
              if (selectionMode)
                  toggleSelection(position);
              else
              if (contentCallbacks!=null)
                contentCallbacks.onItemSelected(item);
          }
        };
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needs recyclerView from onViewCreated and the adapter created there.
    setupRecyclerView();
    // Only an empty list gets setItems and a first load. A retained list that already has items is
    // shown as it is.
    if (items.isEmpty()) {
      if (contentCallbacks!=null) {
        contentCallbacks.setItems(items);
        loadMoreIfNeeded();
      }
    }
      updateEmptyState(items.isEmpty());
  }

   /**
    * Unchecked cast; for any A other than BaseRecyclerAdapter itself, a subclass must override
    * this.
    */
   public A createAdapter(){
    return (A)new BaseRecyclerAdapter<T, H>(items, R.layout.target_list_item, selectedItems);
  }

  public void setupRecyclerView() {
    final LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity());
    layoutManage.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManage);
    recyclerView.setHasFixedSize(true);

    final DividerItemDecoration ddecor = new DividerItemDecoration(getActivity(),RecyclerView.VERTICAL);
    // Index -1 appends the divider after any existing decorations.
    recyclerView.addItemDecoration(ddecor, -1);

    recyclerView.setItemAnimator(new DefaultItemAnimator());

      // set adapter
      recyclerView.setAdapter(adapter);

      // Each scroll event rechecks whether the list is near its end.
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          loadMoreIfNeeded();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
      });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try{
      checkNativeRunning(savedInstanceState);
    } catch (AdapterException e) {
      return;
    }
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps items, hasMore, selectedItems and the callbacks across
    // configuration changes, while the view and adapter are rebuilt.
    try {
        // An IllegalStateException from setRetainInstance is swallowed so creation continues.
        setRetainInstance(true);
    }
    catch(IllegalStateException e) {
        e.getMessage();
    }
  }

  /**
   * At most one load runs at a time. A new task starts only when there is none or the last one has
   * FINISHED.
   */
  public LoadItemsTask loadTask=null;
  public final void loadMoreIfNeeded() {
    if (dataSource==null)
      return;

    if (recyclerView==null)
      return;

    // A load starts when fewer than about five rows lie beyond the visible ones. With 30 items, 10
    // children and the first visible at 16, 30-10=20 ≤ 21, so it loads; with the first visible at
    // 14, 20 ≤ 19 fails. An empty list always loads while hasMore holds.
    final int visibleItemCount = recyclerView.getChildCount();
    final int totalItemCount = recyclerView.getLayoutManager().getItemCount();
    // Assumes a LinearLayoutManager, which every setupRecyclerView shown installs.
    final int pastVisiblesItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

    if (hasMore) {
      if (((totalItemCount - visibleItemCount) <= (pastVisiblesItems + 5)) || items.isEmpty()){
        if ((loadTask==null) || (loadTask.getStatus()== AsyncTask.Status.FINISHED)) {
          loadTask = new LoadItemsTask();
          loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
      }
    }
  }

/**
 * Without selectionCallbacks every row can be toggled. The new count is reported even when a
 * toggle was vetoed.
 */
public void toggleSelection(int position){
  if (selectionCallbacks!=null){
    if (selectionCallbacks.isItemSelectable(items.get(position)))
        adapter.toggleSelection(position);
  }
  else
      adapter.toggleSelection(position);

  if (selectionCallbacks!=null)
		  selectionCallbacks.onSelectionCountChanged(adapter.getSelectedCount());
}

/**
 * Does nothing until both the empty view and contentCallbacks exist. Exactly one of the list and
 * the empty view is visible, and the empty view's content description mirrors its text.
 */
public final void updateEmptyState(boolean empty){
  if ((emptyView!=null)&&(contentCallbacks!=null)){
    emptyView.setText(contentCallbacks.getEmptyText());
    recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    emptyView.setContentDescription(emptyView.getText());
  }
}

/**
 * A position of -1 removes nothing but still refreshes the empty state and the reported count.
 */
public void removeItem(int position){
  if (adapter!=null) {
    if (position != -1) {
      // shift the selected positions that follow the removed item
      if (adapter.getSelectedCount() > 0) {
        final SparseBooleanArray selected = adapter.selectedPositions.clone();
        adapter.selectedPositions.clear();
        for (int i=0; i<adapter.items.size(); ++i) {
          if (selected.get(i, false)) {
            if (i < position)
              adapter.selectedPositions.put(i, true);
            else
            if (i > position)
              adapter.selectedPositions.put(i - 1, true);
          }
        }
      }
      adapter.items.remove(position);
      adapter.notifyItemRemoved(position);
    }
    updateEmptyState(items.isEmpty());
    if (selectionMode && (selectionCallbacks!=null))
      selectionCallbacks.onSelectionCountChanged(adapter.getSelectedCount());
  }
}

  /**
   * Key shared with onViewCreated and with subclasses that save their own state.
   */
  protected final static String SAVED_STABLE_ID_COUNTER="savedStableIdCounterState";
  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (adapter!=null)
      outState.putLong(SAVED_STABLE_ID_COUNTER, adapter.nextId);
  }

  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      // Each callback is taken from getActivity() only when unset and only if it implements it; otherwise
      // it stays null.
      if (contentCallbacks == null) {
          try {
              // The cast checks only the interface, not its type argument, so an activity that
              // implements ContentCallbacks for another type is still accepted.
              contentCallbacks = (ContentCallbacks<T>) getActivity();
          }
          catch(ClassCastException e) {
              contentCallbacks = null;
          }
      }
      if (selectionCallbacks == null) {
          try {
              selectionCallbacks = (SelectionCallbacks<T>) getActivity();
          }
          catch(ClassCastException e) {
              selectionCallbacks = null;
          }
      }

      if (dataSource == null) {
          try {
              dataSource = (DataSource<T>)getActivity();
          }
          catch(ClassCastException e) {
              dataSource=null;
          };
      }

      if (itemClickListener == null) {
          try {
              itemClickListener = (BaseRecyclerAdapter.ItemActionListener)getActivity();
          }
          catch(ClassCastException e) {
              itemClickListener=null;
          };
      }
  }



  @Override
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    // Returning false makes the ActionMode refuse to start.
    if (selectionCallbacks!=null)
      return selectionCallbacks.onCreateActionMenu(actionMode, menu);
    return false;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
    // selectionMode takes the callback's return value, so a callback that returns false leaves
    // clicks opening items instead of toggling them.
    if (selectionCallbacks!=null)
      return selectionMode=selectionCallbacks.onPrepareActionMenu(actionMode, menu);
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
    if (selectionCallbacks!=null){
      // The selection is cleared after each action, while the action mode stays open.
      selectionCallbacks.onItemAction(menuItem, items, adapter.getSelectedItems());
      adapter.clearSelection();
      return true;
    }
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode actionMode) {
      // Without selectionCallbacks, selectionMode and the selection are left unchanged.
      if (selectionCallbacks != null) {
          selectionMode = false;
          if (adapter != null)
              adapter.clearSelection();
          selectionCallbacks.onActionModeDestroyed(actionMode);
      }
  }

   @Override
   public void onDestroyView() {
     if (recyclerView!=null) {
       // Keeps the selection before the adapter is dropped. This relies on the adapter existing
       // whenever recyclerView does, which holds after onViewCreated.
       selectedItems=adapter.selectedPositions;
         recyclerView.setItemAnimator(null);
         recyclerView.setAdapter(null);
         recyclerView=null;
     }
     adapter=null;
     super.onDestroyView();
   }

   @Override
   public void onDetach() {
     // These callbacks are set again from getActivity() by onAttach.
     selectionCallbacks=null;
     contentCallbacks=null;
     // Only references that are the activity itself are dropped. One a subclass pointed at itself,
     // as FragmentTrafficViolations does, is kept.
     if (dataSource == getActivity())
       dataSource=null;
     if (itemClickListener == getActivity())
       itemClickListener=null;
     super.onDetach();
   }

   public void notifyDataChanged(){
    if (adapter!=null){
      adapter.notifyDataSetChanged();
      updateEmptyState(items.isEmpty());
    }
  }

  /**
   * setItems gets the list to reset or refill, and hasMore is re-armed before the load check.
   * Without contentCallbacks this only refreshes the views.
   */
  public void reload(){
    if (contentCallbacks!=null){
      contentCallbacks.setItems(items);
			hasMore=true;
      loadMoreIfNeeded();
    }
    notifyDataChanged();
  }
}
