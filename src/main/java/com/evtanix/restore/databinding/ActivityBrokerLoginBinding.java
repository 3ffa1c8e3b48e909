/*
 * Inflates R.layout.activity_broker_login and holds its views with ids. inflate inflates the
 * layout, attaches it to the parent when asked, then calls bind. bind looks up each id in a fixed
 * order and either builds the binding or throws, naming the first id it could not find. getRoot
 * returns the root view given to bind.
 */
package com.evtanix.restore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtanix.restore.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds a direct reference to every view with an id in R.layout.activity_broker_login.
 */
public final class ActivityBrokerLoginBinding implements ViewBinding {
  /**
   * The root view as passed to bind, cast to LinearLayout when the binding is built.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is non-null, because bind builds a binding only after finding every id.
   */
  @NonNull
  public final TextInputLayout accountInputLayout;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final Button btnSubmitCode;

  @NonNull
  public final TextInputEditText editAccount;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final TextInputEditText editPhone;

  @NonNull
  public final TextInputEditText editVerificationCode;

  @NonNull
  public final LinearLayout passwordLoginGroup;

  @NonNull
  public final LinearLayout phoneBindingGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textSavedAccount;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ActivityBrokerLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout accountInputLayout,
      @NonNull Button btnLogin,
      @NonNull Button btnSendCode,
      @NonNull Button btnSubmitCode,
      @NonNull TextInputEditText editAccount,
      @NonNull TextInputEditText editPassword,
      @NonNull TextInputEditText editPhone,
      @NonNull TextInputEditText editVerificationCode,
      @NonNull LinearLayout passwordLoginGroup,
      @NonNull LinearLayout phoneBindingGroup,
      @NonNull ProgressBar progressBar,
      @NonNull TextView textSavedAccount,
      @NonNull TextView textStatus,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.btnLogin = btnLogin;
    this.btnSendCode = btnSendCode;
    this.btnSubmitCode = btnSubmitCode;
    this.editAccount = editAccount;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.editVerificationCode = editVerificationCode;
    this.passwordLoginGroup = passwordLoginGroup;
    this.phoneBindingGroup = phoneBindingGroup;
    this.progressBar = progressBar;
    this.textSavedAccount = textSavedAccount;
    this.textStatus = textStatus;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrokerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller adds getRoot() to the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrokerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching. parent is still passed so the root
    // gets layout params for it; addView then attaches it.
    View root = inflater.inflate(R.layout.activity_broker_login, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built the same way whether or not the view was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityBrokerLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error after the block names the one that failed.
    int id;
    // A labelled block: any break jumps to the error code after it; success returns from inside.
    missingId: {
      id = R.id.accountInputLayout;
      // The generic result is cast at assignment, so a view of another class under this id throws
      // ClassCastException, not the missing-id error.
      TextInputLayout accountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInputLayout == null) {
        break missingId;
      }

      // Lookups run in field order; when several ids are missing, only the first one found missing
      // is reported.
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btnSubmitCode;
      Button btnSubmitCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitCode == null) {
        break missingId;
      }

      id = R.id.editAccount;
      TextInputEditText editAccount = ViewBindings.findChildViewById(rootView, id);
      if (editAccount == null) {
        break missingId;
      }

      id = R.id.editPassword;
      TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editPhone;
      TextInputEditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.editVerificationCode;
      TextInputEditText editVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (editVerificationCode == null) {
        break missingId;
      }

      id = R.id.passwordLoginGroup;
      LinearLayout passwordLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordLoginGroup == null) {
        break missingId;
      }

      id = R.id.phoneBindingGroup;
      LinearLayout phoneBindingGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneBindingGroup == null) {
        break missingId;
      }

      // Only the id is checked; the ProgressBar type is enforced by the cast at assignment.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textSavedAccount;
      TextView textSavedAccount = ViewBindings.findChildViewById(rootView, id);
      if (textSavedAccount == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found; another root type throws
      // ClassCastException here.
      return new ActivityBrokerLoginBinding((LinearLayout) rootView, accountInputLayout, btnLogin, btnSendCode, btnSubmitCode, editAccount, editPassword, editPhone, editVerificationCode, passwordLoginGroup, phoneBindingGroup, progressBar, textSavedAccount, textStatus, toolbar);
    }
    // getResourceName gives the full "package:id/name" form, for example ending in "id/btnLogin".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, carrying the name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
