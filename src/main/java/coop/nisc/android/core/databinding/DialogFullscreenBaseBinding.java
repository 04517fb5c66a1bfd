/*
 * Gives typed access to the dialog_fullscreen_base layout: a ConstraintLayout root holding a
 * FrameLayout content area and three inset views, left, right and top. inflate delegates to bind,
 * which checks content, left_inset, right_inset and top_inset in that order and throws for the
 * first missing one. The insets are plain View fields, so no narrower view type is required of
 * them.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class DialogFullscreenBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Typed only as View, so any view class carrying the left_inset id satisfies bind.
   */
  @NonNull
  public final View leftInset;

  @NonNull
  public final View rightInset;

  @NonNull
  public final View topInset;

  private DialogFullscreenBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout content, @NonNull View leftInset, @NonNull View rightInset,
      @NonNull View topInset) {
    this.rootView = rootView;
    this.content = content;
    this.leftInset = leftInset;
    this.rightInset = rightInset;
    this.topInset = topInset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullscreenBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and the layout params declared on its
    // root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullscreenBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fullscreen_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullscreenBaseBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      // Each lookup searches the root's descendants by id. A null result ends the block at once,
      // so later ids are never looked up.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.left_inset;
      View leftInset = ViewBindings.findChildViewById(rootView, id);
      if (leftInset == null) {
        break missingId;
      }

      id = R.id.right_inset;
      View rightInset = ViewBindings.findChildViewById(rootView, id);
      if (rightInset == null) {
        break missingId;
      }

      id = R.id.top_inset;
      View topInset = ViewBindings.findChildViewById(rootView, id);
      if (topInset == null) {
        break missingId;
      }

      return new DialogFullscreenBaseBinding((ConstraintLayout) rootView, content, leftInset,
          rightInset, topInset);
    }
    // For example, with content and left_inset present and right_inset absent, id equals
    // R.id.right_inset here and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
