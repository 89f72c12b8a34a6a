package app.ui.tasks;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

/**
 * A non-UI fragment that logs in and, for most project types, redeems the device ID as a promo code.
 */
public class LoginFragment extends AsyncLoadFragment {

    @Override
    public Object loadData() {

        // Runs on the task's background thread; the login status is the result handed to the
        // listener.
        DnxServicesAccount.LoginStatus result = NativeInterface.login();

        // Short pause after the login
        try {
            // An interrupt only shortens the pause; the promo step still runs.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }

        // Use the device ID as a promo code, except for the listed project types
        if (!NativeSerialCodes.deviceId.isEmpty()) {
            // Skipped when no device ID is known. The three project types below never redeem it.
            switch (NativeInterface.getAppInfoProjectType()) {
                case "com.evritro.project.truetrac":
                case "com.evritro.project.vitkovice.secu":
                case "com.evritro.project.vitkovice.aaa":
                    break;
                default:
                    NativeInterface.usePromoCode(NativeSerialCodes.deviceId);
                    break;
            }
        }

        return result;
    }
}
