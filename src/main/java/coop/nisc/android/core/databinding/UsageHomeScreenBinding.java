/*
 * Gives typed, final references to the views of the usage_home_screen layout, so callers skip
 * repeated id lookups. Both inflate overloads load that layout and pass its top view to bind. bind
 * looks up each required child by id, stops and throws at the first one it cannot find, and
 * otherwise builds the holder through the private constructor. The top view doubles as the
 * progress switcher, so getRoot and usageProgressSwitcher return the same object.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class UsageHomeScreenBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final FrameLayout usageAnalysisDashboardDashFragCont;

  /**
   * Same object as rootView; bind casts the root to get it rather than searching for it.
   */
  @NonNull
  public final ContentEmptyProgressView usageProgressSwitcher;

  private UsageHomeScreenBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull FrameLayout usageAnalysisDashboardDashFragCont,
      @NonNull ContentEmptyProgressView usageProgressSwitcher) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.swipeContainer = swipeContainer;
    this.usageAnalysisDashboardDashFragCont = usageAnalysisDashboardDashFragCont;
    this.usageProgressSwitcher = usageProgressSwitcher;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build fitting layout params, while attaching is
    // left to the next step; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.usage_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageHomeScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing view
    // in the order scroll_view, swipe_container, dashboard container.
    missingId: {
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.usage_analysis_dashboard_dash_frag_cont;
      FrameLayout usageAnalysisDashboardDashFragCont = ViewBindings.findChildViewById(rootView, id);
      if (usageAnalysisDashboardDashFragCont == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the root cannot match an id and is cast
      // instead; a root of another class fails here with ClassCastException.
      ContentEmptyProgressView usageProgressSwitcher = (ContentEmptyProgressView) rootView;

      return new UsageHomeScreenBinding((ContentEmptyProgressView) rootView, scrollView,
          swipeContainer, usageAnalysisDashboardDashFragCont, usageProgressSwitcher);
    }
    // Reached only through a break: with scroll_view found but swipe_container absent, the message
    // ends with swipe_container's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
