/*
 * Binds the budget billing enrollment details screen, a ScrollView root with account and
 * enrollment headers, a description text view, cancel and enrollment buttons and a Guideline.
 * inflate builds the views and hands the root to bind. bind resolves six child ids in order and
 * throws on the first one absent, so a binding is created only with every field set. The root
 * itself also fills the scrollView field.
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

public final class BudgetBillingEnrollmentDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final TextView budgetBillingDescription;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton enrollmentButton;

  @NonNull
  public final TextView enrollmentHeader;

  /**
   * Same object as the root view, since bind takes it from the root rather than from a child
   * lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  private BudgetBillingEnrollmentDetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextView accountHeader, @NonNull TextView budgetBillingDescription,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton enrollmentButton, @NonNull TextView enrollmentHeader,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.accountHeader = accountHeader;
    this.budgetBillingDescription = budgetBillingDescription;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.enrollmentButton = enrollmentButton;
    this.enrollmentHeader = enrollmentHeader;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetBillingEnrollmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout params are applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetBillingEnrollmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind always gets the inflated root. A non-null parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.budget_billing_enrollment_details, parent, false);
    // A true flag requires a non-null parent, or this call fails before bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetBillingEnrollmentDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The order is account_header, budget_billing_description, cancel_button, center_guide_line,
    // enrollment_button, enrollment_header. For example, if budget_billing_description and
    // enrollment_header are both absent, the error names only budget_billing_description.
    missingId: {
      id = R.id.account_header;
      TextView accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.budget_billing_description;
      TextView budgetBillingDescription = ViewBindings.findChildViewById(rootView, id);
      if (budgetBillingDescription == null) {
        break missingId;
      }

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

      id = R.id.enrollment_button;
      CustomButton enrollmentButton = ViewBindings.findChildViewById(rootView, id);
      if (enrollmentButton == null) {
        break missingId;
      }

      id = R.id.enrollment_header;
      TextView enrollmentHeader = ViewBindings.findChildViewById(rootView, id);
      if (enrollmentHeader == null) {
        break missingId;
      }

      // No lookup, so this step can never break out. The cast comes after all six checks, so a
      // non-ScrollView root fails here with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      // The same root object is supplied both as rootView and as scrollView.
      return new BudgetBillingEnrollmentDetailsBinding((ScrollView) rootView, accountHeader,
          budgetBillingDescription, cancelButton, centerGuideLine, enrollmentButton,
          enrollmentHeader, scrollView);
    }
    // Only reached after a break; the id recorded at that point is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
