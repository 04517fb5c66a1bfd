/*
 * Binds the acknowledgement_list layout to typed fields: inflate builds the view tree, and bind
 * finds the label, the list and the scroll view by id while keeping the ConstraintLayout root for
 * getRoot. bind either returns a complete binding or throws, naming the first id it could not
 * find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class AcknowledgementListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acknowlegementLabel;

  @NonNull
  public final ConstraintLayout contentContainer;

  /**
   * Found by the platform id android.R.id.list, not an app id, so the layout must declare the list
   * with that id.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final NestedScrollView scrollView;

  private AcknowledgementListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acknowlegementLabel, @NonNull ConstraintLayout contentContainer,
      @NonNull ListView list, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.acknowlegementLabel = acknowlegementLabel;
    this.contentContainer = contentContainer;
    this.list = list;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcknowledgementListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcknowledgementListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added by hand, so bind always receives the layout's own
    // root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.acknowledgement_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcknowledgementListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.acknowlegement_label;
      TextView acknowlegementLabel = ViewBindings.findChildViewById(rootView, id);
      if (acknowlegementLabel == null) {
        break missingId;
      }

      // Not looked up: the root itself serves as the content container, so one view is stored both
      // here and as rootView.
      ConstraintLayout contentContainer = (ConstraintLayout) rootView;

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

      return new AcknowledgementListBinding((ConstraintLayout) rootView, acknowlegementLabel,
          contentContainer, list, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
