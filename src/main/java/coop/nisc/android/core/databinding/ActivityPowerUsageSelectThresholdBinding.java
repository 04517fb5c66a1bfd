/*
 * Binds the power-usage threshold layout to typed fields: a scrolling root holding an account
 * details card, high and low threshold inputs for daily and hourly values, each in its own
 * container, and cancel and continue buttons. inflate builds the view tree from the layout. bind
 * then resolves each view by id in a fixed order and passes them all to the private constructor.
 * An absent id stops the lookup and throws a NullPointerException carrying that id's resource
 * name, so a binding is never built with a view missing.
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

public final class ActivityPowerUsageSelectThresholdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout accountDetailCard;

  @NonNull
  public final TextView accountDetailsHeader;

  /**
   * Both action buttons are the app's CustomButton subclass.
   */
  @NonNull
  public final CustomButton cancelButton;

  /**
   * A guideline draws nothing, but bind still requires it, so removing it from the layout makes
   * binding throw.
   */
  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueBtn;

  @NonNull
  public final RelativeLayout dailyHighContainer;

  /**
   * The threshold inputs are the app's CustomEditText type. If the layout declares a different
   * class under these ids, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomEditText dailyHighValue;

  @NonNull
  public final RelativeLayout dailyLowContainer;

  @NonNull
  public final CustomEditText dailyLowValue;

  @NonNull
  public final RelativeLayout hourlyHighContainer;

  @NonNull
  public final CustomEditText hourlyHighValue;

  @NonNull
  public final RelativeLayout hourlyLowContainer;

  @NonNull
  public final CustomEditText hourlyLowValue;

  /**
   * The same object as rootView: the scroll view is the root itself, not a child.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView thresholdsHeader;

  private ActivityPowerUsageSelectThresholdBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout accountDetailCard, @NonNull TextView accountDetailsHeader,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton continueBtn, @NonNull RelativeLayout dailyHighContainer,
      @NonNull CustomEditText dailyHighValue, @NonNull RelativeLayout dailyLowContainer,
      @NonNull CustomEditText dailyLowValue, @NonNull RelativeLayout hourlyHighContainer,
      @NonNull CustomEditText hourlyHighValue, @NonNull RelativeLayout hourlyLowContainer,
      @NonNull CustomEditText hourlyLowValue, @NonNull ScrollView scrollView,
      @NonNull TextView thresholdsHeader) {
    this.rootView = rootView;
    this.accountDetailCard = accountDetailCard;
    this.accountDetailsHeader = accountDetailsHeader;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueBtn = continueBtn;
    this.dailyHighContainer = dailyHighContainer;
    this.dailyHighValue = dailyHighValue;
    this.dailyLowContainer = dailyLowContainer;
    this.dailyLowValue = dailyLowValue;
    this.hourlyHighContainer = hourlyHighContainer;
    this.hourlyHighValue = hourlyHighValue;
    this.hourlyLowContainer = hourlyLowContainer;
    this.hourlyLowValue = hourlyLowValue;
    this.scrollView = scrollView;
    this.thresholdsHeader = thresholdsHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPowerUsageSelectThresholdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPowerUsageSelectThresholdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added by hand, so bind works on the layout's root.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_power_usage_select_threshold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPowerUsageSelectThresholdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // Lookups run in field order, and only the first missing id is reported even when several
      // are absent.
      id = R.id.account_detail_card;
      LinearLayout accountDetailCard = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailCard == null) {
        break missingId;
      }

      id = R.id.account_details_header;
      TextView accountDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsHeader == null) {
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

      id = R.id.continue_btn;
      CustomButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.daily_high_container;
      RelativeLayout dailyHighContainer = ViewBindings.findChildViewById(rootView, id);
      if (dailyHighContainer == null) {
        break missingId;
      }

      id = R.id.daily_high_value;
      CustomEditText dailyHighValue = ViewBindings.findChildViewById(rootView, id);
      if (dailyHighValue == null) {
        break missingId;
      }

      id = R.id.daily_low_container;
      RelativeLayout dailyLowContainer = ViewBindings.findChildViewById(rootView, id);
      if (dailyLowContainer == null) {
        break missingId;
      }

      id = R.id.daily_low_value;
      CustomEditText dailyLowValue = ViewBindings.findChildViewById(rootView, id);
      if (dailyLowValue == null) {
        break missingId;
      }

      id = R.id.hourly_high_container;
      RelativeLayout hourlyHighContainer = ViewBindings.findChildViewById(rootView, id);
      if (hourlyHighContainer == null) {
        break missingId;
      }

      id = R.id.hourly_high_value;
      CustomEditText hourlyHighValue = ViewBindings.findChildViewById(rootView, id);
      if (hourlyHighValue == null) {
        break missingId;
      }

      id = R.id.hourly_low_container;
      RelativeLayout hourlyLowContainer = ViewBindings.findChildViewById(rootView, id);
      if (hourlyLowContainer == null) {
        break missingId;
      }

      id = R.id.hourly_low_value;
      CustomEditText hourlyLowValue = ViewBindings.findChildViewById(rootView, id);
      if (hourlyLowValue == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root that is not a ScrollView throws
      // ClassCastException here, after the earlier lookups have succeeded.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.thresholds_header;
      TextView thresholdsHeader = ViewBindings.findChildViewById(rootView, id);
      if (thresholdsHeader == null) {
        break missingId;
      }

      // The root is cast again and also passed as scrollView, so both fields refer to one view.
      return new ActivityPowerUsageSelectThresholdBinding((ScrollView) rootView,
          accountDetailCard, accountDetailsHeader, cancelButton, centerGuideLine, continueBtn,
          dailyHighContainer, dailyHighValue, dailyLowContainer, dailyLowValue,
          hourlyHighContainer, hourlyHighValue, hourlyLowContainer, hourlyLowValue, scrollView,
          thresholdsHeader);
    }
    // Reached only through break, with id holding the lookup that failed. getResourceName turns
    // that id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
