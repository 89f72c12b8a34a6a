/*
 * Logs in through the native layer. login derives a token and a fingerprint from the username and
 * password, stores both in the native config, and writes the user config file. It then waits and
 * returns the native login status.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evritro.common.model.account.DnxServicesAccount
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class EvritroLoginViewModel : ViewModel() {

    @JvmField
    val usernameLive = MutableLiveData<String>()
    @JvmField
    val passwordLive = MutableLiveData<String>()
    @JvmField
    val accountLive = MutableLiveData<String>()
    @JvmField
    val loggedIn = MutableLiveData(false)

    suspend fun login(): DnxServicesAccount.LoginStatus = withContext(Dispatchers.IO) {
        // Username and password are joined with a pipe; a null LiveData value appears as the text
        // null.
        val userData = "${usernameLive.value}|${passwordLive.value}"

        NativeInterface.setConfigValueS(
            "login.token",
            NativeSerialCodes.data2token(userData, NativeSerialCodes.token),
            false
        );
        NativeInterface.setConfigValueS(
            "login.fingerprint",
            NativeSerialCodes.data2fingerprint(userData),
            false
        );
        NativeInterface.writeUserConfigFile();
        // Fixed three-second pause after the config file is written and before the native login
        // call.
        delay(3000);
        NativeInterface.login()
    }
}
