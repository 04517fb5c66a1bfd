/*
 * Wraps the multi_select_list layout, whose root is a ContentEmptyProgressView, and exposes its
 * list, its nested button container binding and the root itself as typed fields. Callers either
 * use an inflate overload, which ends in bind, or pass an already inflated root straight to bind.
 * bind throws a NullPointerException naming the first required id it cannot find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class MultiSelectListBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final ButtonActionContainerBinding buttonContainer;

  @NonNull
  public final ListView list;

  @NonNull
  public final ContentEmptyProgressView progressSwitcher;

  private MultiSelectListBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull ButtonActionContainerBinding buttonContainer, @NonNull ListView list,
      @NonNull ContentEmptyProgressView progressSwitcher) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.list = list;
    this.progressSwitcher = progressSwitcher;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent
    // without adding the view. When attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.multi_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_container;
      View buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }
      ButtonActionContainerBinding binding_buttonContainer = ButtonActionContainerBinding.bind(buttonContainer);

      // This id comes from the platform's android.R, not from the app's own R.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // There is no lookup here, because the root view itself serves as the progress switcher. The
      // cast throws ClassCastException if the layout root is any other type.
      ContentEmptyProgressView progressSwitcher = (ContentEmptyProgressView) rootView;

      return new MultiSelectListBinding((ContentEmptyProgressView) rootView, binding_buttonContainer,
          list, progressSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
