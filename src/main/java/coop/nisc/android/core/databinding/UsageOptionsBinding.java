/*
 * Gives typed, final references to the views of the usage_options layout under a NestedScrollView
 * root: seven TextViews, each paired with a divider View, plus an overview TextView and a
 * LinearLayout container. Both inflate overloads load the layout and pass its top view to bind.
 * bind resolves sixteen child ids in a fixed order and throws on the first one it cannot find;
 * otherwise it casts the root and builds the holder. Callers read the public fields directly, and
 * getRoot supplies the view to attach.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class UsageOptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Label fields are typed TextView, so bind enforces that class when it assigns each lookup
   * result.
   */
  @NonNull
  public final TextView billAnalysis;

  /**
   * Divider fields are plain View, so whatever class the layout uses under a divider id is
   * accepted.
   */
  @NonNull
  public final View billAnalysisDivider;

  @NonNull
  public final TextView buildYourProfile;

  @NonNull
  public final View buildYourProfileDivider;

  @NonNull
  public final TextView energyDetail;

  @NonNull
  public final View energyDetailDivider;

  @NonNull
  public final TextView homeComparison;

  @NonNull
  public final View homeComparisonDivider;

  @NonNull
  public final TextView projectedBill;

  @NonNull
  public final View projectedBillDivider;

  @NonNull
  public final TextView tipsToSave;

  @NonNull
  public final View tipsToSaveDivider;

  @NonNull
  public final TextView topTips;

  @NonNull
  public final View topTipsDivider;

  /**
   * Found below the root like the other fields; it is not the NestedScrollView itself.
   */
  @NonNull
  public final LinearLayout usageOptionsContainer;

  @NonNull
  public final TextView usageOverview;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found; the constructor only stores references.
   */
  private UsageOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView billAnalysis, @NonNull View billAnalysisDivider,
      @NonNull TextView buildYourProfile, @NonNull View buildYourProfileDivider,
      @NonNull TextView energyDetail, @NonNull View energyDetailDivider,
      @NonNull TextView homeComparison, @NonNull View homeComparisonDivider,
      @NonNull TextView projectedBill, @NonNull View projectedBillDivider,
      @NonNull TextView tipsToSave, @NonNull View tipsToSaveDivider, @NonNull TextView topTips,
      @NonNull View topTipsDivider, @NonNull LinearLayout usageOptionsContainer,
      @NonNull TextView usageOverview) {
    this.rootView = rootView;
    this.billAnalysis = billAnalysis;
    this.billAnalysisDivider = billAnalysisDivider;
    this.buildYourProfile = buildYourProfile;
    this.buildYourProfileDivider = buildYourProfileDivider;
    this.energyDetail = energyDetail;
    this.energyDetailDivider = energyDetailDivider;
    this.homeComparison = homeComparison;
    this.homeComparisonDivider = homeComparisonDivider;
    this.projectedBill = projectedBill;
    this.projectedBillDivider = projectedBillDivider;
    this.tipsToSave = tipsToSave;
    this.tipsToSaveDivider = tipsToSaveDivider;
    this.topTips = topTips;
    this.topTipsDivider = topTipsDivider;
    this.usageOptionsContainer = usageOptionsContainer;
    this.usageOverview = usageOverview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent, if any, only shapes
    // the layout params, and the explicit addView below does the attaching, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.usage_options, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind throws, the new view is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed check jump straight to the exception code, with id still
    // holding the id just tried.
    missingId: {
      id = R.id.bill_analysis;
      // The generic result is cast on assignment, so a view that carries this id but has another
      // class throws ClassCastException rather than breaking out.
      TextView billAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (billAnalysis == null) {
        break missingId;
      }

      id = R.id.bill_analysis_divider;
      View billAnalysisDivider = ViewBindings.findChildViewById(rootView, id);
      if (billAnalysisDivider == null) {
        break missingId;
      }

      id = R.id.build_your_profile;
      TextView buildYourProfile = ViewBindings.findChildViewById(rootView, id);
      if (buildYourProfile == null) {
        break missingId;
      }

      id = R.id.build_your_profile_divider;
      View buildYourProfileDivider = ViewBindings.findChildViewById(rootView, id);
      if (buildYourProfileDivider == null) {
        break missingId;
      }

      id = R.id.energy_detail;
      TextView energyDetail = ViewBindings.findChildViewById(rootView, id);
      if (energyDetail == null) {
        break missingId;
      }

      id = R.id.energy_detail_divider;
      View energyDetailDivider = ViewBindings.findChildViewById(rootView, id);
      if (energyDetailDivider == null) {
        break missingId;
      }

      id = R.id.home_comparison;
      TextView homeComparison = ViewBindings.findChildViewById(rootView, id);
      if (homeComparison == null) {
        break missingId;
      }

      id = R.id.home_comparison_divider;
      View homeComparisonDivider = ViewBindings.findChildViewById(rootView, id);
      if (homeComparisonDivider == null) {
        break missingId;
      }

      id = R.id.projected_bill;
      TextView projectedBill = ViewBindings.findChildViewById(rootView, id);
      if (projectedBill == null) {
        break missingId;
      }

      id = R.id.projected_bill_divider;
      View projectedBillDivider = ViewBindings.findChildViewById(rootView, id);
      if (projectedBillDivider == null) {
        break missingId;
      }

      id = R.id.tips_to_save;
      TextView tipsToSave = ViewBindings.findChildViewById(rootView, id);
      if (tipsToSave == null) {
        break missingId;
      }

      id = R.id.tips_to_save_divider;
      View tipsToSaveDivider = ViewBindings.findChildViewById(rootView, id);
      if (tipsToSaveDivider == null) {
        break missingId;
      }

      id = R.id.top_tips;
      TextView topTips = ViewBindings.findChildViewById(rootView, id);
      if (topTips == null) {
        break missingId;
      }

      id = R.id.top_tips_divider;
      View topTipsDivider = ViewBindings.findChildViewById(rootView, id);
      if (topTipsDivider == null) {
        break missingId;
      }

      // Checked after all fourteen option and divider lookups, so a missing container is reported
      // only if every earlier view exists.
      id = R.id.usage_options_container;
      LinearLayout usageOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageOptionsContainer == null) {
        break missingId;
      }

      id = R.id.usage_overview;
      TextView usageOverview = ViewBindings.findChildViewById(rootView, id);
      if (usageOverview == null) {
        break missingId;
      }

      // The root cast runs only after all sixteen lookups succeed; a root that is not a
      // NestedScrollView fails here with ClassCastException even though every child was found.
      return new UsageOptionsBinding((NestedScrollView) rootView, billAnalysis, billAnalysisDivider,
          buildYourProfile, buildYourProfileDivider, energyDetail, energyDetailDivider,
          homeComparison, homeComparisonDivider, projectedBill, projectedBillDivider, tipsToSave,
          tipsToSaveDivider, topTips, topTipsDivider, usageOptionsContainer, usageOverview);
    }
    // For example, if every view up to top_tips exists but top_tips_divider is missing, id still
    // holds that divider's id and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
