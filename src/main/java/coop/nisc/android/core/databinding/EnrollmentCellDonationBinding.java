/*
 * Gives one donation row's views as fields, found once when the row is bound. inflate builds the
 * row from its layout and passes it to bind. bind checks the amount field, the explanation and the
 * option in that order and builds the holder only if none is missing; otherwise it throws, naming
 * the first absent id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomRadioButton;

/**
 * Binds R.layout.enrollment_cell_donation, one choice of the round-up enrollment: its radio button, what it
 * means and the amount the member types.
 */
public final class EnrollmentCellDonationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText donationAmount;

  @NonNull
  public final TextView donationExplanation;

  /**
   * Typed as CustomRadioButton, so the view with this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomRadioButton donationOption;

  private EnrollmentCellDonationBinding(@NonNull LinearLayout rootView, @NonNull EditText donationAmount, @NonNull TextView donationExplanation, @NonNull CustomRadioButton donationOption) {
    this.rootView = rootView;
    this.donationAmount = donationAmount;
    this.donationExplanation = donationExplanation;
    this.donationOption = donationOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrollmentCellDonationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrollmentCellDonationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the row's root, but the inflater does not attach;
    // addView below does that when asked.
    View root = inflater.inflate(R.layout.enrollment_cell_donation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrollmentCellDonationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.donation_amount;
      EditText donationAmount = ViewBindings.findChildViewById(rootView, id);
      if (donationAmount == null) {
        break missingId;
      }

      id = R.id.donation_explanation;
      TextView donationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (donationExplanation == null) {
        break missingId;
      }

      id = R.id.donation_option;
      CustomRadioButton donationOption = ViewBindings.findChildViewById(rootView, id);
      if (donationOption == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the bound root is not a LinearLayout.
      return new EnrollmentCellDonationBinding((LinearLayout) rootView, donationAmount, donationExplanation, donationOption);
    }
    // getResourceName gives the full name; for a row without its radio button, that is a string of
    // the form package:id/donation_option.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
