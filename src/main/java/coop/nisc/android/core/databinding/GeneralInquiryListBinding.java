/*
 * Binds the general_inquiry_list layout. Its ConstraintLayout root is exposed both by getRoot and
 * as contentContainer, and it must contain a ListView with the framework list id and a
 * NestedScrollView. inflate builds the view tree, and bind resolves the two children, failing on
 * the first one that is absent.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class GeneralInquiryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ListView list;

  @NonNull
  public final NestedScrollView scrollView;

  private GeneralInquiryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull ListView list,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.list = list;
    this.scrollView = scrollView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralInquiryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralInquiryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root. A non-null parent only
    // shapes layout params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.general_inquiry_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralInquiryListBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      // contentContainer is the root itself, reached by a cast rather than a lookup, so it can
      // never be reported missing. The cast throws ClassCastException if the root isn't a
      // ConstraintLayout.
      ConstraintLayout contentContainer = (ConstraintLayout) rootView;

      // The list uses the platform id android.R.id.list, so a missing list is reported as
      // android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new GeneralInquiryListBinding((ConstraintLayout) rootView, contentContainer, list,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
