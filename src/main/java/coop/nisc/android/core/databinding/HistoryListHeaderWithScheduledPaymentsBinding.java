/*
 * Binds the history_list_header_with_scheduled_payments layout to typed fields. Its LinearLayout
 * root is reused as container, alongside two header TextViews, a TextView with the platform empty
 * id and a MarketingBanner. Field names, types and lookup order match HistoryListHeaderBinding;
 * only the inflated layout resource differs. bind resolves the children in order and returns an
 * instance only when each one is found.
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

public final class HistoryListHeaderWithScheduledPaymentsBinding implements ViewBinding {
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

  private HistoryListHeaderWithScheduledPaymentsBinding(@NonNull LinearLayout rootView,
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
  public static HistoryListHeaderWithScheduledPaymentsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root gets no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryListHeaderWithScheduledPaymentsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root that bind expects. The parent,
    // if any, only supplies layout params.
    View root = inflater.inflate(R.layout.history_list_header_with_scheduled_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListHeaderWithScheduledPaymentsBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      id = R.id.account_details_label;
      TextView accountDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsLabel == null) {
        break missingId;
      }

      // The root doubles as container, so it needs no null check. The cast throws
      // ClassCastException for a root that isn't a LinearLayout, and it runs only after
      // account_details_label has been found.
      LinearLayout container = (LinearLayout) rootView;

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

      // Reached only when all four lookups succeeded. rootView is cast again for the root field,
      // so it is the same object as container.
      return new HistoryListHeaderWithScheduledPaymentsBinding((LinearLayout) rootView,
          accountDetailsLabel, container, empty, historyHeader, marketingBanner);
    }
    // Example: a tree missing only android.R.id.empty leaves id at that value, and the message
    // ends with android:id/empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
