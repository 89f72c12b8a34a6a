package app.journey.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Journey logbook export: exporting all records remembers today as the last export date. */
@RunWith(RobolectricTestRunner.class)
public class ExportDialogFragmentTest {

    @Test
    public void exportRemembersTheDate() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        // A journey to export: with none the engine writes nothing and the date is not kept.
        NativeInterface.startJourneyByUser();
        NativeInterface.endCurrentJourney(false);
        ExportDialogFragment export = new ExportDialogFragment();
        export.show(host.getSupportFragmentManager(), "export");
        shadowOf(Looper.getMainLooper()).idle();

        export.getDialog().findViewById(R.id.export).performClick();

        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()),
                NativeInterface.getLastJourneyExportDate());
    }
}
