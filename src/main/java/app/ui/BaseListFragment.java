/*
 * Base for list screens whose rows are ListItem subclasses. Subclasses supply loadList; this class
 * inflates the list layout, builds a ListItemAdapter over the shared items list and decides when
 * to load. onDestroyView drops the adapter and views, and onActivityCreated rebuilds them. Because
 * items lives in the instance, a recreated view reuses rows already loaded instead of loading
 * again. listFull survives recreation through the saved state bundle.
 */
package app.ui;

import androidx.fragment.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import app.navigation.ui.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T extends ListItem> extends ListFragment {
    public ListItemAdapter<T> adapter = null;
    public boolean autoLoad = true;
    public TextView emptyView;
    public List<T> items = new ArrayList<>();
    public boolean listFull = false;
    public ListView listView = null;
    public LoadTask loadTask = null;
    public LinearLayout initProgressView;
    public View progressFooter = null;
    public boolean selectable = false;
    /**
     * Both templates are handed to ListItemAdapter in createListAdapter; reassigning these fields
     * after the adapter exists only takes effect once the adapter is rebuilt.
     */
    public String primaryTemplate = "#N";
    public String secondaryTemplate = "#S?, ?#C";

    public abstract void loadList();

    public abstract class LoadTask extends AsyncTask<Void, Void, List<T>> {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent and only stored here; the loader_list layout is what becomes
        // the fragment's view.
        this.progressFooter = layoutInflater.inflate(R.layout.list_progress_view, null);
        return layoutInflater.inflate(R.layout.loader_list, viewGroup, false);
    }

    public ListItemAdapter<T> createListAdapter() {
        return new ListItemAdapter<>(this.primaryTemplate, this.secondaryTemplate, getActivity(), R.layout.target_list_item, this.items, this.selectable);
    }

    public void refreshList() {
        // A refresh resets listFull and redraws the rows from items; with a null adapter, as after
        // onDestroyView, only the flag is reset.
        this.listFull = false;
        ArrayAdapter listItemAdapter = this.adapter;
        if (listItemAdapter != null) {
            listItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restores the flag that onSaveInstanceState writes under the same key.
            this.listFull = bundle.getBoolean("listFull", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setListAdapter(null);
        // The adapter is rebuilt in onActivityCreated when it is null.
        this.adapter = null;
        this.listView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("listFull", this.listFull);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // ListFragment's getListView needs the layout to contain a ListView with Android's list id
        // and throws otherwise.
        this.listView = getListView();
        this.emptyView = (TextView) view.findViewById(android.R.id.empty);
        this.initProgressView = (LinearLayout) view.findViewById(R.id.init_progress);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.adapter == null) {
            this.adapter = createListAdapter();
        }
        setListAdapter(this.adapter);
        // Loads only when no rows exist yet. When items still holds rows from before the view was
        // destroyed, they are shown at once, and the init progress view is hidden (8 is
        // View.GONE).
        if (this.items.isEmpty() && this.autoLoad) {
            loadList();
        }
        if (!this.items.isEmpty()) {
            LinearLayout linearLayout = this.initProgressView;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            refreshList();
        }
    }
}
