/*
 * Resets the road class speed dialog for the map name that mapNames[listItem.id] picks. It clears
 * all fourteen speed fields, then writes a speed of 0 for road classes 6 down to 0, once with true
 * and once with false.
 */
package app.dialog.settings;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class ResetRoadClassesClickListener implements View.OnClickListener {

    public final RoadClassSpeedDialog owner;

    public ResetRoadClassesClickListener(RoadClassSpeedDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        // The writes happen at once through NativeInterface, not through the dialog's Save button,
        // so pressing Cancel afterward does not bring the old speeds back.
        RoadClassSpeedDialog roadClassSpeedDialog = this.owner;
        // Empty text is what the dialog itself shows for a stored speed of 0 or below, so the
        // cleared fields match the values written next.
        roadClassSpeedDialog.roadClass6In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass5In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass4In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass3In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass2In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass1In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass0In.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass6Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass5Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass4Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass3Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass2Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass1Out.setText((CharSequence) "");
        roadClassSpeedDialog.roadClass0Out.setText((CharSequence) "");
        // The true calls reset the values the dialog reads into its In fields. The map name is
        // looked up again on each call, so listItem and mapNames must still be set and listItem.id
        // must index mapNames.
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 6, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 5, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 4, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 3, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 2, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 1, 0, true);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 0, 0, true);
        // The false calls reset the values the dialog reads into its Out fields.
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 6, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 5, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 4, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 3, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 2, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 1, 0, false);
        NativeInterface.setRoadClassSpeed((String) this.owner.mapNames[this.owner.listItem.id], 0, 0, false);
    }

}
