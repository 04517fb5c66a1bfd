/*
 * Gives typed, final references to the views of the vote_select_member_id layout: a member
 * spinner, cancel and continue buttons, and a guideline, under a ScrollView root. Both inflate
 * overloads load the layout and hand its top view to bind. bind looks up the four children in
 * order, throws on the first missing one, and otherwise builds the holder.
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
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class VoteSelectMemberIdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomButton cancelButton;

  /**
   * A Guideline is still a View with an id, so it must be present in the layout like the others,
   * or bind fails.
   */
  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueButton;

  @NonNull
  public final FloatingSpinner memberSelectSpinner;

  private VoteSelectMemberIdBinding(@NonNull ScrollView rootView,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton continueButton, @NonNull FloatingSpinner memberSelectSpinner) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueButton = continueButton;
    this.memberSelectSpinner = memberSelectSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoteSelectMemberIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoteSelectMemberIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; addView below attaches only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.vote_select_member_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoteSelectMemberIdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run cancel_button, center_guide_line, continue_button, member_select_spinner; id
    // keeps the last one tried, so a break reports the first absent view.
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

      id = R.id.continue_button;
      CustomButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.member_select_spinner;
      FloatingSpinner memberSelectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (memberSelectSpinner == null) {
        break missingId;
      }

      // Casting the root last means a root that is not a ScrollView fails with ClassCastException
      // only once all four children were found.
      return new VoteSelectMemberIdBinding((ScrollView) rootView, cancelButton, centerGuideLine,
          continueButton, memberSelectSpinner);
    }
    // For example, with cancel_button present but center_guide_line absent, the exception text
    // ends with center_guide_line's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
