/*
 * Binds the fragment_track_issue_status layout, whose root is a NestedScrollView, and exposes
 * three TextView and three LinearLayout children as final fields. inflate builds the view tree and
 * hands its root to bind. bind looks up each child by id in a fixed order. It either returns a
 * binding with all six children set or throws NullPointerException naming the first id it could
 * not find. The fields are assigned once in the private constructor, which only bind calls after
 * every lookup has succeeded.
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

public final class FragmentTrackIssueStatusBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView communications;

  @NonNull
  public final LinearLayout communicationsContainer;

  @NonNull
  public final TextView powerOutage;

  @NonNull
  public final LinearLayout powerOutageContainer;

  @NonNull
  public final TextView serviceRequest;

  @NonNull
  public final LinearLayout serviceRequestContainer;

  /**
   * Reached only from bind, after every lookup has returned non-null, so no field of a built
   * binding is null.
   */
  private FragmentTrackIssueStatusBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView communications, @NonNull LinearLayout communicationsContainer,
      @NonNull TextView powerOutage, @NonNull LinearLayout powerOutageContainer,
      @NonNull TextView serviceRequest, @NonNull LinearLayout serviceRequestContainer) {
    this.rootView = rootView;
    this.communications = communications;
    this.communicationsContainer = communicationsContainer;
    this.powerOutage = powerOutage;
    this.powerOutageContainer = powerOutageContainer;
    this.serviceRequest = serviceRequest;
    this.serviceRequestContainer = serviceRequestContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackIssueStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackIssueStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is false, so the parent can supply layout params while
    // addView below decides whether the view is attached. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_track_issue_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackIssueStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out to the throw after this block, with id still holding the
    // failing id. The return inside is reached only when all six lookups pass. For example, if
    // communications_container is absent, the first lookup succeeds and the second returns null.
    // id then still equals R.id.communications_container, and the message names that resource.
    missingId: {
      id = R.id.communications;
      TextView communications = ViewBindings.findChildViewById(rootView, id);
      if (communications == null) {
        break missingId;
      }

      id = R.id.communications_container;
      LinearLayout communicationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (communicationsContainer == null) {
        break missingId;
      }

      id = R.id.power_outage;
      TextView powerOutage = ViewBindings.findChildViewById(rootView, id);
      if (powerOutage == null) {
        break missingId;
      }

      id = R.id.power_outage_container;
      LinearLayout powerOutageContainer = ViewBindings.findChildViewById(rootView, id);
      if (powerOutageContainer == null) {
        break missingId;
      }

      id = R.id.service_request;
      TextView serviceRequest = ViewBindings.findChildViewById(rootView, id);
      if (serviceRequest == null) {
        break missingId;
      }

      id = R.id.service_request_container;
      LinearLayout serviceRequestContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceRequestContainer == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed. A root that is not a NestedScrollView
      // then fails with ClassCastException, not with the missing-view message.
      return new FragmentTrackIssueStatusBinding((NestedScrollView) rootView, communications,
          communicationsContainer, powerOutage, powerOutageContainer, serviceRequest,
          serviceRequestContainer);
    }
    // Turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so a caller that catches only other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
