/*
 * Binds the fragment_account_list layout, whose root is a ListView that is exposed both by getRoot
 * and as list.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

public final class FragmentAccountListBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  /**
   * Same object that getRoot returns; bind fills it from the root itself.
   */
  @NonNull
  public final ListView list;

  private FragmentAccountListBinding(@NonNull ListView rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookups happen here. The only failures are a null rootView, which throws
   * NullPointerException with the message rootView, and a root that is not a ListView, which
   * throws ClassCastException at the cast.
   */
  @NonNull
  public static FragmentAccountListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ListView list = (ListView) rootView;

    return new FragmentAccountListBinding((ListView) rootView, list);
  }
}
