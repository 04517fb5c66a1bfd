/*
 * Binds the manage_notifications_edit_payment_reminder layout, whose root is a
 * ContentEmptyProgressView containing account text and cards, a reminder-days Spinner with its
 * header and containers, a ScrollView and a CustomButton. inflate creates the tree and bind
 * collects the eleven public views, stopping at the first missing ID and naming it in a
 * NullPointerException. The root is exposed twice, through getRoot and as
 * messengerDataLoadingIndicator, and both refer to the same object. Every reference is final, so a
 * binding stays tied to the one tree it was built from.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class ManageNotificationsEditPaymentReminderBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final TextView accountDescription;

  @NonNull
  public final CardView accountDescriptionLayout;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final CustomButton continueBtn;

  @NonNull
  public final TextView daysBeforeText;

  /**
   * Same object as rootView. bind takes it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final ContentEmptyProgressView messengerDataLoadingIndicator;

  @NonNull
  public final Spinner reminderDaysSpinner;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout spinnerContainer;

  @NonNull
  public final TextView spinnerHeader;

  @NonNull
  public final CardView spinnerLayout;

  private ManageNotificationsEditPaymentReminderBinding(
      @NonNull ContentEmptyProgressView rootView, @NonNull TextView accountDescription,
      @NonNull CardView accountDescriptionLayout, @NonNull TextView accountHeader,
      @NonNull CustomButton continueBtn, @NonNull TextView daysBeforeText,
      @NonNull ContentEmptyProgressView messengerDataLoadingIndicator,
      @NonNull Spinner reminderDaysSpinner, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout spinnerContainer, @NonNull TextView spinnerHeader,
      @NonNull CardView spinnerLayout) {
    this.rootView = rootView;
    this.accountDescription = accountDescription;
    this.accountDescriptionLayout = accountDescriptionLayout;
    this.accountHeader = accountHeader;
    this.continueBtn = continueBtn;
    this.daysBeforeText = daysBeforeText;
    this.messengerDataLoadingIndicator = messengerDataLoadingIndicator;
    this.reminderDaysSpinner = reminderDaysSpinner;
    this.scrollView = scrollView;
    this.spinnerContainer = spinnerContainer;
    this.spinnerHeader = spinnerHeader;
    this.spinnerLayout = spinnerLayout;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageNotificationsEditPaymentReminderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageNotificationsEditPaymentReminderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root itself, and the parent only
    // supplies layout parameters. When attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.manage_notifications_edit_payment_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageNotificationsEditPaymentReminderBinding bind(@NonNull View rootView) {
    // Each step stores the ID before its lookup, so on a break id holds the first missing view.
    // For example, if only spinner_header is absent, all earlier lookups succeed, id is left at
    // R.id.spinner_header, and the exception names that view.
    int id;
    missingId: {
      id = R.id.account_description;
      TextView accountDescription = ViewBindings.findChildViewById(rootView, id);
      if (accountDescription == null) {
        break missingId;
      }

      id = R.id.account_description_layout;
      CardView accountDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.account_header;
      TextView accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      CustomButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.days_before_text;
      TextView daysBeforeText = ViewBindings.findChildViewById(rootView, id);
      if (daysBeforeText == null) {
        break missingId;
      }

      // findChildViewById searches below the root and would not match the root itself, so the
      // indicator is taken by cast. This step cannot break out, and it leaves id unchanged.
      ContentEmptyProgressView messengerDataLoadingIndicator = (ContentEmptyProgressView) rootView;

      id = R.id.reminder_days_spinner;
      Spinner reminderDaysSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reminderDaysSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner_container;
      ConstraintLayout spinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.spinner_header;
      TextView spinnerHeader = ViewBindings.findChildViewById(rootView, id);
      if (spinnerHeader == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      CardView spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      // rootView is cast again here. A root of any other type throws ClassCastException at the
      // earlier cast for the indicator, before this line is reached.
      return new ManageNotificationsEditPaymentReminderBinding((ContentEmptyProgressView) rootView,
          accountDescription, accountDescriptionLayout, accountHeader, continueBtn, daysBeforeText,
          messengerDataLoadingIndicator, reminderDaysSpinner, scrollView, spinnerContainer,
          spinnerHeader, spinnerLayout);
    }
    // Reached only through a break. id then resolves to its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
