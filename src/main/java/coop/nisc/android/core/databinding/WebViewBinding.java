/*
 * Wraps the in-app browser screen's eight views and their LinearLayout root. Nothing here loads a
 * page or sets a listener. Both inflate methods build the screen and hand its root to bind. bind
 * needs all eight views beneath the root and builds the holder only then. Otherwise it throws with
 * the first id it could not find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds web_view: the bar above the page (close, title, open in the browser), the page and the
 * back and forward arrows below it. The root is a LinearLayout.
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backArrow;

  /**
   * Bound alongside the buttons it holds. bind requires both the container and each of those
   * buttons.
   */
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final WebView browser;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton forwardArrow;

  @NonNull
  public final ImageButton popOut;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topContainer;

  private WebViewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backArrow,
      @NonNull LinearLayout bottomContainer, @NonNull WebView browser,
      @NonNull ImageButton closeButton, @NonNull ImageButton forwardArrow,
      @NonNull ImageButton popOut, @NonNull TextView title, @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.bottomContainer = bottomContainer;
    this.browser = browser;
    this.closeButton = closeButton;
    this.forwardArrow = forwardArrow;
    this.popOut = popOut;
    this.title = title;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that the parent only supplies layout params. The addView
    // below attaches the view and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups follow the order of the fields, from back_arrow to top_container. With both
      // the title and the top bar missing, for example, the error names title.
      id = R.id.back_arrow;
      ImageButton backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // The assignment casts whatever findChildViewById returns. A view that is not a WebView
      // under the browser id therefore fails with ClassCastException here.
      id = R.id.browser;
      WebView browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.forward_arrow;
      ImageButton forwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (forwardArrow == null) {
        break missingId;
      }

      id = R.id.pop_out;
      ImageButton popOut = ViewBindings.findChildViewById(rootView, id);
      if (popOut == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all eight children are in hand. A root of
      // another type throws ClassCastException at this point.
      return new WebViewBinding((LinearLayout) rootView, backArrow, bottomContainer, browser,
          closeButton, forwardArrow, popOut, title, topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
