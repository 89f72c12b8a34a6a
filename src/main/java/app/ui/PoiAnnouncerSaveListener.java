/*
 * Saves the announce distance chosen in PoiAnnounceDialog for one feature class, writes the user
 * config file, and asks the native side to rebuild its POI announcers.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

public final class PoiAnnouncerSaveListener implements DialogInterface.OnClickListener {
    public final PoiAnnounceDialog announcer;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PoiAnnounceDialog poiAnnounceDialog = this.announcer;
        // The key ends with featureClass, and the value is (progress + minDistance) * 100, so
        // progress 3 with minDistance 2 stores "500".
        NativeInterface.setConfigValueS(new StringBuilder().append("voice.config.user_poi_announcer.announce.").append(poiAnnounceDialog.featureClass).toString(), String.valueOf((poiAnnounceDialog.progress + poiAnnounceDialog.minDistance) * 100), false);
        // The file is written only after the value is set, so the saved file includes it.
        NativeInterface.writeUserConfigFile();
        NativeInterface.updatePoiAnnouncers();
    }

    public PoiAnnouncerSaveListener(PoiAnnounceDialog announcer) {
        this.announcer = announcer;
    }
}
