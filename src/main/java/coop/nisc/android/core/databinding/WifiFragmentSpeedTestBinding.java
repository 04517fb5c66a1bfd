/*
 * Binds the views of the wifi_fragment_speed_test layout to typed fields so callers reach them
 * without repeated lookups. Both inflate overloads end in bind. bind looks up each required child
 * by id, wraps the device_cont view in its own nested binding, and only then builds the instance
 * through the private constructor. A missing child stops bind with a NullPointerException naming
 * the first absent id in lookup order.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

/**
 * Every field is final and set once in the private constructor, so an instance comes only from
 * bind and holds the views found at that moment.
 */
public final class WifiFragmentSpeedTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  /**
   * Holds a nested binding rather than a view; bind builds it from the device_cont child.
   */
  @NonNull
  public final SpeedTestDownloadUploadBinding deviceCont;

  @NonNull
  public final LinearLayout homeCont;

  @NonNull
  public final CustomButton speedTestButton;

  @NonNull
  public final CardView speedToDeviceCard;

  @NonNull
  public final TextView speedToDeviceHeader;

  private WifiFragmentSpeedTestBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView buttonCardview, @NonNull ConstraintLayout buttonCont,
      @NonNull SpeedTestDownloadUploadBinding deviceCont, @NonNull LinearLayout homeCont,
      @NonNull CustomButton speedTestButton, @NonNull CardView speedToDeviceCard,
      @NonNull TextView speedToDeviceHeader) {
    this.rootView = rootView;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.deviceCont = deviceCont;
    this.homeCont = homeCont;
    this.speedTestButton = speedTestButton;
    this.speedToDeviceCard = speedToDeviceCard;
    this.speedToDeviceHeader = speedToDeviceHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets suitable layout parameters. With attachToRoot
    // false, inflate returns the inflated root itself rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.wifi_fragment_speed_test, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentSpeedTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each step stores id before its lookup, so after a break id still holds the failing view's
    // id. If several views are missing, only the first checked is reported: button_cardview before
    // button_cont, and so on.
    missingId: {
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

      id = R.id.device_cont;
      View deviceCont = ViewBindings.findChildViewById(rootView, id);
      if (deviceCont == null) {
        break missingId;
      }
      // The included layout's root is bound by its own binding class, so deviceCont exposes that
      // binding's views instead of the bare View.
      SpeedTestDownloadUploadBinding binding_deviceCont = SpeedTestDownloadUploadBinding.bind(deviceCont);

      id = R.id.home_cont;
      LinearLayout homeCont = ViewBindings.findChildViewById(rootView, id);
      if (homeCont == null) {
        break missingId;
      }

      id = R.id.speed_test_button;
      CustomButton speedTestButton = ViewBindings.findChildViewById(rootView, id);
      if (speedTestButton == null) {
        break missingId;
      }

      id = R.id.speed_to_device_card;
      CardView speedToDeviceCard = ViewBindings.findChildViewById(rootView, id);
      if (speedToDeviceCard == null) {
        break missingId;
      }

      id = R.id.speed_to_device_header;
      TextView speedToDeviceHeader = ViewBindings.findChildViewById(rootView, id);
      if (speedToDeviceHeader == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new WifiFragmentSpeedTestBinding((RelativeLayout) rootView, buttonCardview, buttonCont,
          binding_deviceCont, homeCont, speedTestButton, speedToDeviceCard, speedToDeviceHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
