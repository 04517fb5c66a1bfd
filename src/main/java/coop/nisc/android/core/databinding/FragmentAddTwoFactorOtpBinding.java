/*
 * Holds the six views of fragment_add_two_factor_otp as fields: the key text, the verification
 * field, the TextViews googleAuth and freeAuth, and the cancel and save buttons. inflate creates
 * the tree and hands it to bind, which a caller may also use on an existing tree. bind finds each
 * child in declaration order and builds the holder only when all six exist; otherwise it throws
 * naming the first missing id.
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
 * Binds the key, the code field, the two store links and the two buttons of fragment_add_two_factor_otp, whose root is a LinearLayout.
 */
public final class FragmentAddTwoFactorOtpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView oneTimePassKey;

  @NonNull
  public final FloatingEditText oneTimePassVerification;

  @NonNull
  public final TextView googleAuth;

  @NonNull
  public final TextView freeAuth;

  @NonNull
  public final CustomButton otpCancelButton;

  @NonNull
  public final CustomButton otpSaveButton;

  /**
   * The arguments follow the same order as the lookups in bind.
   */
  private FragmentAddTwoFactorOtpBinding(@NonNull LinearLayout rootView, @NonNull TextView oneTimePassKey, @NonNull FloatingEditText oneTimePassVerification, @NonNull TextView googleAuth, @NonNull TextView freeAuth, @NonNull CustomButton otpCancelButton, @NonNull CustomButton otpSaveButton) {
    this.rootView = rootView;
    this.oneTimePassKey = oneTimePassKey;
    this.oneTimePassVerification = oneTimePassVerification;
    this.googleAuth = googleAuth;
    this.freeAuth = freeAuth;
    this.otpCancelButton = otpCancelButton;
    this.otpSaveButton = otpSaveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTwoFactorOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attaching; the root's size
    // attributes have no parent to resolve against and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTwoFactorOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_two_factor_otp, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, where parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTwoFactorOtpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A layout lacking only otp_save_button passes the first five lookups and breaks out at the
      // sixth, so the message names otp_save_button.
      id = R.id.one_time_pass_key;
      TextView oneTimePassKey = ViewBindings.findChildViewById(rootView, id);
      if (oneTimePassKey == null) {
        break missingId;
      }

      id = R.id.one_time_pass_verification;
      FloatingEditText oneTimePassVerification = ViewBindings.findChildViewById(rootView, id);
      if (oneTimePassVerification == null) {
        break missingId;
      }

      id = R.id.google_auth;
      TextView googleAuth = ViewBindings.findChildViewById(rootView, id);
      if (googleAuth == null) {
        break missingId;
      }

      id = R.id.free_auth;
      TextView freeAuth = ViewBindings.findChildViewById(rootView, id);
      if (freeAuth == null) {
        break missingId;
      }

      id = R.id.otp_cancel_button;
      CustomButton otpCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (otpCancelButton == null) {
        break missingId;
      }

      id = R.id.otp_save_button;
      CustomButton otpSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (otpSaveButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException for a root other than a LinearLayout.
      return new FragmentAddTwoFactorOtpBinding((LinearLayout) rootView, oneTimePassKey, oneTimePassVerification, googleAuth, freeAuth, otpCancelButton, otpSaveButton);
    }
    // The name comes from the root's resources, in the form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
