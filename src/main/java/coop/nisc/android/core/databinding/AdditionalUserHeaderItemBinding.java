/*
 * Wraps the additional_user_header_item layout, whose only bound view is its ConstraintLayout
 * root. inflate builds the layout, and bind checks and casts the view it is given.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

public final class AdditionalUserHeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AdditionalUserHeaderItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalUserHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdditionalUserHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added to parent by hand when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.additional_user_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalUserHeaderItemBinding bind(@NonNull View rootView) {
    // With no child views to find, this null check is the only validation. A root that is not a
    // ConstraintLayout fails with ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AdditionalUserHeaderItemBinding((ConstraintLayout) rootView);
  }
}
