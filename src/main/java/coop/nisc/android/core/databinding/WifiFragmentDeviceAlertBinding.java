/*
 * Holds typed, non-null references to the ten views of the device alert layout: text fields, a
 * severity image, a loading view, two action buttons and the card and constraint container around
 * them. The inflate methods inflate the layout and pass the root to bind, which can also be called
 * on a root inflated elsewhere. bind searches for each view by id, stops at the first one absent
 * from the tree, and reports it by resource name. Only when all ten are found does it build the
 * object, whose fields stay fixed afterwards.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class WifiFragmentDeviceAlertBinding implements ViewBinding {
  /**
   * Private and returned as a RelativeLayout by getRoot, so callers attach or remove the whole
   * alert through that one method.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertDescription;

  /**
   * Sits alongside the other views rather than wrapping them, since it is looked up as a child of
   * the RelativeLayout root.
   */
  @NonNull
  public final ContentEmptyProgressView alertLoading;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView severityImage;

  @NonNull
  public final CustomButton solutionActionButton;

  @NonNull
  public final CustomButton solutionLinkButton;

  @NonNull
  public final TextView solutionStatemnt;

  private WifiFragmentDeviceAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alertDescription, @NonNull ContentEmptyProgressView alertLoading,
      @NonNull TextView alertTitle, @NonNull CardView buttonCardview,
      @NonNull ConstraintLayout buttonCont, @NonNull ScrollView scrollView,
      @NonNull ImageView severityImage, @NonNull CustomButton solutionActionButton,
      @NonNull CustomButton solutionLinkButton, @NonNull TextView solutionStatemnt) {
    // Reachable only from bind, which guarantees each argument is non-null.
    this.rootView = rootView;
    this.alertDescription = alertDescription;
    this.alertLoading = alertLoading;
    this.alertTitle = alertTitle;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.scrollView = scrollView;
    this.severityImage = severityImage;
    this.solutionActionButton = solutionActionButton;
    this.solutionLinkButton = solutionLinkButton;
    this.solutionStatemnt = solutionStatemnt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentDeviceAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentDeviceAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets bind always receive the layout's
    // own root rather than the parent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.wifi_fragment_device_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentDeviceAlertBinding bind(@NonNull View rootView) {
    // Tracks the id being searched, so after a break it still identifies the failing view. The
    // lookup order sets which id is reported when several are absent.
    int id;
    missingId: {
      id = R.id.alert_description;
      TextView alertDescription = ViewBindings.findChildViewById(rootView, id);
      if (alertDescription == null) {
        break missingId;
      }

      id = R.id.alert_loading;
      ContentEmptyProgressView alertLoading = ViewBindings.findChildViewById(rootView, id);
      if (alertLoading == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.button_cardview;
      CardView buttonCardview = ViewBindings.findChildViewById(rootView, id);
      if (buttonCardview == null) {
        break missingId;
      }

      id = R.id.button_cont;
      ConstraintLayout buttonCont = ViewBindings.findChildViewById(rootView, id);
      if (buttonCont == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.severity_image;
      ImageView severityImage = ViewBindings.findChildViewById(rootView, id);
      if (severityImage == null) {
        break missingId;
      }

      id = R.id.solution_action_button;
      CustomButton solutionActionButton = ViewBindings.findChildViewById(rootView, id);
      if (solutionActionButton == null) {
        break missingId;
      }

      id = R.id.solution_link_button;
      CustomButton solutionLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (solutionLinkButton == null) {
        break missingId;
      }

      id = R.id.solution_statemnt;
      TextView solutionStatemnt = ViewBindings.findChildViewById(rootView, id);
      if (solutionStatemnt == null) {
        break missingId;
      }

      // All ten lookups passed. The cast to RelativeLayout throws ClassCastException if the
      // layout's root is another type.
      return new WifiFragmentDeviceAlertBinding((RelativeLayout) rootView, alertDescription,
          alertLoading, alertTitle, buttonCardview, buttonCont, scrollView, severityImage,
          solutionActionButton, solutionLinkButton, solutionStatemnt);
    }
    // Example: if alert_title is absent, id stays R.id.alert_title, and the message ends with its
    // package:type/entry name, such as one ending in id/alert_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
