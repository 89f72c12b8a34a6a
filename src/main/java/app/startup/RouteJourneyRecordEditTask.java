package app.startup;

import app.journey.dialogs.JourneyRecordEditDialog;

import com.evritro.activities.MenuRoute;
import com.evritro.common.journeystats.JourneyRecordListItem;

/**
 * Callback for received record data.
 */
public final class RouteJourneyRecordEditTask implements Runnable {
    public final MenuRoute routeActivity;
    public final JourneyRecordListItem record;

    public RouteJourneyRecordEditTask(MenuRoute routeActivity, JourneyRecordListItem record) {
        super();

        this.routeActivity = routeActivity;
        this.record = record;
    }

    @Override
    public void run() {
        // Shows the edit dialog for the received record on the route activity's fragment manager.
        // The tag is the same one MapJourneyRecordEditTask uses.
        JourneyRecordEditDialog dialog = JourneyRecordEditDialog.newInstance(this.record);
        dialog.show(this.routeActivity.getSupportFragmentManager(), "FragmentJourneyRecordEditDialog");
    }
}
