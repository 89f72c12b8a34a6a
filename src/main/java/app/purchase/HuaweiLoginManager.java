/*
 * Signs users in through the HMS account service and turns the outcome into an AuthLoginResult.
 * getInstance lazily builds one shared manager, whose auth service supplies the sign-in Intent.
 * The Intent returned to the activity goes to handleSignInResult, which parses it and classifies
 * it in processSignInTask and toLoginResult. On success a login token and fingerprint derived from
 * the user's union ID are stored in native config. AppContextHolder.context must be set before the
 * first getInstance call, because the constructor builds the service from it.
 */
package app.purchase;

import android.content.Context;
import android.content.Intent;

import app.install.AppContextHolder;

import com.evritro.common.model.account.AuthLoginResult;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HuaweiLoginManager {

    public static HuaweiLoginManager instance;

    public final HuaweiIdAuthService authService;

    public volatile boolean signInInProgress;

    public AuthLoginResult lastResult = new AuthLoginResult();

    public HuaweiLoginManager(final DefaultConstructorMarker marker) {

        final Context context = AppContextHolder.context;

        // Asks for an ID token on top of the default parameters; toLoginResult reports success
        // only when that token is present.
        final HuaweiIdAuthParams params = new HuaweiIdAuthParamsHelper(

                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();

        final HuaweiIdAuthService service = HuaweiIdAuthManager.getService(context, params);

        this.authService = service;

    }

    public static final HuaweiLoginManager getInstance() {

        if (HuaweiLoginManager.instance == null) {

            HuaweiLoginManager.instance = new HuaweiLoginManager(null);

        }

        final HuaweiLoginManager manager = HuaweiLoginManager.instance;

        return manager;

    }

    public final Intent getSignInIntent() {

        return this.authService.getSignInIntent();

    }

    public final AuthLoginResult processSignInTask(final Task<AuthHuaweiId> task) {

        final AuthLoginResult result = new AuthLoginResult();

        try {

            // Throws ApiException when the task failed. A null account falls through and returns
            // the fresh result with its default status.
            final AuthHuaweiId account = task.getResultThrowException(ApiException.class);

            if (account != null) {

                return toLoginResult(account);

            }

        } catch (final ApiException ex) {

            // A FAILURE status code is classified as a disabled device: the stored token and
            // fingerprint are blanked and the user config file is written, so the persisted config
            // no longer holds them. Any other error code is an ordinary failed login.
            if (ex.getStatusCode() == Status.FAILURE.getStatusCode()) {

                result.setStatus(DnxServicesAccount.LoginStatus.ERR_DEVICE_DISABLED);

                NativeInterface.setConfigValueS("login.token", "", false);
                NativeInterface.setConfigValueS("login.fingerprint", "", false);
                NativeInterface.writeUserConfigFile();

            } else {

                result.setStatus(DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN);

            }

            ex.getStatusCode();

            if (ex.getMessage() != null) {

                ex.getMessage();

            }

        }

        return result;

    }

    public final AuthLoginResult toLoginResult(final AuthHuaweiId account) {

        final AuthLoginResult result = new AuthLoginResult();

        final String idToken = account.idToken;

        // Without an ID token the result keeps its default status, so handleSignInResult returns
        // false.
        if (idToken != null) {

            result.setStatus(DnxServicesAccount.LoginStatus.OK_REGULAR);

            result.authToken = idToken;

            // The union ID becomes the user name from which the stored token and fingerprint are
            // derived.
            result.userName = account.unionId;

            // These values are set but the user config file is not written here; in this class
            // only the FAILURE path calls writeUserConfigFile.
            NativeInterface.setConfigValueS("login.token",
                    NativeSerialCodes.data2token(result.userName, NativeSerialCodes.token), false);

            NativeInterface.setConfigValueS("login.fingerprint",
                    NativeSerialCodes.data2fingerprint(result.userName), false);

        }

        return result;

    }

    public final boolean handleSignInResult(final Intent data) {

        boolean isOk = false;

        final Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);

        final AuthLoginResult result = this.processSignInTask(task);

        // Only OK_REGULAR counts as success. Both error statuses, and the default status left by a
        // null account, return false.
        if (result.getStatus() == DnxServicesAccount.LoginStatus.OK_REGULAR) {

            NativeInterface.setConfigValueS("login.token",
                    NativeSerialCodes.data2token(result.userName, NativeSerialCodes.token), false);

            NativeInterface.setConfigValueS("login.fingerprint",
                    NativeSerialCodes.data2fingerprint(result.userName), false);

            isOk = true;

        }

        return isOk;

    }

}
