/*
 * Shows a provider's cameras in a two-column grid, with search filtering and a multi-select action
 * mode. onCreate reads the arguments that newInstance packs and builds the action-mode callback.
 * onViewCreated finds the grid and empty-state views, and onActivityCreated loads the cameras from
 * NativeInterface, pairs each with its favourite flag and binds the adapter. Taps open the map on
 * the tapped item, but in action mode taps and long presses toggle selection through
 * updateSelection. In action mode, type 0 offers adding the selection to favourites; other types
 * offer deleting it from the provider's favourite category.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.install.CameraPresenter;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.CameraListAdapter;
import app.navigation.ui.LayoutAwareFragment;
import com.evritro.activities.CameraDialogActivity;
import com.evritro.activities.Map;
import com.evritro.common.CameraListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraGridFragment extends LayoutAwareFragment {

    /**
     * Read only in onCreate, which sets the subtitle to provider when presenter is already
     * non-null; onDetach clears it.
     */
    public CameraPresenter presenter = null;
    /**
     * When non-null, selectionListener and activityListener must be CameraDialogActivity
     * instances, since every use casts them to it; this class never assigns either.
     */
    public SelectionHost selectionListener = null;
    public ActivityHost activityListener = null;
    public List<CameraListItem> cameras = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView emptyView = null;
    public CameraListAdapter adapter = null;
    public GridLayoutManager layoutManager = null;
    public String provider = null;
    public int type = 0;
    /**
     * True between onCreateActionMode and onDestroyActionMode; while it is set, clicks toggle
     * selection instead of opening the map.
     */
    public boolean inActionMode = false;
    public ActionMode.Callback actionModeCallback = null;
    /**
     * Camera ids to preselect, taken from the selected_items argument; null when that argument is
     * absent.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Lowercased in onCreate, and never null after it, because a missing argument becomes an empty
     * string.
     */
    public String searchQuery = "";
    public SearchView searchView = null;

    public interface SelectionHost {
    }
    
    public interface ActivityHost {
    }

    /** The adapter's click listener; the holders' SelectionClickListener finds the fragment through it. */
    public static final class ItemClickHandler implements CameraListAdapter.ItemClickListener {
        public final CameraGridFragment fragment;

        public ItemClickHandler(CameraGridFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Toggles the item at position and retitles the host activity's action mode with the new
     * count. For example, with two items selected, toggling a third sets the title to the
     * Selected_items text followed by ": 3". The title changes only when selectionListener is set
     * and its activity holds a non-null actionMode.
     */
    public static void updateSelection(CameraGridFragment gridFragment, int position) {
        CameraListAdapter adapter = gridFragment.adapter;
        adapter.toggleSelection(position);
        int checkedItemCount = adapter.getSelectedCount();
        if (gridFragment.selectionListener != null) {
            String selectedCount = gridFragment.getResources().getString(R.string.Selected_items) + ": " + checkedItemCount;
            ActionMode actionMode = ((CameraDialogActivity) gridFragment.selectionListener).actionMode;
            if (actionMode != null) {
                actionMode.setTitle(selectedCount);
            }
        }
    }

    /**
     * onCreate reads these arguments back. The query is lowercased there, and selectedIds restores an
     * earlier selection.
     */
    public static CameraGridFragment newInstance(String provider, int type, String searchQuery, ArrayList<Integer> selectedIds) {
        Bundle args = new Bundle();
        args.putString("provider", provider);
        args.putInt("type", type);
        args.putString("search_query", searchQuery);
        args.putIntegerArrayList("selected_items", selectedIds);

        CameraGridFragment fragment = new CameraGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached fragment no longer holds the presenter; onCreate
        // checks it for null.
        this.presenter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only stores the views; onActivityCreated runs after this and relies on recyclerView
        // being set.
        this.emptyView = view.findViewById(R.id.emptyGridTextView);
        this.recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first so that a repeated call does not append the same cameras a second time.
        cameras.clear();

        // With a null or empty provider no cameras load; the adapter is still built on the empty
        // list, and updateEmptyState shows the empty view.
        if (provider != null && !provider.equals("")) {
            TargetItem[] cameraItems = null;
            switch (type) {
                case 0:
                    // Type 0 lists the cameras of the state id saved under lastSelectedCameraState
                    // in the TargetSearchPrefs preferences (mode 0 is private).
                    SharedPreferences searchPrefs = this.getActivity().getSharedPreferences(
                            "TargetSearchPrefs",
                            0
                    );
                    ListItem[] camStates = NativeInterface.getStatesForCamera();
                    // Fallback when no state id was saved: the first state's id from
                    // NativeInterface, or this fixed id when it returns null or an empty array.
                    int defState = 203;
                    if (camStates != null && camStates.length > 0) {
                        defState = camStates[0].id;
                    }
                    int lastStateId = searchPrefs.getInt("lastSelectedCameraState", defState);
                    cameraItems = NativeInterface.getAllCameraByCategoryAndDataset(this.provider, lastStateId);
                    break;
                case 1:
                    cameraItems = NativeInterface.getAllFavoriteCameraByCategory(this.provider);
                    break;
                // Any type other than 0 or 1 yields no cameras.
                default:
                    cameraItems = new TargetItem[0];
                    break;
            }
            // Collects every id so that favourite flags come back from one native call rather than
            // one call per camera.
            int[] cameraIds = new int[cameraItems.length];
            int index = 0;
            for (TargetItem item : cameraItems) {
                cameraIds[index] = item.id;
                index++;
            }
            // isFavs is read by position, so it must hold one flag per id, in cameraIds order:
            // with three cameras, isFavs[0..2] pair with cameraItems[0..2].
            boolean[] isFavs = NativeInterface.areCamerasFavorite(cameraIds);
            int favIndex = 0;
            for (TargetItem camera : cameraItems) {
                cameras.add(new CameraListItem(camera, isFavs[favIndex]));
                favIndex++;
            }
        }


        CameraListAdapter.ItemClickListener itemClickListener = new ItemClickHandler(this);
        // Preselection is keyed by camera id, not by grid position.
        SparseBooleanArray selectedItems = new SparseBooleanArray();
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int id : selectedIds) {
                selectedItems.put(id, true);
            }
        }
        adapter = new CameraListAdapter(getContext(), cameras, R.layout.single_camera_item, type, itemClickListener, selectedItems);
        adapter.listener = new BaseRecyclerAdapter.ItemActionListener() {

            // Outside action mode, a long press starts action mode on the host activity and
            // selects the pressed item, but only when selectionListener and the callback are both
            // set; inside action mode it just toggles the item.
            @Override
            public void onItemLongClick(int pos) {
                if (CameraGridFragment.this.inActionMode) {
                    updateSelection(CameraGridFragment.this, pos);
                } else {
                    if (selectionListener != null) {
                        if (actionModeCallback != null) {
                            ((CameraDialogActivity) selectionListener).startActionMode(actionModeCallback);
                            updateSelection(CameraGridFragment.this, pos);
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int pos) {
                CameraGridFragment gf = CameraGridFragment.this;
                if (gf.inActionMode) {
                    updateSelection(CameraGridFragment.this, pos);
                } else {
                    // Outside action mode, opens the Map activity with a copy of every adapter
                    // item and the tapped position, awaiting a result under request code 111.
                    Intent intent = new Intent(gf.getActivity(), Map.class);
                    intent.putParcelableArrayListExtra("items", new ArrayList<>(gf.adapter.items));
                    intent.putExtra("selectedIndex", pos);
                    intent.putExtra("mapInterfaceType", 6);
                    intent.putExtra("addToBackStack", true);
                    gf.startActivityForResult(intent, 111);
                }
            }
        };

        recyclerView.setHasFixedSize(true);
        // With no item animator, removals made by the delete action show at once, without
        // animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A restored selection re-enters action mode at once through the activity's support
        // delegate. Storing the result in the activity's actionMode field lets updateSelection
        // retitle it later.
        if (selectedItems.size() > 0) {
            if (selectionListener != null) {
                if (actionModeCallback != null) {
                    CameraDialogActivity parentActivity = (CameraDialogActivity) selectionListener;
                    parentActivity.actionMode = parentActivity.getDelegate().startSupportActionMode(actionModeCallback);
                    int checkedItemCount = adapter.getSelectedCount();
                    String selectedCount = getResources().getString(R.string.Selected_items) + ": " + checkedItemCount;
                    if ((parentActivity).actionMode != null) {
                        parentActivity.actionMode.setTitle(selectedCount);
                    }
                }
            }
        }
        // Runs after loading, so an empty or missing provider switches straight to the empty text.
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can add the search view.
        setHasOptionsMenu(true);
        if (this.getArguments() != null) {
            this.provider = this.getArguments().getString("provider");
            this.type = this.getArguments().getInt("type");
            
            this.searchQuery = this.getArguments().getString("search_query");
            if (this.searchQuery != null) {
                this.searchQuery = this.searchQuery.toLowerCase();
            } else {
                this.searchQuery = "";
            }
            
            this.selectedIds = this.getArguments().getIntegerArrayList("selected_items");
        }
        if (this.presenter != null) {
            this.presenter.setSubtitle(this.provider);
        }
        // Built here, before onActivityCreated, because both the adapter's long-press handler and
        // the selection restore there need it.
        this.actionModeCallback = new ActionMode.Callback() {
            public void onDestroyActionMode(ActionMode mode) {
                inActionMode = false;
                // However action mode ends, every selection is cleared.
                adapter.clearSelection();
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                // selectedItems holds adapter positions and selectedData the matching cameras; the
                // ids collected below are camera ids, not positions.
                List<Integer> selectedItems = adapter.getSelectedItemIds();
                List<CameraListItem> selectedData = adapter.getSelectedItems();
                ArrayList<Integer> selectedIds = new ArrayList<Integer>();
                for (CameraListItem camera : selectedData) {
                    selectedIds.add(camera.id);
                }
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_favorite) {
                    AddCameraToFavoriteDialog favoriteCameraDialog = AddCameraToFavoriteDialog.newInstance(selectedIds);
                    favoriteCameraDialog.show(getChildFragmentManager(), null);
                } else if (itemId == R.id.menu_delete) {
                    // Remove from the end so earlier indices stay valid
                    Collections.reverse(selectedItems);
                    // index is an unboxed int, so remove(int) drops the item by position, not by
                    // value.
                    for (int index : selectedItems) {
                        adapter.items.remove(index);
                        adapter.notifyItemRangeRemoved(index, 1);
                    }
                    // Each deleted camera is also removed natively from the provider's favourite
                    // category and from cameras, whose size updateEmptyState checks.
                    for (CameraListItem camera : selectedData) {
                        NativeInterface.removeCameraFromFavoriteCategory(provider, camera.id);
                        cameras.remove(camera);
                    }
                    if (selectionListener != null) {
                        ((CameraDialogActivity) selectionListener).finishActionMode();
                    }
                    updateEmptyState();
                    if (activityListener != null) {
                        CameraDialogActivity parentActivity = (CameraDialogActivity) activityListener;
                        // In landscape the activity also shows a pager, whose adapter is refreshed
                        // so that it reflects the deletion.
                        if (!parentActivity.isPortrait) {
                            CameraListPagerFragment listPagerFragment = parentActivity.cameraListPagerFragment;
                            if (listPagerFragment != null) {
                                listPagerFragment.pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
                // Returns true for every menu item, handled or not.
                return true;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                CameraGridFragment.this.inActionMode = true;
                MenuInflater inflater = mode.getMenuInflater();
                // Type 0 lists state cameras, which can be added to favourites; every other type
                // gets the delete menu.
                if (CameraGridFragment.this.type == 0) {
                    inflater.inflate(R.menu.action_mode_favorite, menu);
                } else {
                    inflater.inflate(R.menu.action_mode_delete, menu);
                }
                return true;
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is added only when there are cameras and the menu does not already hold
        // one, so repeated calls never add it twice.
        if (!this.cameras.isEmpty() && menu.findItem(R.id.search) == null) {
            inflater.inflate(R.menu.search_view, menu);
            // Stops if the inflated menu still has no search item.
            if (menu.findItem(R.id.search) == null) {
                return;
            }
            searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            if (searchView != null) {
                String hint = getString(R.string.Type_part_of_name);
                searchView.setQueryHint(hint);
                
                // 设置初始搜索文本
                if (!searchQuery.isEmpty()) {
                    searchView.setQuery(searchQuery, true);
                    searchView.setIconified(false);
                }
                
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextSubmit(String newText) {
                        return false;
                    }
                    // Only onQueryTextChange applies the filter, on each call with the new text.
                    // Submit returns false and leaves the text unhandled.
                    public boolean onQueryTextChange(String newText) {
                        adapter.filter.filter(newText);
                        return true;
                    }
                });
            }
            // The query listener is registered after setQuery above, so the initial query reaches
            // the adapter only through this call.
            adapter.filter.filter(searchQuery);
        }
    }

    /**
     * Chooses between the grid and the empty text by the size of cameras, not by the filtered
     * count, so a search that matches nothing still shows the grid.
     */
    public final void updateEmptyState() {
        if (cameras.size() == 0) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.No_items_found_));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated looks up emptyGridTextView and recyclerView in this layout.
        return inflater.inflate(R.layout.fragment_camera_grid, container, false);
    }
}
