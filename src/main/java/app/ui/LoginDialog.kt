/*
 * Shows a login dialog that can't be cancelled, with its layout bound to EvritroLoginViewModel, so
 * the two input fields feed usernameLive and passwordLive. When the last login failed and the
 * stored credentials are not valid, the fields are prefilled from NativeSerialCodes. The Login
 * button is wired in the show listener, so the dialog stays open while input is checked and the
 * login runs in a coroutine. loggedIn marks a running request and blocks Cancel, and accountLive
 * receives the error message text.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import app.databinding.SearchPanelBinding
import app.navigation.ui.ListBaseFragment
import app.viewmodel.EvritroLoginViewModel
import com.evritro.common.model.account.DnxServicesAccount
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.huawei.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * This Dialog has two TextInputLayouts.
 */
class LoginDialog : ListBaseFragment() {
    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * Kept so the click handlers can set field errors; null until onCreateDialog inflates it.
     */
    private var binding: SearchPanelBinding? = null
    val viewModel: EvritroLoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes and not closable by back or outside taps, so only
        // the buttons close it.
        setRetainInstance(true)
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The themed wrapper is used both for inflation and for the builder, so the view and the
        // dialog share the alert style.
        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.Theme_Evritro_AlertDialog)
        val inflater = LayoutInflater.from(contextThemeWrapper)
        binding = SearchPanelBinding.inflate(inflater, null, false)
        // Sets the layout's navigator and model variables; lifecycleOwner lets the layout observe
        // the LiveData fields.
        binding?.navigator = this
        binding?.model = viewModel
        binding?.lifecycleOwner = this
        val rootView = binding!!.root
        val currentLoginStatus = NativeInterface.currentLoginStatus()
        if (currentLoginStatus == DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN) { // if login failed
            // Prefill happens only when the stored credentials are not valid: the saved login, and
            // a password derived from the saved token.
            if (!NativeSerialCodes.isLoginValid()) {
                binding?.input?.setText(NativeSerialCodes.getLogin())
                binding?.secondInput?.setText(NativeSerialCodes.token2password(NativeSerialCodes.token))
            }
        }
        val dialogBuilder = AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog)
        dialogBuilder.setView(rootView)
        dialogBuilder.setTitle(R.string.Login)
        // Null listeners here; the real handlers are attached in the show listener, because
        // builder button listeners dismiss the dialog after every click.
        dialogBuilder.setPositiveButton(R.string.Login, null)
        dialogBuilder.setNegativeButton(R.string.Cancel, null)
        val alertDialog = dialogBuilder.create()
        alertDialog.setOnShowListener {
            val btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            if (btnPositive != null)
                btnPositive.setOnClickListener {
                    // The previous message and both field errors are reset before each check, so
                    // only current problems are shown.
                    viewModel.accountLive.value = ""
                    val usernameText: String? = viewModel.usernameLive.value
                    val isUsernameValid = !usernameText.isNullOrEmpty()
                    binding?.inputLayout?.error = null
                    binding?.secondInputLayout?.error = null
                    if (!isUsernameValid) {
                        binding?.inputLayout?.error = getString(R.string.Email_is_required)
                    }
                    val passwordText: String? = viewModel.passwordLive.value
                    val isPasswordValid = !passwordText.isNullOrEmpty()
                    if (!isPasswordValid) {
                        binding?.secondInputLayout?.error = getString(R.string.Password_is_required)
                    }
                    var isAllValid = isUsernameValid && isPasswordValid
                    if (isAllValid) {
                        // Runs only when both fields are filled; e.g. a username without an @ part
                        // fails Patterns.EMAIL_ADDRESS, and its field is marked.
                        if (!Patterns.EMAIL_ADDRESS.matcher(viewModel.usernameLive.value ?: "").matches()) { // not valid email
                            isAllValid = false
                            binding?.inputLayout?.error = getString(R.string.You_have_to_enter_valid_e_mail_address)
                        }
                    }
                    if (isAllValid) {
                        // The coroutine runs on the main dispatcher, so LiveData values can be set
                        // directly around the viewModel.login() call.
                        GlobalScope.launch(Dispatchers.Main) {
                            // loggedIn stays true until the result is handled, which blocks the
                            // Cancel button below.
                            viewModel.loggedIn.value = true

                            val loginStatus = viewModel.login()
                            // Only OK_REGULAR closes the dialog. A failed login sets the
                            // invalid-credentials message, and any other status sets the
                            // connection message, so the dialog stays open for another try.
                            when (loginStatus) {
                                DnxServicesAccount.LoginStatus.OK_REGULAR -> {
                                    viewModel.accountLive.value = ""
                                    this@LoginDialog.dialog?.dismiss()
                                }
                                DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN -> viewModel.accountLive.value = getString(R.string.Invalid_credentials)
                                else -> viewModel.accountLive.value = getString(R.string.Login_has_failed__check_your_internet_connection)
                            }
                            viewModel.loggedIn.value = false
                        }
                    }
                }
            val btnNegative: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            // Cancel is also wired by hand, so it can refuse to dismiss while loggedIn is true.
            btnNegative.setOnClickListener {
                if (viewModel.loggedIn.value != true) // prevent dismissing if logging in
                    this@LoginDialog.dialog?.dismiss()
            }
        }
        return alertDialog
    }

}
