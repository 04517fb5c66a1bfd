/*
 * Binds the budget alert account-selection layout: a LinearLayout root with an account
 * RecyclerView, a provider FloatingSpinner and a button container. The button container is exposed
 * through its own nested binding. inflate creates the views and passes the root to bind, which
 * looks up each child in order and fails on the first one missing. Because the nested binding is
 * built inside bind, callers reach the container's views through buttonContainer rather than
 * looking them up again.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class BudgetAlertAccountSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  /**
   * Holds the nested binding built over the container view, not the container view itself.
   */
  @NonNull
  public final ButtonActionContainerBinding buttonContainer;

  @NonNull
  public final FloatingSpinner providerSpinner;

  private BudgetAlertAccountSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountList, @NonNull ButtonActionContainerBinding buttonContainer,
      @NonNull FloatingSpinner providerSpinner) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.buttonContainer = buttonContainer;
    this.providerSpinner = providerSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertAccountSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetAlertAccountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation so bind receives this layout's own root; a non-null parent
    // only provides layout params.
    View root = inflater.inflate(R.layout.budget_alert_account_select, parent, false);
    // Requires a non-null parent when true, otherwise this call fails before bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertAccountSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Children are checked as account_list, button_container, provider_spinner. For example, with
    // both account_list and provider_spinner absent, id still holds account_list at the break, so
    // only it is named.
    missingId: {
      id = R.id.account_list;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.button_container;
      // Fetched as a plain View because it is only used as the root for the nested bind call
      // below.
      View buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }
      // Runs before provider_spinner is looked up, so an exception thrown by the nested bind
      // surfaces ahead of any report of a missing spinner.
      ButtonActionContainerBinding binding_buttonContainer = ButtonActionContainerBinding.bind(buttonContainer);

      id = R.id.provider_spinner;
      FloatingSpinner providerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (providerSpinner == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException once every lookup
      // has passed.
      return new BudgetAlertAccountSelectBinding((LinearLayout) rootView, accountList,
          binding_buttonContainer, providerSpinner);
    }
    // Only reached through a break; the recorded id is converted to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
