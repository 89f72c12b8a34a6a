/*
 * Shows driver advice as a list and as a traffic violations fragment, both declared in the layout,
 * with only one visible at a time according to showTrafficViolations. That flag survives
 * recreation and toggleFragments applies it. setItems fills the list with accident and law entries
 * separated by a header. onItemSelected opens HTML help dialogs, a law page read from a file, or
 * switches to the violations view. Back and home return from the violations view to the list, and
 * choosing a violation opens a detail dialog that gets this activity as its marker.
 */
package com.evritro.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.ui.HelpDialogFragment;
import app.ui.TrafficViolationDialog;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;
import app.install.AppContextHolder;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.TrafficViolationItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.fragments.FragmentTrafficViolations;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.util.List;

public class AdviceToDrivers extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks,
        FragmentTrafficViolations.ViolationListener, TrafficViolationDialog.Marker, HelpDialogFragment.Listener {

    /**
     * Both fragments are found by id in the inflated layout, not created here; toggleFragments
     * hides and shows these two instances.
     */
    public FragmentRecyclerView<TrafficViolationItem, ItemViewHolder<TrafficViolationItem>, BaseRecyclerAdapter<TrafficViolationItem, ItemViewHolder<TrafficViolationItem>>> listFragment;
    public FragmentTrafficViolations trafficViolationsFragment;
    public boolean showTrafficViolations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_to_drivers_activity);
        setTitle(R.string.Advice_to_drivers);

        listFragment = (FragmentRecyclerView) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        trafficViolationsFragment = (FragmentTrafficViolations) getSupportFragmentManager().findFragmentById(R.id.traffic_violations_fragment);

        if (savedInstanceState != null) {
            showTrafficViolations = savedInstanceState.getBoolean("showTrafficViolations", false);
        }
        // Applies the restored flag so the same view is visible after recreation.
        toggleFragments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showTrafficViolations", showTrafficViolations);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the violations view; only from the list does it reach the default back
        // handling.
        if (showTrafficViolations) {
            showTrafficViolations = false;
            toggleFragments();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home always shows the list, and the event still goes on to the wrapper.
            showTrafficViolations = false;
            toggleFragments();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setItems(List items) {
        // Clears the list it receives and adds the accident and law entries with ids 3 and 5,
        // which onItemSelected handles, separated by a header row.
        items.clear();
        items.add(new TrafficViolationItem(getString(R.string.menu_traffic_accident), 3, getString(R.string.content_traffic_accident)));
        items.add(new TrafficViolationItem(new ListItem().setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
        items.add(new TrafficViolationItem(getString(R.string.menu_traffic_law), 5, getString(R.string.content_traffic_law)));
    }

    @Override
    public void onItemSelected(Object obj) {
        final TrafficViolationItem item = (TrafficViolationItem) obj;
        switch (item.id) {
            case 1:
            case 2:
            // The entry's remarks are passed as HTML text; the dialog reports back to this
            // activity as its listener.
            case 3: { // traffic accident
                Bundle args = new Bundle(1);
                args.putString("htmlString", item.remarks);
                HelpDialogFragment dialog = new HelpDialogFragment();
                dialog.setArguments(args);
                dialog.listener = this;
                dialog.show(getSupportFragmentManager(), "FragmentWebView");
            } break;
            case 4: { // traffic violations
                showTrafficViolations = true;
                toggleFragments();
            } break;
            case 5: { // traffic law
                // The law entry's remarks name a file under the app files path, which the dialog
                // opens with no preselected part.
                HelpDialogFragment dialog = HelpDialogFragment.newInstance(new File(AppContextHolder.getFilesPath(this).concat(item.remarks)), null);
                dialog.show(getSupportFragmentManager(), "FragmentWebViewFile");
            }
        }
    }

    @Override
    public void onViolationSelected(TrafficViolationItem item) {
        TrafficViolationDialog dialog = new TrafficViolationDialog();
        Bundle args = new Bundle();
        args.putParcelable("violation", item);
        dialog.setArguments(args);
        dialog.marker = this;
        dialog.show(getSupportFragmentManager(), "FragmentTrafficViolationDetailDialog");
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    /**
     * Opens the same law file as entry 5, passing selected as the second argument of newInstance.
     */
    public void showLawWebView(String selected) {
        HelpDialogFragment.newInstance(new File(AppContextHolder.getFilesPath(this).concat(getString(R.string.content_traffic_law))), selected)
                .show(getSupportFragmentManager(), "FragmentWebViewFile");
    }

    // Shows either the list or the traffic violations fragment and hides the other one
    public final void toggleFragments() {
        // Hiding one fragment and showing the other in a single transaction makes both changes
        // take effect together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showTrafficViolations) {
            transaction.hide(listFragment);
            transaction.show(trafficViolationsFragment);
        } else {
            transaction.hide(trafficViolationsFragment);
            transaction.show(listFragment);
        }
        transaction.commit();
    }
}
