/*
 * Binds the add checking and savings layout, whose root is a ScrollView, to three typed children:
 * two labels and a marketing banner. inflate builds the tree from
 * R.layout.fragment_add_checking_savings_fragment and hands its root to bind. bind checks
 * address_lbl, bank_info_lbl and marketing_banner in that order before calling the private
 * constructor.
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

public final class FragmentAddCheckingSavingsFragmentBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot typed as ScrollView, so callers get the scrolling root
   * without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final TextView bankInfoLbl;

  @NonNull
  public final MarketingBanner marketingBanner;

  private FragmentAddCheckingSavingsFragmentBinding(@NonNull ScrollView rootView,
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
  public static FragmentAddCheckingSavingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCheckingSavingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the layout root itself. When attachToParent is
    // true, parent must be non-null because the root is added to it directly.
    View root = inflater.inflate(R.layout.fragment_add_checking_savings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCheckingSavingsFragmentBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    // If bank_info_lbl were absent, the break would leave id at R.id.bank_info_lbl and the code
    // after the block would report that name. marketing_banner would then never be looked up.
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

      // Reached only when all three lookups returned non-null. The cast throws ClassCastException
      // if the layout root is not a ScrollView.
      return new FragmentAddCheckingSavingsFragmentBinding((ScrollView) rootView, addressLbl,
          bankInfoLbl, marketingBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
