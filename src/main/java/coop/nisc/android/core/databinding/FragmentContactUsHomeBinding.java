/*
 * Wraps the contact us home layout, whose root is a ScrollView, without any child view fields.
 * inflate builds the layout, and bind only checks for null and casts the root, so no child lookup
 * can fail here.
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

public final class FragmentContactUsHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private FragmentContactUsHomeBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactUsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the ScrollView itself is returned and handed to bind;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contact_us_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsHomeBinding bind(@NonNull View rootView) {
    // Apart from a ClassCastException for a root that is not a ScrollView, this is the only
    // failure; a null argument throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentContactUsHomeBinding((ScrollView) rootView);
  }
}
