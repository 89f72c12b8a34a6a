/*
 * Keeps a login form in step with an EvritroLoginViewModel and wires two buttons to a LoginDialog.
 * setModel, setNavigator and the four LiveData callbacks OR bits into mDirtyFlags and request a
 * rebind. executeBindings takes and clears those bits under the object lock, reads only the dirty
 * LiveData values and updates only the views tied to those bits. Edits typed into input and
 * secondInput flow back through two InverseBindingListeners into passwordLive and usernameLive,
 * which then mark their own bits and rebind the same fields.
 */
package app.databinding;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.LoginDialog;
import app.viewmodel.EvritroLoginViewModel;

import com.evritro.BR;
import com.evritro.navigation.huawei.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the login form to an EvritroLoginViewModel and a LoginDialog. Dirty bits: 1 account, 2
 * username, 4 password, 8 loggedIn, 16 navigator, 32 model, 64 first bind. Bits 128 and above are
 * set only on the local copy inside executeBindings.
 */
public class EditFormBinding extends SearchPanelBinding  {

    public final ScrollView mboundView0;
    /**
     * Cached click listeners, created on the first pass with a non-null navigator and reused
     * afterwards with item re-pointed.
     */
    public CloseClickListener navigatorOnCloseClickAndroidViewViewOnClickListener;
    public DismissClickListener navigatorDismissAndroidViewViewOnClickListener;
    /**
     * Copies input's text into the model's passwordLive on each edit, and does nothing while the
     * model or that LiveData is null. The write fires onChangeModelPasswordLive, so the next pass
     * rebinds input with the value just set.
     */
    public InverseBindingListener titleChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = input.getText().toString();
            EvritroLoginViewModel model = EditFormBinding.this.mModel;
            if (model != null) {
                MutableLiveData<String> titleLive = model.passwordLive;
                if (titleLive != null) {
                    titleLive.setValue(textValue);
                }
            }
        }
    };
    /**
     * Same pattern for secondInput, writing to usernameLive, which sets bit 2 and rebinds
     * secondInput.
     */
    public InverseBindingListener subtitleChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = secondInput.getText().toString();
            EvritroLoginViewModel model = EditFormBinding.this.mModel;
            if (model != null) {
                MutableLiveData<String> subtitleLive = model.usernameLive;
                if (subtitleLive != null) {
                    subtitleLive.setValue(textValue);
                }
            }
        }
    };
    /**
     * Read and written only inside synchronized (this); -1 while constructing, then 64 for the
     * first bind.
     */
    public long mDirtyFlags;

    /**
     * Dismisses the navigator's dialog. A null dialog makes the click do nothing. executeBindings
     * sets item before the listener is attached to firstButton.
     */
    public static class CloseClickListener implements View.OnClickListener {
        public LoginDialog item;

        @Override
        public void onClick(View view) {
            Dialog dialog = item.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Same behaviour as CloseClickListener; executeBindings points item at the current navigator
     * before setting it on secondButton.
     */
    public static class DismissClickListener implements View.OnClickListener {

        public LoginDialog item;

        @Override
        public void onClick(View view) {
            Dialog dialog = item.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public EditFormBinding(DataBindingComponent bindingComponent, View root) {
        // Passes no id map, so all nine slots are filled from the layout's binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, null));
    }

    // The views are mapped once and handed on to the superclass.
    private EditFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 4 reserves observer slots 0–3, used by updateLiveDataRegistration for
        // account, username, password and loggedIn.
        super(bindingComponent, root, 4, (TextView) bindings[7],
                (TextInputEditText) bindings[4],
                (ProgressBar) bindings[8],
                (Button) bindings[6],
                (Button) bindings[5],
                (TextInputLayout) bindings[1],
                (TextInputLayout) bindings[3],
                (TextInputEditText) bindings[2]);
        this.mDirtyFlags = -1;
        this.title.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.input.setTag(null);
        this.progressBar.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.inputLayout.setTag(null);
        this.secondInputLayout.setTag(null);
        this.secondInput.setTag(null);
        // Lets the binding be fetched back from its root view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 64 alone drives a full first pass, since every mask tested in executeBindings
            // includes it.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags under the lock means a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Snapshots of the two variables for this pass; either may be null.
        LoginDialog navigator = this.mNavigator;
        EvritroLoginViewModel model = this.mModel;
        CloseClickListener callbackValue = null;
        DismissClickListener callbackValue0 = null;
        // 80 is navigator (16) or first bind (64). With a null navigator both callbacks stay null,
        // and the buttons' listeners are cleared below.
        if ((dirtyFlags & 80) != 0L) {
            if (navigator != null) {
                CloseClickListener closeClickListener = navigatorOnCloseClickAndroidViewViewOnClickListener;
                if (closeClickListener == null) {
                    closeClickListener = new CloseClickListener();
                    navigatorOnCloseClickAndroidViewViewOnClickListener = closeClickListener;
                }
                closeClickListener.item = navigator;
                callbackValue = closeClickListener;
                DismissClickListener dismissClickListener = navigatorDismissAndroidViewViewOnClickListener;
                if (dismissClickListener == null) {
                    dismissClickListener = new DismissClickListener();
                    navigatorDismissAndroidViewViewOnClickListener = dismissClickListener;
                }
                dismissClickListener.item = navigator;
                callbackValue0 = dismissClickListener;
            }
        }
        String account1;
        boolean accountNull;
        String username2;
        String password;
        int loggedInVisible;
        boolean loggedInNotBool;
        // 111 covers every bit that any LiveData read below depends on (1, 2, 4, 8, 32, 64); when
        // none is set, all locals keep neutral defaults.
        if ((dirtyFlags & 111) != 0L) {
            // 97 is account (1), model (32) or first bind (64). Every LiveData mask includes 32,
            // so a new model re-reads all four.
            if ((dirtyFlags & 97) != 0) {
                LiveData account3;
                if (model != null) {
                    account3 = model.accountLive;
                } else {
                    account3 = null;
                }
                // Observes accountLive in slot 0 and drops whatever LiveData was held there, so
                // swapping models moves the observation; changes return through onFieldChange case
                // 0.
                updateLiveDataRegistration(0, account3);
                if (account3 != null) {
                    account1 = (String) account3.getValue();
                } else {
                    account1 = null;
                }
                if (account1 == null) {
                    accountNull = true;
                } else {
                    accountNull = false;
                }
                if ((dirtyFlags & 97) != 0) {
                    if (accountNull) {
                        // 1024 marks a null account and 512 a non-null one; only 512 is read
                        // again, to gate the isEmpty check.
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
            } else {
                account1 = null;
                accountNull = false;
            }
            if ((dirtyFlags & 98) != 0) {
                LiveData usernameLive;
                if (model != null) {
                    usernameLive = model.usernameLive;
                } else {
                    usernameLive = null;
                }
                updateLiveDataRegistration(1, usernameLive);
                if (usernameLive != null) {
                    username2 = (String) usernameLive.getValue();
                } else {
                    username2 = null;
                }
            } else {
                username2 = null;
            }
            if ((dirtyFlags & 100) != 0) {
                LiveData passwordLive;
                if (model != null) {
                    passwordLive = model.passwordLive;
                } else {
                    passwordLive = null;
                }
                updateLiveDataRegistration(2, passwordLive);
                if (passwordLive != null) {
                    password = (String) passwordLive.getValue();
                } else {
                    password = null;
                }
            } else {
                password = null;
            }
            // 104 is loggedIn (8), model (32) or first bind (64).
            if ((dirtyFlags & 104) != 0) {
                LiveData loggedIn5;
                if (model != null) {
                    loggedIn5 = model.loggedIn;
                } else {
                    loggedIn5 = null;
                }
                updateLiveDataRegistration(3, loggedIn5);
                Boolean loggedInValue;
                if (loggedIn5 != null) {
                    loggedInValue = (Boolean) loggedIn5.getValue();
                } else {
                    loggedInValue = null;
                }
                boolean loggedInBool;
                // A null value, or a missing LiveData or model, counts as not logged in.
                if (loggedInValue == null) {
                    loggedInBool = false;
                } else {
                    loggedInBool = loggedInValue;
                }
                if ((dirtyFlags & 104) != 0) {
                    if (loggedInBool) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                // Example: loggedIn true gives 0 (VISIBLE) for the progress bar and false for the
                // enabled states; false or null gives 8 (GONE) and true.
                loggedInVisible = loggedInBool ? 0 : 8;
                loggedInNotBool = !loggedInBool;
            } else {
                loggedInVisible = 0;
                loggedInNotBool = false;
            }
        } else {
            password = null;
            loggedInVisible = 0;
            loggedInNotBool = false;
            username2 = null;
            account1 = null;
            accountNull = false;
        }
        boolean accountEmpty;
        // isEmpty is only called for a non-null account.
        if ((dirtyFlags & 512) != 0L && account1 != null) {
            accountEmpty = account1.isEmpty();
        } else {
            accountEmpty = false;
        }
        int accountAccounts;
        // Example: a null or empty account gives 8 (GONE) for title, while "abc" gives 0
        // (VISIBLE); 4096 and 2048 record that choice on the local copy.
        if ((dirtyFlags & 97) != 0) {
            if (accountNull) {
                accountEmpty = true;
            }
            if ((dirtyFlags & 97) != 0) {
                if (accountEmpty) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if (accountEmpty) {
                accountAccounts = 8;
            } else {
                accountAccounts = 0;
            }
        } else {
            accountAccounts = 0;
        }
        if ((dirtyFlags & 97) != 0) {
            TextViewBindingAdapter.setText(this.title, account1);
            this.title.setVisibility(accountAccounts);
        }
        if ((dirtyFlags & 100) != 0) {
            TextViewBindingAdapter.setText(this.input, password);
        }
        if ((dirtyFlags & 64) != 0) {
            // Watchers are attached once, on the first bind; they read mModel each time they fire,
            // so a new model needs no rewiring.
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, this.titleChangedListener);
            TextViewBindingAdapter.setTextWatcher(this.secondInput, null, null, null, this.subtitleChangedListener);
        }
        // While logged in, the progress bar shows and both buttons and both input layouts are
        // disabled.
        if ((dirtyFlags & 104) != 0) {
            this.progressBar.setVisibility(loggedInVisible);
            this.firstButton.setEnabled(loggedInNotBool);
            this.secondButton.setEnabled(loggedInNotBool);
            this.inputLayout.setEnabled(loggedInNotBool);
            this.secondInputLayout.setEnabled(loggedInNotBool);
        }
        if ((dirtyFlags & 80) != 0) {
            this.firstButton.setOnClickListener(callbackValue);
            this.secondButton.setOnClickListener(callbackValue0);
        }
        if ((dirtyFlags & 98) != 0) {
            TextViewBindingAdapter.setText(this.secondInput, username2);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match those passed to updateLiveDataRegistration; returning true tells the
        // framework a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeModelAccountLive((MutableLiveData) object, fieldId);
            case 1:
                return onChangeModelUsernameLive((MutableLiveData) object, fieldId);
            case 2:
                return onChangeModelPasswordLive((MutableLiveData) object, fieldId);
            case 3:
                return onChangeModelLoggedIn((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModelAccountLive(MutableLiveData<String> accountLive, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports; any other id is ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 reruns only the account path, mask 97.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeModelUsernameLive(MutableLiveData<String> usernameLive, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 reruns only the username path, mask 98.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeModelPasswordLive(MutableLiveData<String> passwordLive, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 4 reruns only the password path, mask 100.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeModelLoggedIn(MutableLiveData<Boolean> loggedIn2, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 8 reruns only the loggedIn path, mask 104.
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public void setNavigator(LoginDialog Navigator) {
        this.mNavigator = Navigator;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        // Tells observers of this binding that the navigator changed, then schedules the pass that
        // rewires both buttons.
        notifyPropertyChanged(BR.navigator);
        requestRebind();
    }


    @Override
    public void setModel(EvritroLoginViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Bit 32 is in every LiveData mask, so the next pass re-reads and re-registers all
            // four fields of the new model.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(BR.model);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 64 alone already reaches every branch, including
            // the text watchers.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.navigator == variableId) {
            setNavigator((LoginDialog) variable);
        } else if (BR.model == variableId) {
            setModel((EvritroLoginViewModel) variable);
        } else {
            // An unknown id returns false, so the caller can tell the variable is not part of this
            // layout.
            return false;
        }
        return true;
    }

}
