/*
 * Handles the OK click of a road-class speed dialog. It reads fourteen text fields from the owner,
 * an In and an Out field for each road class from 6 down to 0, and turns each into an int. Each
 * value goes to native config under the map name picked by the owner's selected list item. The
 * owner's callback then gets that item's id.
 */
package app.dialog.settings;

import android.content.DialogInterface;

import app.support.ConfigKeys;

import com.evritro.interfaces.NativeInterface;

public final class RoadClassSpeedSaver implements DialogInterface.OnClickListener {
    /**
     * Dialog whose inputs, map names, selected item and callback are read on each click.
     */
    public final RoadClassSpeedDialog owner;

    public RoadClassSpeedSaver(RoadClassSpeedDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RoadClassSpeedDialog owner = this.owner;
        // In fields are written with flag true and Out fields with false. An empty field becomes
        // 0, and any other text goes through ConfigKeys.parseInt. listItem.id must be a valid
        // index into mapNames.
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 6, ConfigKeys.isEmpty(owner.roadClass6In) ? 0 : ConfigKeys.parseInt(owner.roadClass6In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 5, ConfigKeys.isEmpty(owner.roadClass5In) ? 0 : ConfigKeys.parseInt(owner.roadClass5In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 4, ConfigKeys.isEmpty(owner.roadClass4In) ? 0 : ConfigKeys.parseInt(owner.roadClass4In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 3, ConfigKeys.isEmpty(owner.roadClass3In) ? 0 : ConfigKeys.parseInt(owner.roadClass3In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 2, ConfigKeys.isEmpty(owner.roadClass2In) ? 0 : ConfigKeys.parseInt(owner.roadClass2In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 1, ConfigKeys.isEmpty(owner.roadClass1In) ? 0 : ConfigKeys.parseInt(owner.roadClass1In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 0, ConfigKeys.isEmpty(owner.roadClass0In) ? 0 : ConfigKeys.parseInt(owner.roadClass0In), true);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 6, ConfigKeys.isEmpty(owner.roadClass6Out) ? 0 : ConfigKeys.parseInt(owner.roadClass6Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 5, ConfigKeys.isEmpty(owner.roadClass5Out) ? 0 : ConfigKeys.parseInt(owner.roadClass5Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 4, ConfigKeys.isEmpty(owner.roadClass4Out) ? 0 : ConfigKeys.parseInt(owner.roadClass4Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 3, ConfigKeys.isEmpty(owner.roadClass3Out) ? 0 : ConfigKeys.parseInt(owner.roadClass3Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 2, ConfigKeys.isEmpty(owner.roadClass2Out) ? 0 : ConfigKeys.parseInt(owner.roadClass2Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 1, ConfigKeys.isEmpty(owner.roadClass1Out) ? 0 : ConfigKeys.parseInt(owner.roadClass1Out), false);
        NativeInterface.setRoadClassSpeed(owner.mapNames[owner.listItem.id], 0, ConfigKeys.isEmpty(owner.roadClass0Out) ? 0 : ConfigKeys.parseInt(owner.roadClass0Out), false);
        // The callback is optional, and a null listener simply skips the notification.
        RoadClassSpeedDialog.RoadClassSpeedCallback listener = owner.listener;
        if (listener != null) {
            listener.onSpeedSelected(owner.listItem.id);
        }
    }
}
