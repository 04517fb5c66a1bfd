/*
 * Wraps the inflated additional-user list item, a CardView holding text views for email, name and
 * status, in a typed holder so callers reach the views without their own lookups. Callers get a
 * holder either from one of the two inflate methods, which both end in bind, or by passing an
 * already inflated root straight to bind. bind resolves every child before building the holder, so
 * a returned instance never has a null field. If a view is absent, bind throws an exception that
 * names it instead.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class AdditionalUserListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView additionalUserEmailText;

  @NonNull
  public final TextView additionalUserNameText;

  @NonNull
  public final TextView additionalUserStatusText;

  private AdditionalUserListItemBinding(@NonNull CardView rootView,
      @NonNull TextView additionalUserEmailText, @NonNull TextView additionalUserNameText,
      @NonNull TextView additionalUserStatusText) {
    this.rootView = rootView;
    this.additionalUserEmailText = additionalUserEmailText;
    this.additionalUserNameText = additionalUserNameText;
    this.additionalUserStatusText = additionalUserStatusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdditionalUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only supplies layout params, and
    // attaching is done by hand below so bind receives the inflated root rather than the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.additional_user_list_item, parent, false);
    // Passing true requires a non-null parent; with null this fails here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalUserListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The first lookup that finds nothing breaks out with id still holding that view's id, so only
    // the earliest missing view in this order is reported. For example, if both name and status
    // views are absent, the search stops at additional_user_name_text and only that id is named.
    missingId: {
      id = R.id.additional_user_email_text;
      TextView additionalUserEmailText = ViewBindings.findChildViewById(rootView, id);
      if (additionalUserEmailText == null) {
        break missingId;
      }

      id = R.id.additional_user_name_text;
      TextView additionalUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (additionalUserNameText == null) {
        break missingId;
      }

      id = R.id.additional_user_status_text;
      TextView additionalUserStatusText = ViewBindings.findChildViewById(rootView, id);
      if (additionalUserStatusText == null) {
        break missingId;
      }

      // The cast assumes the root is a CardView; any other root type throws ClassCastException
      // here, after all lookups have passed.
      return new AdditionalUserListItemBinding((CardView) rootView, additionalUserEmailText,
          additionalUserNameText, additionalUserStatusText);
    }
    // Reached only through a break; getResourceName turns the recorded numeric id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
