/*
 * Wraps the layout fragment_select_service_for_home_screen_usage, whose root is a ScrollView, in a
 * typed object. Both inflate overloads end in bind, which does no child lookups because the root
 * is the only view it exposes.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

public final class FragmentSelectServiceForHomeScreenUsageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the same object as rootView, because bind passes its one cast root into both constructor
   * slots.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentSelectServiceForHomeScreenUsageBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectServiceForHomeScreenUsageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectServiceForHomeScreenUsageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added afterwards. A true attachToParent with a
    // null parent therefore throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_select_service_for_home_screen_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectServiceForHomeScreenUsageBinding bind(@NonNull View rootView) {
    // Casting null would succeed and build a binding full of nulls, so null is rejected here with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    ScrollView scrollView = (ScrollView) rootView;

    return new FragmentSelectServiceForHomeScreenUsageBinding((ScrollView) rootView, scrollView);
  }
}
