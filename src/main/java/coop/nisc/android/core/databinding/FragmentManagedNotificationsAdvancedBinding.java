/*
 * Wraps the inflated layout in an object whose fields point at its views, so callers reach the
 * root FrameLayout and the category RecyclerView without their own lookups. Both inflate overloads
 * end in bind, which finds the one required child by id and throws if it is absent.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentManagedNotificationsAdvancedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView advancedModeCategoryList;

  private FragmentManagedNotificationsAdvancedBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView advancedModeCategoryList) {
    this.rootView = rootView;
    this.advancedModeCategoryList = advancedModeCategoryList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagedNotificationsAdvancedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagedNotificationsAdvancedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflating with true would return parent
    // rather than the layout root that bind needs. A true attachToParent therefore requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_managed_notifications_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagedNotificationsAdvancedBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before the lookup, so a break out of this block leaves it naming the view that
    // was not found.
    missingId: {
      id = R.id.advanced_mode_category_list;
      RecyclerView advancedModeCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (advancedModeCategoryList == null) {
        break missingId;
      }

      // This cast requires the layout root to be a FrameLayout; any other root type raises
      // ClassCastException.
      return new FragmentManagedNotificationsAdvancedBinding((FrameLayout) rootView,
          advancedModeCategoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
