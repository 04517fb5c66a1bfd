/*
 * Binds the budget billing about page, a ScrollView root with a title and a description text view
 * for each of the fixed, mixed and variable sections. inflate produces the view tree and passes
 * its root to bind. bind resolves all six text views in order and only then builds the binding, so
 * a returned instance has every field set. If a text view is absent, bind throws an exception that
 * names the first missing one.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class BudgetBillingAboutPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields come in description/title pairs, one pair for each of the three sections.
   */
  @NonNull
  public final TextView fixedDescription;

  @NonNull
  public final TextView fixedTitle;

  @NonNull
  public final TextView mixedDescription;

  @NonNull
  public final TextView mixedTitle;

  @NonNull
  public final TextView variableDescription;

  @NonNull
  public final TextView variableTitle;

  private BudgetBillingAboutPageBinding(@NonNull ScrollView rootView,
      @NonNull TextView fixedDescription, @NonNull TextView fixedTitle,
      @NonNull TextView mixedDescription, @NonNull TextView mixedTitle,
      @NonNull TextView variableDescription, @NonNull TextView variableTitle) {
    this.rootView = rootView;
    this.fixedDescription = fixedDescription;
    this.fixedTitle = fixedTitle;
    this.mixedDescription = mixedDescription;
    this.mixedTitle = mixedTitle;
    this.variableDescription = variableDescription;
    this.variableTitle = variableTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetBillingAboutPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the page root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BudgetBillingAboutPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind runs on the inflated root. A non-null parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.budget_billing_about_page, parent, false);
    // A true flag needs a non-null parent; with null this fails before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetBillingAboutPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Within each pair the description is looked up before the title, and the sections go fixed,
    // mixed, variable. For example, if fixed_title and variable_description are both missing, id
    // still holds fixed_title at the break, so only fixed_title is reported.
    missingId: {
      id = R.id.fixed_description;
      TextView fixedDescription = ViewBindings.findChildViewById(rootView, id);
      if (fixedDescription == null) {
        break missingId;
      }

      id = R.id.fixed_title;
      TextView fixedTitle = ViewBindings.findChildViewById(rootView, id);
      if (fixedTitle == null) {
        break missingId;
      }

      id = R.id.mixed_description;
      TextView mixedDescription = ViewBindings.findChildViewById(rootView, id);
      if (mixedDescription == null) {
        break missingId;
      }

      id = R.id.mixed_title;
      TextView mixedTitle = ViewBindings.findChildViewById(rootView, id);
      if (mixedTitle == null) {
        break missingId;
      }

      id = R.id.variable_description;
      TextView variableDescription = ViewBindings.findChildViewById(rootView, id);
      if (variableDescription == null) {
        break missingId;
      }

      id = R.id.variable_title;
      TextView variableTitle = ViewBindings.findChildViewById(rootView, id);
      if (variableTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other type throws ClassCastException here after all six
      // lookups succeed.
      return new BudgetBillingAboutPageBinding((ScrollView) rootView, fixedDescription, fixedTitle,
          mixedDescription, mixedTitle, variableDescription, variableTitle);
    }
    // Only reached after a break; the recorded id becomes its resource name in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
