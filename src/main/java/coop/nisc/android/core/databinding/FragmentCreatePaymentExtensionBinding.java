/*
 * Binds the create payment extension layout, whose root is a ContentEmptyProgressView that also
 * appears as the progressSwitcher field. inflate builds the tree and passes it to bind. bind finds
 * the marketing banner, details card, label and scroll view by ID, in that order, and throws
 * naming the first one that is missing. The root is cast between the label lookup and the scroll
 * view lookup, so a root of the wrong type fails with a ClassCastException before the scroll view
 * is checked.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentCreatePaymentExtensionBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as progressSwitcher.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final CardView paymentExtensionDetailsCard;

  @NonNull
  public final TextView paymentExtensionLabel;

  /**
   * Not searched for; bind assigns the root itself here.
   */
  @NonNull
  public final ContentEmptyProgressView progressSwitcher;

  /**
   * Unlike in the ScrollView-rooted bindings, this scroll view is a descendant found by the
   * scroll_view ID, not the root.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentCreatePaymentExtensionBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull MarketingBanner marketingBanner, @NonNull CardView paymentExtensionDetailsCard,
      @NonNull TextView paymentExtensionLabel, @NonNull ContentEmptyProgressView progressSwitcher,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.marketingBanner = marketingBanner;
    this.paymentExtensionDetailsCard = paymentExtensionDetailsCard;
    this.paymentExtensionLabel = paymentExtensionLabel;
    this.progressSwitcher = progressSwitcher;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePaymentExtensionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePaymentExtensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the ContentEmptyProgressView is returned rather than the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_payment_extension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePaymentExtensionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it at the first missing one of
    // marketing_banner, payment_extension_details_card, payment_extension_label and scroll_view.
    missingId: {
      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.payment_extension_details_card;
      CardView paymentExtensionDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentExtensionDetailsCard == null) {
        break missingId;
      }

      id = R.id.payment_extension_label;
      TextView paymentExtensionLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentExtensionLabel == null) {
        break missingId;
      }

      // This cast sits in the middle of the lookups; if rootView is not a
      // ContentEmptyProgressView, the ClassCastException comes before scroll_view is checked.
      ContentEmptyProgressView progressSwitcher = (ContentEmptyProgressView) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; both casts yield the same
      // object.
      return new FragmentCreatePaymentExtensionBinding((ContentEmptyProgressView) rootView,
          marketingBanner, paymentExtensionDetailsCard, paymentExtensionLabel, progressSwitcher,
          scrollView);
    }
    // Turns the failing ID into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
