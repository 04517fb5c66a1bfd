/*
 * Binds the budget alert threshold screen, a ScrollView root containing an account detail card
 * with a nested customer-details binding, a threshold entry field inside its container, two
 * headers, cancel and continue buttons, and a Guideline. Callers get the binding from inflate,
 * which builds the tree and passes the root to bind, or call bind directly on an existing root.
 * bind checks nine child ids in a fixed order and builds the binding only after all are found. The
 * first missing one ends the search with an exception naming it. The scrollView field is the root
 * itself, not a separate child.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.CustomEditText;

public final class BudgetAlertThresholdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout accountDetailCard;

  /**
   * Nested binding over the account_details_container view, giving typed access to the views
   * inside it.
   */
  @NonNull
  public final CardAccountCustomerDetailsBinding accountDetailsContainer;

  @NonNull
  public final TextView accountDetailsHeader;

  @NonNull
  public final RelativeLayout budgetThresholdContainer;

  @NonNull
  public final CustomEditText budgetThresholdValue;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueButton;

  /**
   * Refers to the same object as the root view; bind fills it from the root instead of from a
   * lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView thresholdsHeader;

  private BudgetAlertThresholdBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout accountDetailCard,
      @NonNull CardAccountCustomerDetailsBinding accountDetailsContainer,
      @NonNull TextView accountDetailsHeader,
      @NonNull RelativeLayout budgetThresholdContainer,
      @NonNull CustomEditText budgetThresholdValue, @NonNull CustomButton cancelButton,
      @NonNull Guideline centerGuideLine, @NonNull CustomButton continueButton,
      @NonNull ScrollView scrollView, @NonNull TextView thresholdsHeader) {
    this.rootView = rootView;
    this.accountDetailCard = accountDetailCard;
    this.accountDetailsContainer = accountDetailsContainer;
    this.accountDetailsHeader = accountDetailsHeader;
    this.budgetThresholdContainer = budgetThresholdContainer;
    this.budgetThresholdValue = budgetThresholdValue;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueButton = continueButton;
    this.scrollView = scrollView;
    this.thresholdsHeader = thresholdsHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertThresholdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetAlertThresholdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always gets this layout's root. A given parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.budget_alert_threshold, parent, false);
    // When true, parent must be non-null or this call fails before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertThresholdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The ids are tried in this order: account_detail_card, account_details_container,
    // account_details_header, budget_threshold_container, budget_threshold_value, cancel_button,
    // center_guide_line, continue_button, thresholds_header. For example, if cancel_button and
    // thresholds_header are both missing, the search stops at cancel_button and only it is named.
    missingId: {
      id = R.id.account_detail_card;
      LinearLayout accountDetailCard = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailCard == null) {
        break missingId;
      }

      id = R.id.account_details_container;
      // Looked up as a plain View because it only serves as the root handed to the nested bind
      // below.
      View accountDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsContainer == null) {
        break missingId;
      }
      // The nested bind runs before account_details_header is checked, so an exception thrown
      // inside it comes first.
      CardAccountCustomerDetailsBinding binding_accountDetailsContainer = CardAccountCustomerDetailsBinding.bind(accountDetailsContainer);

      id = R.id.account_details_header;
      TextView accountDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsHeader == null) {
        break missingId;
      }

      id = R.id.budget_threshold_container;
      RelativeLayout budgetThresholdContainer = ViewBindings.findChildViewById(rootView, id);
      if (budgetThresholdContainer == null) {
        break missingId;
      }

      id = R.id.budget_threshold_value;
      CustomEditText budgetThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (budgetThresholdValue == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      CustomButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      // The Guideline is treated as a required child like the others, so a layout without it fails
      // binding.
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.continue_button;
      CustomButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // No lookup happens here, so this step can never break out. id still holds continue_button's
      // id here, which does not matter because the next line overwrites it before any further
      // break.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.thresholds_header;
      TextView thresholdsHeader = ViewBindings.findChildViewById(rootView, id);
      if (thresholdsHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView. The same root object is passed
      // both as rootView and as scrollView.
      return new BudgetAlertThresholdBinding((ScrollView) rootView, accountDetailCard,
          binding_accountDetailsContainer, accountDetailsHeader, budgetThresholdContainer,
          budgetThresholdValue, cancelButton, centerGuideLine, continueButton, scrollView,
          thresholdsHeader);
    }
    // Reached only via a break; getResourceName maps the numeric id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
