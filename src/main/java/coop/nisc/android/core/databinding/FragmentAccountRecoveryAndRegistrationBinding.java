/*
 * Binds the account recovery and registration layout to typed fields, so callers reach its fifteen
 * child views without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.fragment_account_recovery_and_registration and passes its root to bind. bind looks up
 * every child id in a fixed order and calls the private constructor only after all of them are
 * found. Callers use getRoot as the fragment's view and the public fields for its four
 * FloatingEditText inputs, two CustomButton views, the spinner and the labels.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentAccountRecoveryAndRegistrationBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It stays private and is exposed only through getRoot, which
   * returns it as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is final and is set once by the constructor. Each value comes from a
   * lookup in bind that was already checked for null, so no field is null for the life of the
   * binding.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout loginDivider;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final TextView providerText;

  @NonNull
  public final FloatingEditText registrationAccountNumber;

  @NonNull
  public final CustomButton registrationCancel;

  @NonNull
  public final FloatingEditText registrationConfirmEmail;

  @NonNull
  public final CustomButton registrationContinue;

  @NonNull
  public final FloatingEditText registrationEmail;

  @NonNull
  public final FloatingEditText registrationName;

  @NonNull
  public final Spinner serviceTypeSpinner;

  @NonNull
  public final View spacer;

  @NonNull
  public final TextView spinnerErrorMessage;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so bind is the only way to get an instance. The argument order must match the call at
   * the end of bind. Swapping two parameters of the same type, such as the FloatingEditText ones,
   * would still compile but wire the wrong views.
   */
  private FragmentAccountRecoveryAndRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull ConstraintLayout container,
      @NonNull LinearLayout loginDivider, @NonNull MarketingBanner marketingBanner,
      @NonNull TextView providerText, @NonNull FloatingEditText registrationAccountNumber,
      @NonNull CustomButton registrationCancel, @NonNull FloatingEditText registrationConfirmEmail,
      @NonNull CustomButton registrationContinue, @NonNull FloatingEditText registrationEmail,
      @NonNull FloatingEditText registrationName, @NonNull Spinner serviceTypeSpinner,
      @NonNull View spacer, @NonNull TextView spinnerErrorMessage, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.container = container;
    this.loginDivider = loginDivider;
    this.marketingBanner = marketingBanner;
    this.providerText = providerText;
    this.registrationAccountNumber = registrationAccountNumber;
    this.registrationCancel = registrationCancel;
    this.registrationConfirmEmail = registrationConfirmEmail;
    this.registrationContinue = registrationContinue;
    this.registrationEmail = registrationEmail;
    this.registrationName = registrationName;
    this.serviceTypeSpinner = serviceTypeSpinner;
    this.spacer = spacer;
    this.spinnerErrorMessage = spinnerErrorMessage;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountRecoveryAndRegistrationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a
    // container and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountRecoveryAndRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with false so the inflater can build layout parameters for the root from
    // parent without attaching it. With true, inflate would return parent instead of the layout
    // root, and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.fragment_account_recovery_and_registration, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountRecoveryAndRegistrationBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    // The return inside the block runs only when all fifteen lookups succeed. Falling out of the
    // block always means a lookup failed and skipped every later one.
    missingId: {
      id = R.id.button_container;
      // findChildViewById searches beneath rootView for the id and yields null when nothing
      // matches; each check below tests for that null.
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.login_divider;
      LinearLayout loginDivider = ViewBindings.findChildViewById(rootView, id);
      if (loginDivider == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.provider_text;
      TextView providerText = ViewBindings.findChildViewById(rootView, id);
      if (providerText == null) {
        break missingId;
      }

      id = R.id.registration_account_number;
      FloatingEditText registrationAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (registrationAccountNumber == null) {
        break missingId;
      }

      id = R.id.registration_cancel;
      CustomButton registrationCancel = ViewBindings.findChildViewById(rootView, id);
      if (registrationCancel == null) {
        break missingId;
      }

      id = R.id.registration_confirm_email;
      FloatingEditText registrationConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (registrationConfirmEmail == null) {
        break missingId;
      }

      id = R.id.registration_continue;
      CustomButton registrationContinue = ViewBindings.findChildViewById(rootView, id);
      if (registrationContinue == null) {
        break missingId;
      }

      id = R.id.registration_email;
      FloatingEditText registrationEmail = ViewBindings.findChildViewById(rootView, id);
      if (registrationEmail == null) {
        break missingId;
      }

      id = R.id.registration_name;
      FloatingEditText registrationName = ViewBindings.findChildViewById(rootView, id);
      if (registrationName == null) {
        break missingId;
      }

      id = R.id.service_type_spinner;
      Spinner serviceTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeSpinner == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.spinner_error_message;
      TextView spinnerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerErrorMessage == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout. Any other root type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new FragmentAccountRecoveryAndRegistrationBinding((RelativeLayout) rootView,
          buttonContainer, container, loginDivider, marketingBanner, providerText,
          registrationAccountNumber, registrationCancel, registrationConfirmEmail,
          registrationContinue, registrationEmail, registrationName, serviceTypeSpinner, spacer,
          spinnerErrorMessage, versionText);
    }
    // Turns the leftover id into its full resource name. For example, an absent registration_name
    // gives a message ending in ":id/registration_name" after the package, rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
