/*
 * Binds the base activity layout, a ConstraintLayout root with a ViewStub and three plain views
 * for the left, right and top insets, to typed fields. inflate builds the view tree and hands its
 * root to bind. bind resolves the four children in a fixed order and fails fast on the first
 * absent one, so every field of a returned binding is set. The root passed to bind must be a
 * ConstraintLayout.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class BaseActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as the stub itself, so the binding gives no typed access to whatever the stub may later
   * inflate.
   */
  @NonNull
  public final ViewStub baseStub;

  @NonNull
  public final View leftInset;

  @NonNull
  public final View rightInset;

  @NonNull
  public final View topInset;

  private BaseActivityLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub baseStub,
      @NonNull View leftInset, @NonNull View rightInset, @NonNull View topInset) {
    this.rootView = rootView;
    this.baseStub = baseStub;
    this.leftInset = leftInset;
    this.rightInset = rightInset;
    this.topInset = topInset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so bind gets the inflated root. When a parent is given, it only
    // supplies layout params.
    View root = inflater.inflate(R.layout.base_activity_layout, parent, false);
    // A true flag with a null parent fails on this call before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in the order base_stub, left_inset, right_inset, top_inset. For example, if
    // left_inset and top_inset are both missing, the break happens at left_inset and only it is
    // named.
    missingId: {
      id = R.id.base_stub;
      // The stub is found like any other child, so bind needs it to still be present under the
      // root when it runs.
      ViewStub baseStub = ViewBindings.findChildViewById(rootView, id);
      if (baseStub == null) {
        break missingId;
      }

      id = R.id.left_inset;
      View leftInset = ViewBindings.findChildViewById(rootView, id);
      if (leftInset == null) {
        break missingId;
      }

      id = R.id.right_inset;
      View rightInset = ViewBindings.findChildViewById(rootView, id);
      if (rightInset == null) {
        break missingId;
      }

      id = R.id.top_inset;
      View topInset = ViewBindings.findChildViewById(rootView, id);
      if (topInset == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, after all four lookups
      // succeed.
      return new BaseActivityLayoutBinding((ConstraintLayout) rootView, baseStub, leftInset,
          rightInset, topInset);
    }
    // Reached only via a break; the numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
