/*
 * Binds the registered_account_list_header layout, whose root is a single TextView with no child
 * views, so the binding holds only that root.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

public final class RegisteredAccountListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private RegisteredAccountListHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisteredAccountListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisteredAccountListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.registered_account_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisteredAccountListHeaderBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly with the message rootView, even though the parameter is
    // marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to look up. The cast fails with ClassCastException if the root is not
    // a TextView.
    return new RegisteredAccountListHeaderBinding((TextView) rootView);
  }
}
