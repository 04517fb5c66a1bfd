/*
 * Holds the two views of a round-up row, the explanation and the option, as fields. inflate builds
 * the row from enrollment_cell_round and passes it to bind. bind finds both below the root and
 * builds the holder, or throws naming whichever was missing first.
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
import coop.nisc.android.core.ui.widget.CustomRadioButton;

/**
 * Binds R.layout.enrollment_cell_round, one choice of the round-up enrollment: its radio button, what it
 * means.
 */
public final class EnrollmentCellRoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView roundExplanation;

  @NonNull
  public final CustomRadioButton roundOption;

  /**
   * Only bind calls this, and only with both views already found.
   */
  private EnrollmentCellRoundBinding(@NonNull LinearLayout rootView, @NonNull TextView roundExplanation, @NonNull CustomRadioButton roundOption) {
    this.rootView = rootView;
    this.roundExplanation = roundExplanation;
    this.roundOption = roundOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrollmentCellRoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrollmentCellRoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row itself, not the parent, since the inflater is told not to attach.
    View root = inflater.inflate(R.layout.enrollment_cell_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrollmentCellRoundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the root's children and their descendants, so an id on the root
      // itself never matches.
      id = R.id.round_explanation;
      TextView roundExplanation = ViewBindings.findChildViewById(rootView, id);
      if (roundExplanation == null) {
        break missingId;
      }

      id = R.id.round_option;
      CustomRadioButton roundOption = ViewBindings.findChildViewById(rootView, id);
      if (roundOption == null) {
        break missingId;
      }

      return new EnrollmentCellRoundBinding((LinearLayout) rootView, roundExplanation, roundOption);
    }
    // With no round_option, id still holds R.id.round_option and the message ends with its full
    // name, package:id/round_option.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
