package app.startup;

import app.journey.dialogs.JourneyRecordEditDialog;

import com.evritro.activities.Map;
import com.evritro.common.journeystats.JourneyRecordListItem;

/**
 * Callback for received record data.
 */
public final class MapJourneyRecordEditTask implements Runnable {
    public final Map.JourneyRecordReceiver receiver;
    public final JourneyRecordListItem record;

    public MapJourneyRecordEditTask(Map.JourneyRecordReceiver receiver, JourneyRecordListItem record) {
        super();

        this.receiver = receiver;
        this.record = record;
    }

    @Override
    public void run() {
        // Shows the edit dialog for the received record on the map's J0(). The tag is shared with
        // RouteJourneyRecordEditTask.
        JourneyRecordEditDialog dialog = JourneyRecordEditDialog.newInstance(this.record);
        dialog.x1(this.receiver.map.J0(), "FragmentJourneyRecordEditDialog");
    }
}
