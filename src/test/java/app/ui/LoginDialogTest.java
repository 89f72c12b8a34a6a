/*
 * Shows the login dialog on a bare activity, finds its text fields by walking the dialog's view
 * tree and presses the positive button with different inputs. Errors are read from the
 * TextInputLayout around each field, and the entered values are read from the dialog's view model.
 * The first test then waits for the asynchronous login to publish its result in accountLive.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evritro.navigation.huawei.R;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login form: the e-mail field must hold an e-mail address; a well-formed one is sent with the password to log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void wellFormedEmailIsAcceptedAndLoggedIn() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginDialog login = new LoginDialog();
        List<EditText> fields = new ArrayList<>();
        AlertDialog dialog = show(host, login, fields);
        EditText email = fields.get(0);
        EditText password = fields.get(1);
        // Masking with TYPE_MASK_VARIATION drops the class bits, so only the variation is
        // compared, and it must be the e-mail address variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType() & InputType.TYPE_MASK_VARIATION);
        // The EditText sits inside an inner frame of the TextInputLayout, so the layout is two
        // parents up.
        TextInputLayout emailLayout = (TextInputLayout) email.getParent().getParent();

        // The text "driver" has no @, so the click must put the e-mail error on its layout. The
        // password is filled so that this is the only error raised.
        email.setText("driver");
        password.setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(host.getString(R.string.You_have_to_enter_valid_e_mail_address), String.valueOf(emailLayout.getError()));

        // The old error is cleared by hand, so the assertNull below shows that a valid address
        // sets no new error.
        emailLayout.setError(null);
        email.setText("driver@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(emailLayout.getError());
        // The valid input must reach the view model, not merely pass the form's check.
        assertEquals("driver@example.com", login.getViewModel().usernameLive.getValue());
        assertEquals("secret", login.getViewModel().passwordLive.getValue());
        // The login runs (after its pause): the account stand-in refuses the credentials.
        for (int i = 0; i < 200 && !host.getString(R.string.Invalid_credentials).equals(login.getViewModel().accountLive.getValue()); i++) {
            // The real sleep lets the background login run, and idleFor then advances the paused
            // main looper by 25 ms so delayed posts are delivered. 200 rounds of 25 ms allow about
            // five seconds.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // This fails if the five seconds ran out before the refusal message arrived.
        assertEquals(host.getString(R.string.Invalid_credentials), login.getViewModel().accountLive.getValue());
    }

    @Test
    public void filledPasswordClearsItsRequiredError() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginDialog login = new LoginDialog();
        List<EditText> fields = new ArrayList<>();
        AlertDialog dialog = show(host, login, fields);
        TextInputLayout passwordLayout = (TextInputLayout) fields.get(1).getParent().getParent();

        // Only the e-mail is set, so the empty password must get its required error.
        fields.get(0).setText("driver");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(host.getString(R.string.Password_is_required), String.valueOf(passwordLayout.getError()));

        fields.get(1).setText("secret");
        // Nothing clears the error by hand here: the dialog itself must remove it once the
        // password is filled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(passwordLayout.getError());
    }

    /** Shows the login form and collects its text fields (e-mail first, then the password). */
    private static AlertDialog show(FragmentActivity host, LoginDialog login, List<EditText> fields) {
        // Idling lets the dialog be created and shown before getDialog is read.
        login.show(host.getSupportFragmentManager(), "LoginDialog");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) login.getDialog();
        collect(dialog.getWindow().getDecorView(), fields);
        return dialog;
    }

    /**
     * The walk is depth-first in child order, so fields are collected in layout order; that is why
     * index 0 is the e-mail and 1 the password.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
