/*
 * Binds the history_list_header layout. Its LinearLayout root holds two header TextViews, a
 * TextView with the platform empty id and a MarketingBanner. inflate produces the tree, and bind
 * resolves each child in field order, building the instance only when all four lookups succeed.
 * The root also fills the container field.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class HistoryListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountDetailsLabel;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView historyHeader;

  @NonNull
  public final MarketingBanner marketingBanner;

  private HistoryListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountDetailsLabel, @NonNull LinearLayout container,
      @NonNull TextView empty, @NonNull TextView historyHeader,
      @NonNull MarketingBanner marketingBanner) {
    this.rootView = rootView;
    this.accountDetailsLabel = accountDetailsLabel;
    this.container = container;
    this.empty = empty;
    this.historyHeader = historyHeader;
    this.marketingBanner = marketingBanner;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than the parent. Attaching
    // is done by hand afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.history_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      id = R.id.account_details_label;
      TextView accountDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsLabel == null) {
        break missingId;
      }

      // container is the root itself, cast instead of looked up, so it sits between lookups
      // without changing id. A root that isn't a LinearLayout throws ClassCastException here,
      // before the empty lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      // Uses the framework id android.R.id.empty, so when this view is absent the message names it
      // android:id/empty.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.history_header;
      TextView historyHeader = ViewBindings.findChildViewById(rootView, id);
      if (historyHeader == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      return new HistoryListHeaderBinding((LinearLayout) rootView, accountDetailsLabel, container,
          empty, historyHeader, marketingBanner);
    }
    // id holds whichever lookup broke out first. For a tree lacking both history_header and
    // marketing_banner, only history_header is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
