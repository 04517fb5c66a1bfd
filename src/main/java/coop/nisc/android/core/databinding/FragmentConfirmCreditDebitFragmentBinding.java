/*
 * Gives typed access to the three required children of the confirm credit debit layout: an address
 * label, a card info label and a marketing banner under a ScrollView root. inflate produces the
 * tree and delegates to bind. bind looks each child up by ID and throws a NullPointerException
 * naming the first one absent. The root has no public field of its own and is reached through
 * getRoot().
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentConfirmCreditDebitFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final TextView cardInfoLbl;

  @NonNull
  public final MarketingBanner marketingBanner;

  private FragmentConfirmCreditDebitFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView addressLbl, @NonNull TextView cardInfoLbl,
      @NonNull MarketingBanner marketingBanner) {
    this.rootView = rootView;
    this.addressLbl = addressLbl;
    this.cardInfoLbl = cardInfoLbl;
    this.marketingBanner = marketingBanner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmCreditDebitFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is not attached to any
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmCreditDebitFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the ScrollView itself is returned; attaching through addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_confirm_credit_debit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmCreditDebitFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break reports whichever of address_lbl, card_info_lbl and
    // marketing_banner is missing first in that order.
    missingId: {
      id = R.id.address_lbl;
      TextView addressLbl = ViewBindings.findChildViewById(rootView, id);
      if (addressLbl == null) {
        break missingId;
      }

      id = R.id.card_info_lbl;
      TextView cardInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoLbl == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child was found; a root of another type
      // throws ClassCastException here.
      return new FragmentConfirmCreditDebitFragmentBinding((ScrollView) rootView, addressLbl,
          cardInfoLbl, marketingBanner);
    }
    // Turns the ID left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
