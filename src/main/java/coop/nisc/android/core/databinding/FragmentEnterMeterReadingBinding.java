/*
 * Binds the meter-reading layout, whose root is a ScrollView and the only view exposed. The
 * inflate overloads produce the view and pass it to bind, which needs no child lookups and so
 * cannot report a missing ID.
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

public final class FragmentEnterMeterReadingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  private FragmentEnterMeterReadingBinding(@NonNull ScrollView rootView,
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
  public static FragmentEnterMeterReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterMeterReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_enter_meter_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterMeterReadingBinding bind(@NonNull View rootView) {
    // Checks for null explicitly despite the annotation, failing with the message "rootView"
    // instead of inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The scrollView field and the root are the same object, and the cast throws
    // ClassCastException if the root is any other view type.
    ScrollView scrollView = (ScrollView) rootView;

    return new FragmentEnterMeterReadingBinding((ScrollView) rootView, scrollView);
  }
}
