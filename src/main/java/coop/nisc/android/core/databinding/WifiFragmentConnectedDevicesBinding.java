/*
 * Gives typed, final references to the views of the wifi_fragment_connected_devices layout. Its
 * top view is a SwipeRefreshLayout with, below it, a NestedScrollView, two CardViews, a
 * RecyclerView and a label. Both inflate overloads load that layout and pass its top view to bind.
 * bind finds five children by id, throws on the first missing one, and otherwise builds the
 * holder. The root doubles as swipeContainer, so that field and getRoot return the same object.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class WifiFragmentConnectedDevicesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView connectedDevicesList;

  @NonNull
  public final TextView connectedDevicesListLabel;

  @NonNull
  public final CardView errorCont;

  @NonNull
  public final CardView listCont;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Aliases the root: findChildViewById never matches the root itself, so bind assigns this field
   * by cast.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private WifiFragmentConnectedDevicesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView connectedDevicesList, @NonNull TextView connectedDevicesListLabel,
      @NonNull CardView errorCont, @NonNull CardView listCont, @NonNull NestedScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.connectedDevicesList = connectedDevicesList;
    this.connectedDevicesListLabel = connectedDevicesListLabel;
    this.errorCont = errorCont;
    this.listCont = listCont;
    this.scrollView = scrollView;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the parent only informs layout params, and addView below attaches
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_fragment_connected_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentConnectedDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is connected_devices_list, its label, error_cont, list_cont, scroll_view; id holds
    // the last one tried, so the message names the first absent view.
    missingId: {
      id = R.id.connected_devices_list;
      RecyclerView connectedDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (connectedDevicesList == null) {
        break missingId;
      }

      id = R.id.connected_devices_list_label;
      TextView connectedDevicesListLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectedDevicesListLabel == null) {
        break missingId;
      }

      id = R.id.error_cont;
      CardView errorCont = ViewBindings.findChildViewById(rootView, id);
      if (errorCont == null) {
        break missingId;
      }

      id = R.id.list_cont;
      CardView listCont = ViewBindings.findChildViewById(rootView, id);
      if (listCont == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // scroll_view is typed NestedScrollView here, so a plain ScrollView under that id would
      // throw ClassCastException on assignment.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This alias and the constructor's root argument are the same cast object; a root that is
      // not a SwipeRefreshLayout fails here after all lookups succeed.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      return new WifiFragmentConnectedDevicesBinding((SwipeRefreshLayout) rootView,
          connectedDevicesList, connectedDevicesListLabel, errorCont, listCont, scrollView,
          swipeContainer);
    }
    // For example, with the list and its label found but error_cont absent, the message ends with
    // error_cont's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
