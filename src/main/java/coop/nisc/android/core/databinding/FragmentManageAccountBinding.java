/*
 * Binds the manage-account layout: a ContentEmptyProgressView root that contains a scroll view, a
 * custom tab layout and a ViewPager2. inflate produces the tree and calls bind. bind resolves
 * three children by ID, reuses the root as the loading indicator, and throws NullPointerException
 * naming the first missing ID.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomTabLayout;

public final class FragmentManageAccountBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTabLayout tabLayout;

  /**
   * Not a separate child: bind assigns the root view here, so this field and getRoot share one
   * instance.
   */
  @NonNull
  public final ContentEmptyProgressView userRegisterLoadingIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentManageAccountBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull ScrollView scrollView, @NonNull CustomTabLayout tabLayout,
      @NonNull ContentEmptyProgressView userRegisterLoadingIndicator,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.userRegisterLoadingIndicator = userRegisterLoadingIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manage_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAccountBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // Lookups run scroll_view, tab_layout, then view_pager, and id keeps the last one tried, so
    // only the first absent one is reported.
    missingId: {
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a ContentEmptyProgressView, or this cast throws ClassCastException before
      // view_pager is checked.
      ContentEmptyProgressView userRegisterLoadingIndicator = (ContentEmptyProgressView) rootView;

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding's root and once as
      // userRegisterLoadingIndicator.
      return new FragmentManageAccountBinding((ContentEmptyProgressView) rootView, scrollView,
          tabLayout, userRegisterLoadingIndicator, viewPager);
    }
    // Turns the numeric ID into its package:id/name form so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
