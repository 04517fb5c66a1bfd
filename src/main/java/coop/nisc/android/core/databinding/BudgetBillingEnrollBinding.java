/*
 * Binds the budget billing enrollment form, a ScrollView root with a budget-type RadioGroup,
 * current and estimated balance text views, two headers, cancel and continue buttons and a
 * Guideline. The binding is produced by inflate, which creates the tree and calls bind, or by
 * calling bind on a root inflated elsewhere. bind resolves eight child ids in a fixed order and
 * stops at the first missing one with an exception naming it. It builds the binding only when all
 * are present. The scrollView field refers to the root rather than to a child.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class BudgetBillingEnrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView budgetTypeHeader;

  /**
   * Only the group is stored; which radio button is checked stays as state inside the RadioGroup
   * itself.
   */
  @NonNull
  public final RadioGroup budgetTypeRadiogroup;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueButton;

  @NonNull
  public final TextView currentBalanceValue;

  @NonNull
  public final TextView estimatedBalanceValue;

  @NonNull
  public final TextView paymentDetailsHeader;

  /**
   * The same object as the root; it is filled from the root in bind, not found by id.
   */
  @NonNull
  public final ScrollView scrollView;

  private BudgetBillingEnrollBinding(@NonNull ScrollView rootView,
      @NonNull TextView budgetTypeHeader, @NonNull RadioGroup budgetTypeRadiogroup,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton continueButton, @NonNull TextView currentBalanceValue,
      @NonNull TextView estimatedBalanceValue, @NonNull TextView paymentDetailsHeader,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.budgetTypeHeader = budgetTypeHeader;
    this.budgetTypeRadiogroup = budgetTypeRadiogroup;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueButton = continueButton;
    this.currentBalanceValue = currentBalanceValue;
    this.estimatedBalanceValue = estimatedBalanceValue;
    this.paymentDetailsHeader = paymentDetailsHeader;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetBillingEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the form root is inflated without container layout params and not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetBillingEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives this layout's root. A given parent only provides
    // layout params.
    View root = inflater.inflate(R.layout.budget_billing_enroll, parent, false);
    // Passing true with a null parent fails here before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetBillingEnrollBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run from budget_type_header through payment_details_header in the order below. For
    // example, if continue_button and current_balance_value are both missing, the search breaks at
    // continue_button and only that id is named.
    missingId: {
      id = R.id.budget_type_header;
      TextView budgetTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (budgetTypeHeader == null) {
        break missingId;
      }

      id = R.id.budget_type_radiogroup;
      RadioGroup budgetTypeRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (budgetTypeRadiogroup == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      CustomButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      // The Guideline is a required child here, so a layout lacking it cannot be bound.
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.continue_button;
      CustomButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.current_balance_value;
      TextView currentBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (currentBalanceValue == null) {
        break missingId;
      }

      id = R.id.estimated_balance_value;
      TextView estimatedBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (estimatedBalanceValue == null) {
        break missingId;
      }

      id = R.id.payment_details_header;
      TextView paymentDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailsHeader == null) {
        break missingId;
      }

      // Done after every lookup has passed, so this cast cannot trigger the missing-view path. A
      // wrong root type throws ClassCastException here instead.
      ScrollView scrollView = (ScrollView) rootView;

      // The root is passed twice, once as rootView and once as scrollView.
      return new BudgetBillingEnrollBinding((ScrollView) rootView, budgetTypeHeader,
          budgetTypeRadiogroup, cancelButton, centerGuideLine, continueButton, currentBalanceValue,
          estimatedBalanceValue, paymentDetailsHeader, scrollView);
    }
    // Reached only through a break; getResourceName converts the last recorded id into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
