/*
 * Wraps the service requests layout's LinearLayout root, its header text and its request list.
 * inflate builds the layout and passes the root to bind. bind requires both views beneath the root
 * and throws with the first one it cannot find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds R.layout.service_requests_list_layout: a header over the member's service requests.
 */
public final class ServiceRequestsListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only found here. Nothing in this class sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView serviceRequestHeader;

  private ServiceRequestsListLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView serviceRequestHeader) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.serviceRequestHeader = serviceRequestHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceRequestsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params. The root has
    // none until some parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceRequestsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.service_requests_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceRequestsListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is looked up before the header, so when both are missing, recycler_view is the id
      // named in the error.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.service_request_header;
      TextView serviceRequestHeader = ViewBindings.findChildViewById(rootView, id);
      if (serviceRequestHeader == null) {
        break missingId;
      }

      return new ServiceRequestsListLayoutBinding((LinearLayout) rootView, recyclerView, serviceRequestHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
