/*
 * Holds typed references to the views of the budget_billing_unenroll layout, whose root is a
 * ScrollView. Both inflate overloads inflate the layout and end in bind, and callers with an
 * already inflated root can call bind directly. bind looks up six children by id in a fixed order
 * and throws on the first one that is absent, so every instance it returns has all fields set.
 * scrollView is not looked up; it is the root itself.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class BudgetBillingUnenrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView totalBalanceValue;

  @NonNull
  public final TextView unenrollDescriptionText;

  @NonNull
  public final TextView unenrollHeader;

  /**
   * Private, so bind is the only way to build an instance; it stores the root and each child
   * exactly as bind found them.
   */
  private BudgetBillingUnenrollBinding(@NonNull ScrollView rootView,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton continueButton, @NonNull ScrollView scrollView,
      @NonNull TextView totalBalanceValue, @NonNull TextView unenrollDescriptionText,
      @NonNull TextView unenrollHeader) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueButton = continueButton;
    this.scrollView = scrollView;
    this.totalBalanceValue = totalBalanceValue;
    this.unenrollDescriptionText = unenrollDescriptionText;
    this.unenrollHeader = unenrollHeader;
  }

  /**
   * Returns the same ScrollView object as the scrollView field.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetBillingUnenrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static BudgetBillingUnenrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent still supplies layout params, and the call returns the
    // inflated root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.budget_billing_unenroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetBillingUnenrollBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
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

      id = R.id.continue_button;
      CustomButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The child lookup only searches beneath the root, so the root's own view is taken by cast;
      // a root that is not a ScrollView throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.total_balance_value;
      TextView totalBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (totalBalanceValue == null) {
        break missingId;
      }

      id = R.id.unenroll_description_text;
      TextView unenrollDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (unenrollDescriptionText == null) {
        break missingId;
      }

      id = R.id.unenroll_header;
      TextView unenrollHeader = ViewBindings.findChildViewById(rootView, id);
      if (unenrollHeader == null) {
        break missingId;
      }

      return new BudgetBillingUnenrollBinding((ScrollView) rootView, cancelButton, centerGuideLine,
          continueButton, scrollView, totalBalanceValue, unenrollDescriptionText, unenrollHeader);
    }
    // Example: if cancel_button and center_guide_line are found but continue_button is not, id
    // still holds R.id.continue_button, so the exception names that resource in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
