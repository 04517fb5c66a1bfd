/*
 * Binds the round-up enrollment layout, whose root is a ScrollView, and wraps three included cells
 * in their own binding classes rather than plain views. inflate passes the inflated root to bind.
 * bind finds the buttons and guideline, then for each cell finds its container view, hands it to
 * that cell's bind and stores the returned binding. The root is cast into both rootView and
 * scrollView. A missing child makes bind throw a NullPointerException with that child's resource
 * name.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class FragmentRoundUpEnrollmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton confirmButton;

  /**
   * Holds the nested binding for the donation cell, so callers reach that cell's views through it
   * rather than through a View field.
   */
  @NonNull
  public final EnrollmentCellDonationBinding donationCont;

  @NonNull
  public final EnrollmentCellFixedBinding fixedCont;

  @NonNull
  public final EnrollmentCellRoundBinding roundCont;

  /**
   * The root itself, the same object getRoot returns.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentRoundUpEnrollmentBinding(@NonNull ScrollView rootView,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton confirmButton, @NonNull EnrollmentCellDonationBinding donationCont,
      @NonNull EnrollmentCellFixedBinding fixedCont, @NonNull EnrollmentCellRoundBinding roundCont,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.confirmButton = confirmButton;
    this.donationCont = donationCont;
    this.fixedCont = fixedCont;
    this.roundCont = roundCont;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoundUpEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that the layout root, not the parent, reaches bind.
   * addView then attaches it when asked, which requires a non-null parent.
   */
  @NonNull
  public static FragmentRoundUpEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_round_up_enrollment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups and nested binds run in field order. A nested bind runs only after its container is
   * found, so a missing container is reported here by its own ID. For example, if fixed_cont is
   * absent, the message names fixed_cont before the fixed cell is ever bound.
   */
  @NonNull
  public static FragmentRoundUpEnrollmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel_button;
      CustomButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      CustomButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.donation_cont;
      View donationCont = ViewBindings.findChildViewById(rootView, id);
      if (donationCont == null) {
        break missingId;
      }
      // Delegates to the donation cell's bind with the found container as its root. This block
      // itself only checks that the container exists.
      EnrollmentCellDonationBinding binding_donationCont = EnrollmentCellDonationBinding.bind(donationCont);

      id = R.id.fixed_cont;
      View fixedCont = ViewBindings.findChildViewById(rootView, id);
      if (fixedCont == null) {
        break missingId;
      }
      EnrollmentCellFixedBinding binding_fixedCont = EnrollmentCellFixedBinding.bind(fixedCont);

      id = R.id.round_cont;
      View roundCont = ViewBindings.findChildViewById(rootView, id);
      if (roundCont == null) {
        break missingId;
      }
      EnrollmentCellRoundBinding binding_roundCont = EnrollmentCellRoundBinding.bind(roundCont);

      // The root serves as scrollView, so no lookup or ID is needed. A root that is not a
      // ScrollView fails this cast with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentRoundUpEnrollmentBinding((ScrollView) rootView, cancelButton,
          centerGuideLine, confirmButton, binding_donationCont, binding_fixedCont, binding_roundCont,
          scrollView);
    }
    // Reached only by a break, with id naming the first absent button, guideline or cell
    // container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
