/*
 * Binds the invoice_history_list_header layout. Its LinearLayout root also serves as container and
 * holds account detail TextViews, a TextView with the platform empty id, a MarketingBanner and a
 * ConstraintLayout for a single account. inflate creates the tree, bind resolves nine children by
 * id in field order, and the private constructor stores them with the root. Compared with
 * HistoryListHeaderBinding, it adds account number, address, city-state-zip, customer name-number
 * and the single-account container, and each of these must exist for bind to succeed.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class InvoiceHistoryListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountDetailsLabel;

  @NonNull
  public final TextView accountNumber;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView cityStateZip;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView customerNameNumber;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView historyHeader;

  @NonNull
  public final MarketingBanner marketingBanner;

  /**
   * Found by lookup rather than by cast, unlike container, so a layout without this id fails bind.
   */
  @NonNull
  public final ConstraintLayout singleAccountCont;

  private InvoiceHistoryListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountDetailsLabel, @NonNull TextView accountNumber,
      @NonNull TextView address, @NonNull TextView cityStateZip,
      @NonNull LinearLayout container, @NonNull TextView customerNameNumber,
      @NonNull TextView empty, @NonNull TextView historyHeader,
      @NonNull MarketingBanner marketingBanner, @NonNull ConstraintLayout singleAccountCont) {
    this.rootView = rootView;
    this.accountDetailsLabel = accountDetailsLabel;
    this.accountNumber = accountNumber;
    this.address = address;
    this.cityStateZip = cityStateZip;
    this.container = container;
    this.customerNameNumber = customerNameNumber;
    this.empty = empty;
    this.historyHeader = historyHeader;
    this.marketingBanner = marketingBanner;
    this.singleAccountCont = singleAccountCont;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoiceHistoryListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvoiceHistoryListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root for bind. Attaching is done
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.invoice_history_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvoiceHistoryListHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      id = R.id.account_details_label;
      TextView accountDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsLabel == null) {
        break missingId;
      }

      id = R.id.account_number;
      TextView accountNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.city_state_zip;
      TextView cityStateZip = ViewBindings.findChildViewById(rootView, id);
      if (cityStateZip == null) {
        break missingId;
      }

      // container is the root cast to LinearLayout, placed in field order between lookups. It
      // leaves id unchanged and throws ClassCastException for a different root type.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.customer_name_number;
      TextView customerNameNumber = ViewBindings.findChildViewById(rootView, id);
      if (customerNameNumber == null) {
        break missingId;
      }

      // Platform id: if every view before it exists but this one doesn't, the message reads
      // Missing required view with ID: android:id/empty.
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

      id = R.id.single_account_cont;
      ConstraintLayout singleAccountCont = ViewBindings.findChildViewById(rootView, id);
      if (singleAccountCont == null) {
        break missingId;
      }

      // Reached only after all nine lookups return views. The root is cast a second time to fill
      // rootView.
      return new InvoiceHistoryListHeaderBinding((LinearLayout) rootView, accountDetailsLabel,
          accountNumber, address, cityStateZip, container, customerNameNumber, empty, historyHeader,
          marketingBanner, singleAccountCont);
    }
    // id is the last value assigned before the break. A tree lacking only single_account_cont
    // reports that id, since it is searched last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
