/*
 * Gives typed access to the three required children of the confirm checking savings layout: two
 * labels and a marketing banner under a ScrollView root. inflate produces the tree and delegates
 * to bind. bind looks up each child by ID and throws a NullPointerException naming the first one
 * that cannot be found. No public field holds the root; it is reached only through getRoot().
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

public final class FragmentConfirmCheckingSavingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final TextView bankInfoLbl;

  @NonNull
  public final MarketingBanner marketingBanner;

  private FragmentConfirmCheckingSavingsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView addressLbl, @NonNull TextView bankInfoLbl,
      @NonNull MarketingBanner marketingBanner) {
    this.rootView = rootView;
    this.addressLbl = addressLbl;
    this.bankInfoLbl = bankInfoLbl;
    this.marketingBanner = marketingBanner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmCheckingSavingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is not attached to any
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmCheckingSavingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens afterwards through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_confirm_checking_savings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmCheckingSavingsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so a break reports address_lbl, bank_info_lbl or
    // marketing_banner, whichever is missing first in that order.
    missingId: {
      id = R.id.address_lbl;
      TextView addressLbl = ViewBindings.findChildViewById(rootView, id);
      if (addressLbl == null) {
        break missingId;
      }

      id = R.id.bank_info_lbl;
      TextView bankInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (bankInfoLbl == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all three children are found; a root of another type
      // throws ClassCastException here.
      return new FragmentConfirmCheckingSavingsFragmentBinding((ScrollView) rootView, addressLbl,
          bankInfoLbl, marketingBanner);
    }
    // Turns the ID left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
