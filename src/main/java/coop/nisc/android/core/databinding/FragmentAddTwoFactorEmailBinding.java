/*
 * Collects the views of the email step into one holder, so the screen reads both entries and
 * drives the error text and buttons through fields. inflate creates the tree from
 * fragment_add_two_factor_email and hands it to bind. bind looks up five children in a fixed order
 * and throws at the first one that is missing, so an instance always has all five.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;

/**
 * Binds the two email fields, the mismatch error and the two buttons of fragment_add_two_factor_email, whose root is a LinearLayout.
 */
public final class FragmentAddTwoFactorEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingEditText email;

  @NonNull
  public final FloatingEditText confirmEmail;

  @NonNull
  public final TextView emailError;

  @NonNull
  public final CustomButton emailCancelButton;

  @NonNull
  public final CustomButton emailContinueButton;

  private FragmentAddTwoFactorEmailBinding(@NonNull LinearLayout rootView, @NonNull FloatingEditText email, @NonNull FloatingEditText confirmEmail, @NonNull TextView emailError, @NonNull CustomButton emailCancelButton, @NonNull CustomButton emailContinueButton) {
    this.rootView = rootView;
    this.email = email;
    this.confirmEmail = confirmEmail;
    this.emailError = emailError;
    this.emailCancelButton = emailCancelButton;
    this.emailContinueButton = emailContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTwoFactorEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's own size attributes have nothing to resolve against and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTwoFactorEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand below, so the return value is always this layout's root, even when
    // it is attached.
    View root = inflater.inflate(R.layout.fragment_add_two_factor_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTwoFactorEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order matters only for the error: with confirm_email and email_error both gone, the
      // lookup of confirm_email breaks out first and only it is named.
      id = R.id.email;
      FloatingEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.confirm_email;
      FloatingEditText confirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (confirmEmail == null) {
        break missingId;
      }

      id = R.id.email_error;
      TextView emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      id = R.id.email_cancel_button;
      CustomButton emailCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (emailCancelButton == null) {
        break missingId;
      }

      id = R.id.email_continue_button;
      CustomButton emailContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (emailContinueButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout, after all five
      // lookups have passed.
      return new FragmentAddTwoFactorEmailBinding((LinearLayout) rootView, email, confirmEmail, emailError, emailCancelButton, emailContinueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
