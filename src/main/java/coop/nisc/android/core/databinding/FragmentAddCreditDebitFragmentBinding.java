/*
 * Binds the add credit or debit layout, rooted in a RelativeLayout, to six typed children: a
 * ScrollView, a CardView with a disabled_text label, two other labels and a marketing banner.
 * inflate turns R.layout.fragment_add_credit_debit_fragment into a view tree and passes the root
 * to bind. bind looks up each child id in order and stops at the first missing one, throwing with
 * its resource name. Otherwise it builds the binding through the private constructor.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentAddCreditDebitFragmentBinding implements ViewBinding {
  /**
   * Private root, handed out by getRoot as a RelativeLayout. The scrollView field is a separate
   * child found by id, not this root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final CardView cardDisabledCont;

  @NonNull
  public final TextView cardInfoLbl;

  @NonNull
  public final TextView disabledText;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Only bind calls this, and only after every argument has passed its null check, so each final
   * field is non-null.
   */
  private FragmentAddCreditDebitFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressLbl, @NonNull CardView cardDisabledCont,
      @NonNull TextView cardInfoLbl, @NonNull TextView disabledText,
      @NonNull MarketingBanner marketingBanner, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.addressLbl = addressLbl;
    this.cardDisabledCont = cardDisabledCont;
    this.cardInfoLbl = cardInfoLbl;
    this.disabledText = disabledText;
    this.marketingBanner = marketingBanner;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCreditDebitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, which leaves the caller to place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCreditDebitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with false, so bind always receives the layout
    // root. Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCreditDebitFragmentBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    // The six lookups run in field order. If card_info_lbl is absent, for example, address_lbl and
    // card_disabled_cont have been found, id is left at R.id.card_info_lbl, and disabled_text
    // onward are skipped.
    missingId: {
      id = R.id.address_lbl;
      TextView addressLbl = ViewBindings.findChildViewById(rootView, id);
      if (addressLbl == null) {
        break missingId;
      }

      id = R.id.card_disabled_cont;
      CardView cardDisabledCont = ViewBindings.findChildViewById(rootView, id);
      if (cardDisabledCont == null) {
        break missingId;
      }

      id = R.id.card_info_lbl;
      TextView cardInfoLbl = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoLbl == null) {
        break missingId;
      }

      id = R.id.disabled_text;
      TextView disabledText = ViewBindings.findChildViewById(rootView, id);
      if (disabledText == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // scroll_view is found by id like any other child, so the layout must contain a ScrollView
      // with that id beneath the RelativeLayout root.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentAddCreditDebitFragmentBinding((RelativeLayout) rootView, addressLbl,
          cardDisabledCont, cardInfoLbl, disabledText, marketingBanner, scrollView);
    }
    // Reached only through a break. getResourceName gives the package, type and entry name of the
    // missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
