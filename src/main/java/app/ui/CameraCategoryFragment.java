/*
 * Shows camera categories as a selectable vertical list, filled from NativeInterface in one of two
 * ways chosen by type: the favorite categories, or all categories for the camera state last saved
 * in preferences. onViewCreated restores type, fills items and sets the empty view before it
 * builds the adapter and preselects the entry named by the toolbar subtitle. A click reports the
 * category name and type to the hosting activity through SelectionCallback, which onAttach takes
 * by casting the activity. A long click asks to delete a whole favorite category, and a confirmed
 * delete refills the same list and redraws.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DividerItemDecoration;
import app.navigation.ui.ItemViewHolder;
import app.navigation.ui.LayoutAwareFragment;
import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class CameraCategoryFragment extends LayoutAwareFragment {
    public BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>> adapter = null;
    public SelectionCallback callback = null;
    public TextView emptyView = null;
    public List<ListItem> items = new ArrayList();
    public RecyclerView recyclerView = null;
    /**
     * Chooses the data source in loadItems: 1 reads favorite categories and any other value reads
     * categories for a camera state. Long-click deletion works for every value except 0.
     */
    public int type = 0;

    public interface SelectionCallback {
        void selectCamera(String str, int i);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only type is saved; the items are fetched again from NativeInterface when the view is
        // recreated.
        bundle.putInt("mType", this.type);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Index for the preselection scan below.
        int i = 0;
        // type must be restored before loadItems runs, because loadItems branches on it.
        if (bundle != null) {
            this.type = bundle.getInt("mType", 0);
        }
        // Both views are looked up before updateEmptyState, which shows or hides them.
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.emptyView = (TextView) view.findViewById(R.id.emptyListTextView);
        loadItems();
        updateEmptyState();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Orientation 1 is RecyclerView's vertical layout.
        linearLayoutManager.setOrientation(1);
        linearLayoutManager.scrollToPosition(0);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        // The adapter is given the same list instance that loadItems clears and refills, so later
        // reloads only need notifyDataSetChanged.
        this.adapter = new BaseRecyclerAdapter<>(this.items, R.layout.target_list_item);
        // The cast requires the activity to be a ToolbarActivityWrapper. Only the first item whose name
        // equals the toolbar subtitle is preselected; with no match nothing is.
        String str = (String) ((ToolbarActivityWrapper) getActivity()).toolbar.getSubtitle();
        while (true) {
            if (i >= this.items.size()) {
                break;
            } else if (this.items.get(i).description.name.equals(str)) {
                this.adapter.setSelected(i, true);
                break;
            } else {
                i++;
            }
        }
        BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>> baseRecyclerAdapter = this.adapter;
        // Enables selection so the preselected row above can show as selected.
        baseRecyclerAdapter.selectable = true;
        baseRecyclerAdapter.listener = new BaseRecyclerAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int i) {
                CameraCategoryFragment cameraCategoryFragment = CameraCategoryFragment.this;
                // The callback is set in onAttach. A click passes the category name and the current
                // type.
                cameraCategoryFragment.callback.selectCamera(cameraCategoryFragment.items.get(i).description.name, cameraCategoryFragment.type);
            }

            @Override
            public void onItemLongClick(int i) {
                CameraCategoryFragment cameraCategoryFragment = CameraCategoryFragment.this;
                // With type 0 a long click does nothing.
                if (cameraCategoryFragment.type != 0) {
                    ListItem listItem = cameraCategoryFragment.items.get(i);
                    // The prompt is the Delete_category string followed by the quoted name and "
                    // ?", for example a category "City" gives text ending in "\"City\" ?".
                    MessageDialogFragment newMessageDialog = MessageDialogFragment.newMessageDialog(cameraCategoryFragment.getResources().getString(R.string.Delete_category) + " \"" + listItem.description.name + "\" ?", 4);
                    newMessageDialog.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // After removal the list is refilled, the empty state refreshed, and
                            // then the adapter is notified through notifyDataSetChanged().
                            NativeInterface.removeWholeCameraFavoriteCategory(listItem.description.name);
                            CameraCategoryFragment.this.loadItems();
                            CameraCategoryFragment cameraCategoryFragment = CameraCategoryFragment.this;
                            cameraCategoryFragment.updateEmptyState();
                            CameraCategoryFragment.this.adapter.notifyDataSetChanged();
                        }
                    };
                    // The dialog is shown under the tag "messageBox" on the activity's fragment
                    // manager.
                    newMessageDialog.show(cameraCategoryFragment.getActivity().getSupportFragmentManager(), "messageBox");
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        // An index of -1 appends the divider after any existing decorations.
        this.recyclerView.addItemDecoration(dividerItemDecoration, -1);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement SelectionCallback fails here, at attach
            // time, rather than on the first click.
            this.callback = (SelectionCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentCamera");
        }
    }

    public final void loadItems() {
        int defaultState;
        // Clearing first keeps a reload from duplicating entries.
        this.items.clear();
        ListItem[] categories = null;
        if (this.type != 1) {
            // Mode 0 opens the preferences file privately for this app.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TargetSearchPrefs", 0);
            ListItem[] states = NativeInterface.getStatesForCamera();
            // The default state is the id of the first state NativeInterface returns; with a null
            // or empty array 203 is used.
            if (states == null || states.length <= 0) {
                defaultState = 203;
            } else {
                defaultState = states[0].id;
            }
            // A saved lastSelectedCameraState wins over the default; the default only applies when
            // nothing was saved.
            categories = (ListItem[]) NativeInterface.getAllCameraCategoryForDataSet(sharedPreferences.getInt("lastSelectedCameraState", defaultState));
        } else {
            categories = (ListItem[]) NativeInterface.getAllFavoriteCameraCategory();
        }
        // The native calls must return an array; Collections.addAll throws on null, while an empty
        // array just leaves the list empty.
        Collections.addAll(this.items, categories);
    }

    public final void updateEmptyState() {
        // Visibility 8 is GONE and 0 is VISIBLE. In the empty branch either view may be missing,
        // but the non-empty branch below needs both views.
        if (this.items.size() == 0) {
            RecyclerView list = this.recyclerView;
            if (list != null) {
                list.setVisibility(8);
            }
            TextView textView = this.emptyView;
            if (textView != null) {
                textView.setVisibility(0);
                this.emptyView.setText(getResources().getString(R.string.No_items_found_));
                return;
            }
            return;
        }
        this.recyclerView.setVisibility(0);
        this.emptyView.setVisibility(8);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_camera_list, viewGroup, false);
    }
}
