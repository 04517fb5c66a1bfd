/*
 * Binds the payment method type selection layout, whose ScrollView root holds two included payment
 * gadget blocks for bank and card, plus a marketing banner and a spacer. bind finds each child by
 * id. For bank and card it passes the found view to PaymentGadgetBinding.bind, so those fields
 * hold nested bindings rather than plain views.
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

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentPaymentMethodTypeSelectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the nested binding built from the bank view, not the view itself.
   */
  @NonNull
  public final PaymentGadgetBinding bank;

  @NonNull
  public final PaymentGadgetBinding card;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final View spacer;

  private FragmentPaymentMethodTypeSelectionBinding(@NonNull ScrollView rootView,
      @NonNull PaymentGadgetBinding bank, @NonNull PaymentGadgetBinding card,
      @NonNull MarketingBanner marketingBanner, @NonNull View spacer) {
    this.rootView = rootView;
    this.bank = bank;
    this.card = card;
    this.marketingBanner = marketingBanner;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentMethodTypeSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentMethodTypeSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. A true attachToParent then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_payment_method_type_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentMethodTypeSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so a break leaves id naming the missing view. If bank and
    // card exist but marketing_banner does not, the message names marketing_banner.
    missingId: {
      id = R.id.bank;
      View bank = ViewBindings.findChildViewById(rootView, id);
      if (bank == null) {
        break missingId;
      }
      // The nested binding is built right after the null check and before card is looked up, so
      // the bank block is bound first.
      PaymentGadgetBinding bankBinding = PaymentGadgetBinding.bind(bank);

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }
      PaymentGadgetBinding cardBinding = PaymentGadgetBinding.bind(card);

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The constructor takes the nested bindings rather than the bank and card views. It casts
      // the root to ScrollView, which throws ClassCastException for any other root type.
      return new FragmentPaymentMethodTypeSelectionBinding((ScrollView) rootView, bankBinding,
          cardBinding, marketingBanner, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
