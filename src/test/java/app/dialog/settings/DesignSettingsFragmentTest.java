package app.dialog.settings;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Design settings (J19): the screen opens on the engine's colours, and a chosen colour is written back as "0x00RRGGBB". */
@RunWith(RobolectricTestRunner.class)
public class DesignSettingsFragmentTest {

    @Test
    public void opensAndWritesTheChosenColours() {
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        DesignSettingsFragment design = new DesignSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, design).commitNow();

        design.onIntPreferenceChanged("route_color", Color.parseColor("#FF2E7D32"));
        design.onIntPreferenceChanged("infopanel_theme", Color.parseColor("#FF263238"));

        assertEquals("0x002e7d32", NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColor"));
        assertEquals("0x00263238,0x00263238,0x00263238,0x00263238", NativeInterface.getConfigValueS("skinColors.currentSkinColor"));
    }
}
