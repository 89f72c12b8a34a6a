package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.LoginDialog;
import app.viewmodel.LoginViewModel;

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

  /**
   * mModel and mNavigator start as null and are assigned only through the abstract setters below.
   */
  public LoginViewModel mModel;

  public LoginDialog mNavigator;

  /**
   * Views are stored by parameter name, and the parameter order differs from field order. Both
   * TextInputEditText and both TextInputLayout arguments share a type, so a swapped call still
   * compiles.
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

  public abstract void setModel(LoginViewModel model);

  public abstract void setNavigator(LoginDialog navigator);
}
