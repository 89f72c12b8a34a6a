package app.startup;

import app.journey.dialogs.JourneyRecordEditDialog;

import com.evritro.activities.MenuRoute;
import com.evritro.common.journeystats.JourneyRecordListItem;

/**
 * Callback for received record data.
 */
public final class RouteJourneyRecordEditTask implements Runnable {
    public final MenuRoute.JourneyRecordReceiver receiver;
    public final JourneyRecordListItem record;

    public RouteJourneyRecordEditTask(MenuRoute.JourneyRecordReceiver receiver, JourneyRecordListItem record) {
        super();

        this.receiver = receiver;
        this.record = record;
    }

    @Override
    public void run() {
        // Shows the edit dialog for the received record on the route activity's J0(). The tag is
        // the same one MapJourneyRecordEditTask uses.
        JourneyRecordEditDialog dialog = JourneyRecordEditDialog.newInstance(this.record);
        dialog.x1(this.receiver.routeActivity.J0(), "FragmentJourneyRecordEditDialog");
    }
}
