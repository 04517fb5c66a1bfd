/*
 * Binds the marketing_banner_list_item layout, a ConstraintLayout root that wraps a single
 * MarketingBanner widget. inflate builds the tree and bind looks up that one child, throwing a
 * NullPointerException with the ID's resource name if it is absent. Otherwise it returns a binding
 * holding the root and the banner.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class MarketingBannerListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MarketingBanner marketingBanner;

  private MarketingBannerListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MarketingBanner marketingBanner) {
    this.rootView = rootView;
    this.marketingBanner = marketingBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketingBannerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketingBannerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this item's root rather than the parent.
    // Attaching is done only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.marketing_banner_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketingBannerListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.marketing_banner;
      // The result is cast to MarketingBanner on assignment, so a view with this ID of another
      // type throws ClassCastException instead of breaking out.
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new MarketingBannerListItemBinding((ConstraintLayout) rootView, marketingBanner);
    }
    // id can only hold R.id.marketing_banner at this point, since that is the sole lookup that can
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
