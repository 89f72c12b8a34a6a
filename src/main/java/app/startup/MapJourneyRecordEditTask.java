package app.startup;

import app.journey.dialogs.JourneyRecordEditDialog;

import com.evritro.activities.Map;
import com.evritro.common.journeystats.JourneyRecordListItem;

/**
 * Callback for received record data.
 */
public final class MapJourneyRecordEditTask implements Runnable {
    public final Map map;
    public final JourneyRecordListItem record;

    public MapJourneyRecordEditTask(Map map, JourneyRecordListItem record) {
        super();

        this.map = map;
        this.record = record;
    }

    @Override
    public void run() {
        // Shows the edit dialog for the received record on the map's fragment manager. The tag is
        // shared with RouteJourneyRecordEditTask.
        JourneyRecordEditDialog dialog = JourneyRecordEditDialog.newInstance(this.record);
        dialog.show(this.map.getSupportFragmentManager(), "FragmentJourneyRecordEditDialog");
    }
}
