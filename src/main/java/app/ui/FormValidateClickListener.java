/*
 * Checks that the first name, last name, street, city and postal code fields of the
 * EshopProfileFragment are filled in, marking each empty one with a Required error and clearing
 * the error on filled ones. Only when all pass does it start a SaveUserInfoTask with the
 * fragment's save callback on the shared thread pool and store it in saveTask.
 */
package app.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evritro.navigation.huawei.R;

public final class FormValidateClickListener implements View.OnClickListener {
    public FormValidateClickListener(EshopProfileFragment eshopProfileFragment) {
        this.host = eshopProfileFragment;
    }

    public final EshopProfileFragment host;

    @Override
    public final void onClick(View view) {
        // Stays true unless an empty field is found; every field is checked, so all empty fields
        // show their error at once.
        boolean bool;
        EshopProfileFragment eshopProfileFragment = this.host;
        EditText editText = eshopProfileFragment.firstNameInput;
        if (editText != null) {
            if (TextUtils.isEmpty(editText.getText())) {
                eshopProfileFragment.firstNameInput.setError(eshopProfileFragment.getString(R.string.Required));
                bool = false;
            } else {
                eshopProfileFragment.firstNameInput.setError(null);
                bool = true;
            }
        } else {
            // A field that has no view counts as valid, and its error is not touched.
            bool = true;
        }
        EditText editText2 = eshopProfileFragment.lastNameInput;
        if (editText2 != null) {
            if (TextUtils.isEmpty(editText2.getText())) {
                eshopProfileFragment.lastNameInput.setError(eshopProfileFragment.getString(R.string.Required));
                // Only failures change the flag here, so a later filled field cannot undo an
                // earlier failure.
                bool = false;
            } else {
                eshopProfileFragment.lastNameInput.setError(null);
            }
        }
        EditText editText3 = eshopProfileFragment.streetInput;
        if (editText3 != null) {
            if (TextUtils.isEmpty(editText3.getText())) {
                eshopProfileFragment.streetInput.setError(eshopProfileFragment.getString(R.string.Required));
                bool = false;
            } else {
                eshopProfileFragment.streetInput.setError(null);
            }
        }
        EditText editText4 = eshopProfileFragment.cityInput;
        if (editText4 != null) {
            if (TextUtils.isEmpty(editText4.getText())) {
                eshopProfileFragment.cityInput.setError(eshopProfileFragment.getString(R.string.Required));
                bool = false;
            } else {
                eshopProfileFragment.cityInput.setError(null);
            }
        }
        EditText editText5 = eshopProfileFragment.postalCodeInput;
        if (editText5 != null) {
            if (TextUtils.isEmpty(editText5.getText())) {
                eshopProfileFragment.postalCodeInput.setError(eshopProfileFragment.getString(R.string.Required));
                bool = false;
            } else {
                eshopProfileFragment.postalCodeInput.setError(null);
            }
        }
        if (bool) {
            // Each valid click builds a new task, which replaces the one held in saveTask.
            eshopProfileFragment.saveTask = eshopProfileFragment.new SaveUserInfoTask(eshopProfileFragment.saveCallback);
            eshopProfileFragment.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
