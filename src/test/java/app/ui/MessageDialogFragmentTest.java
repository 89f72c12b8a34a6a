package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's message box: a question gets Yes and No, and Yes calls the listener the host set last. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogFragmentTest {

    @Test
    public void questionCallsTheListenerSetAfterItWasShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialogFragment box = MessageDialogFragment.newDialog("Exit?", "Exit", 4);
        box.show(host.getSupportFragmentManager(), "exitAppMessageBox");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) box.getDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // A recreated host finds the box by its tag and sets the listener again.
        boolean[] exited = {false};
        ((MessageDialogFragment) host.getSupportFragmentManager().findFragmentByTag("exitAppMessageBox"))
                .positiveListener = (d, which) -> exited[0] = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
    }
}
