/*
 * Binds the home_service_cell layout: a LinearLayout root with two LinearLayout containers, a
 * ContentEmptyProgressView and two TextViews. inflate creates the tree, and bind resolves the five
 * children by id. It returns a binding only when each child is present and throws with the missing
 * resource name otherwise. Unlike the header bindings, no field here aliases the root, so every
 * public field comes from a lookup.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class HomeServiceCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeServicesContainer;

  @NonNull
  public final ContentEmptyProgressView loadingIndicator;

  @NonNull
  public final LinearLayout notificationHolder;

  @NonNull
  public final TextView serviceDescription;

  @NonNull
  public final TextView serviceTimestamp;

  /**
   * Called only from bind, after each lookup has returned non-null. The NonNull annotations on the
   * fields rely on that.
   */
  private HomeServiceCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout homeServicesContainer,
      @NonNull ContentEmptyProgressView loadingIndicator,
      @NonNull LinearLayout notificationHolder, @NonNull TextView serviceDescription,
      @NonNull TextView serviceTimestamp) {
    this.rootView = rootView;
    this.homeServicesContainer = homeServicesContainer;
    this.loadingIndicator = loadingIndicator;
    this.notificationHolder = notificationHolder;
    this.serviceDescription = serviceDescription;
    this.serviceTimestamp = serviceTimestamp;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeServiceCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeServiceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the cell root itself. When attachToParent is true,
    // the code adds the root to the parent afterwards, which fails if parent is null.
    View root = inflater.inflate(R.layout.home_service_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeServiceCellBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      id = R.id.home_services_container;
      LinearLayout homeServicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeServicesContainer == null) {
        break missingId;
      }

      // A missing loading indicator stops the lookup chain here, so notification_holder and the
      // later views are never searched.
      id = R.id.loading_indicator;
      ContentEmptyProgressView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.notification_holder;
      LinearLayout notificationHolder = ViewBindings.findChildViewById(rootView, id);
      if (notificationHolder == null) {
        break missingId;
      }

      id = R.id.service_description;
      TextView serviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescription == null) {
        break missingId;
      }

      id = R.id.service_timestamp;
      TextView serviceTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (serviceTimestamp == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root isn't a LinearLayout. It runs
      // only after all five children are found.
      return new HomeServiceCellBinding((LinearLayout) rootView, homeServicesContainer,
          loadingIndicator, notificationHolder, serviceDescription, serviceTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
