/*
 * Binds the views of the wifi_manage_devices layout, whose root is a SwipeRefreshLayout, to typed
 * fields. Both inflate overloads inflate without attaching, optionally add the root to a parent,
 * and hand it to bind. bind looks up thirteen children by id in a fixed order and reuses the root
 * itself as swipeContainer, so that field and getRoot return the same object. The first missing
 * child stops bind with a NullPointerException naming its resource.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Instances come only from bind through the private constructor; all fields are final and fixed at
 * that point.
 */
public final class WifiManageDevicesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout featureContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Same object as rootView, not a separate child found by id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView wifiAlerts;

  @NonNull
  public final LinearLayout wifiAlertsContainer;

  @NonNull
  public final TextView wifiConnectedDevices;

  @NonNull
  public final LinearLayout wifiConnectedDevicesContainer;

  @NonNull
  public final LinearLayout wifiContainer;

  @NonNull
  public final LinearLayout wifiRebootContainer;

  @NonNull
  public final TextView wifiRebootRouter;

  @NonNull
  public final TextView wifiSettings;

  @NonNull
  public final LinearLayout wifiSettingsContainer;

  @NonNull
  public final TextView wifiSpeedTest;

  @NonNull
  public final LinearLayout wifiSpeedTestContainer;

  private WifiManageDevicesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout featureContainer, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView wifiAlerts,
      @NonNull LinearLayout wifiAlertsContainer, @NonNull TextView wifiConnectedDevices,
      @NonNull LinearLayout wifiConnectedDevicesContainer, @NonNull LinearLayout wifiContainer,
      @NonNull LinearLayout wifiRebootContainer, @NonNull TextView wifiRebootRouter,
      @NonNull TextView wifiSettings, @NonNull LinearLayout wifiSettingsContainer,
      @NonNull TextView wifiSpeedTest, @NonNull LinearLayout wifiSpeedTestContainer) {
    this.rootView = rootView;
    this.featureContainer = featureContainer;
    this.scrollView = scrollView;
    this.swipeContainer = swipeContainer;
    this.wifiAlerts = wifiAlerts;
    this.wifiAlertsContainer = wifiAlertsContainer;
    this.wifiConnectedDevices = wifiConnectedDevices;
    this.wifiConnectedDevicesContainer = wifiConnectedDevicesContainer;
    this.wifiContainer = wifiContainer;
    this.wifiRebootContainer = wifiRebootContainer;
    this.wifiRebootRouter = wifiRebootRouter;
    this.wifiSettings = wifiSettings;
    this.wifiSettingsContainer = wifiSettingsContainer;
    this.wifiSpeedTest = wifiSpeedTest;
    this.wifiSpeedTestContainer = wifiSpeedTestContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiManageDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root stands alone until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root rather than the parent, which bind
    // needs. The parent is still given so the root's layout parameters suit it.
    View root = inflater.inflate(R.layout.wifi_manage_devices, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiManageDevicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Setting id before each lookup keeps the failing id available after the break. The checks run
    // in a fixed order, so if both wifi_alerts and wifi_settings are absent, only wifi_alerts is
    // named.
    missingId: {
      id = R.id.feature_container;
      LinearLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
      if (featureContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is taken as swipe_container directly, with no lookup and no change to id. A root
      // of another class throws ClassCastException here, once feature_container and scroll_view
      // have been found.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.wifi_alerts;
      TextView wifiAlerts = ViewBindings.findChildViewById(rootView, id);
      if (wifiAlerts == null) {
        break missingId;
      }

      id = R.id.wifi_alerts_container;
      LinearLayout wifiAlertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiAlertsContainer == null) {
        break missingId;
      }

      id = R.id.wifi_connected_devices;
      TextView wifiConnectedDevices = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectedDevices == null) {
        break missingId;
      }

      id = R.id.wifi_connected_devices_container;
      LinearLayout wifiConnectedDevicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectedDevicesContainer == null) {
        break missingId;
      }

      id = R.id.wifi_container;
      LinearLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiContainer == null) {
        break missingId;
      }

      id = R.id.wifi_reboot_container;
      LinearLayout wifiRebootContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiRebootContainer == null) {
        break missingId;
      }

      id = R.id.wifi_reboot_router;
      TextView wifiRebootRouter = ViewBindings.findChildViewById(rootView, id);
      if (wifiRebootRouter == null) {
        break missingId;
      }

      id = R.id.wifi_settings;
      TextView wifiSettings = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettings == null) {
        break missingId;
      }

      id = R.id.wifi_settings_container;
      LinearLayout wifiSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsContainer == null) {
        break missingId;
      }

      id = R.id.wifi_speed_test;
      TextView wifiSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (wifiSpeedTest == null) {
        break missingId;
      }

      id = R.id.wifi_speed_test_container;
      LinearLayout wifiSpeedTestContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiSpeedTestContainer == null) {
        break missingId;
      }

      // This second cast of rootView repeats the one above and cannot fail once that one has
      // passed.
      return new WifiManageDevicesBinding((SwipeRefreshLayout) rootView, featureContainer,
          scrollView, swipeContainer, wifiAlerts, wifiAlertsContainer, wifiConnectedDevices,
          wifiConnectedDevicesContainer, wifiContainer, wifiRebootContainer, wifiRebootRouter,
          wifiSettings, wifiSettingsContainer, wifiSpeedTest, wifiSpeedTestContainer);
    }
    // getResourceName turns the stored int id into a readable name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException, so callers that handle a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
