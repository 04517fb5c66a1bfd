/*
 * Holds the fixed-amount row's three views as fields. Either inflate creates the row and passes it
 * on to bind, or a caller binds a row it already has. bind looks up the amount field, the
 * explanation and the option in order, and stops at the first missing one with an exception that
 * names it.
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
 * Binds R.layout.enrollment_cell_fixed, one choice of the round-up enrollment: its radio button, what it
 * means and the amount the member types.
 */
public final class EnrollmentCellFixedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText fixedAmount;

  @NonNull
  public final TextView fixedExplanation;

  @NonNull
  public final CustomRadioButton fixedOption;

  /**
   * Private, so the only way to get an instance is bind, which passes views it has already checked
   * for null.
   */
  private EnrollmentCellFixedBinding(@NonNull LinearLayout rootView, @NonNull EditText fixedAmount, @NonNull TextView fixedExplanation, @NonNull CustomRadioButton fixedOption) {
    this.rootView = rootView;
    this.fixedAmount = fixedAmount;
    this.fixedExplanation = fixedExplanation;
    this.fixedOption = fixedOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrollmentCellFixedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, attachToParent is false, so nothing is added and the returned root has
    // no parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrollmentCellFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.enrollment_cell_fixed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrollmentCellFixedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both fixed_amount and fixed_option are absent, this first lookup breaks out and only
      // fixed_amount is reported.
      id = R.id.fixed_amount;
      EditText fixedAmount = ViewBindings.findChildViewById(rootView, id);
      if (fixedAmount == null) {
        break missingId;
      }

      id = R.id.fixed_explanation;
      TextView fixedExplanation = ViewBindings.findChildViewById(rootView, id);
      if (fixedExplanation == null) {
        break missingId;
      }

      id = R.id.fixed_option;
      CustomRadioButton fixedOption = ViewBindings.findChildViewById(rootView, id);
      if (fixedOption == null) {
        break missingId;
      }

      // rootView is cast only here, after the three lookups, so a root of the wrong type shows as
      // ClassCastException, not as the missing-view error.
      return new EnrollmentCellFixedBinding((LinearLayout) rootView, fixedAmount, fixedExplanation, fixedOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
