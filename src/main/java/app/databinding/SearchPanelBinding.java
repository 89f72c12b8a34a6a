/*
 * Abstract data binding for the login dialog layout. It holds the title, two text inputs with
 * their layouts, a progress bar and two buttons. Two layout variables, the login view model and
 * the LoginDialog navigator, live in mModel and mNavigator. Subclasses implement setModel and
 * setNavigator, while the getters only return the stored values, which are null until assigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.LoginDialog;
import app.viewmodel.EvritroLoginViewModel;

import com.evritro.navigation.huawei.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class SearchPanelBinding extends ViewDataBinding {
  public static final int DEFAULT_INDEX = 0;

  public final Button firstButton;

  public final TextInputEditText input;

  public final TextInputLayout inputLayout;

  public final ProgressBar progressBar;

  public final Button secondButton;

  public final TextInputEditText secondInput;

  public final TextInputLayout secondInputLayout;

  public final TextView title;

  public EvritroLoginViewModel mModel;

  public LoginDialog mNavigator;

  /**
   * Passes setup to ViewDataBinding, then stores each view. The parameter order differs from the
   * field order: input comes second, but secondInput comes last.
   */
  public SearchPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextInputEditText input, ProgressBar progressBar, Button firstButton,
      Button secondButton, TextInputLayout inputLayout, TextInputLayout secondInputLayout,
      TextInputEditText secondInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.input = input;
    this.progressBar = progressBar;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.inputLayout = inputLayout;
    this.secondInputLayout = secondInputLayout;
    this.secondInput = secondInput;
  }

  public static SearchPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.inflate builds the binding class registered for fragment_login_dialog and
    // returns it as this type, so that layout's binding must extend SearchPanelBinding.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_login_dialog, root, attachToRoot);
  }

  public EvritroLoginViewModel getModel() {
    return mModel;
  }

  public LoginDialog getNavigator() {
    return mNavigator;
  }

  public abstract void setModel(EvritroLoginViewModel model);

  public abstract void setNavigator(LoginDialog navigator);
}
