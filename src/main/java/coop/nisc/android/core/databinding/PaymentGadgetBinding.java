/*
 * Wraps the payment gadget's LinearLayout root and its five child views so that a caller can fill
 * them. Both inflate methods create the layout and pass its root to bind. bind looks up each view
 * in a fixed order and builds the holder only when all five are found. Otherwise it throws with
 * the first one that is missing.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds payment_gadget: a payment type's icon over its circle, its type, name and number.
 */
public final class PaymentGadgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView paymentAccountNumber;

  @NonNull
  public final ImageView paymentIconBackground;

  @NonNull
  public final ImageView paymentIconImage;

  @NonNull
  public final TextView paymentIdentifier;

  @NonNull
  public final TextView paymentType;

  private PaymentGadgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView paymentAccountNumber, @NonNull ImageView paymentIconBackground,
      @NonNull ImageView paymentIconImage, @NonNull TextView paymentIdentifier,
      @NonNull TextView paymentType) {
    this.rootView = rootView;
    this.paymentAccountNumber = paymentAccountNumber;
    this.paymentIconBackground = paymentIconBackground;
    this.paymentIconImage = paymentIconImage;
    this.paymentIdentifier = paymentIdentifier;
    this.paymentType = paymentType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentGadgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentGadgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given. The parent only shapes the
    // root's layout params, and the addView below does the attaching, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.payment_gadget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentGadgetBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      // The lookups run in this fixed order. If, say, both the icon image and the type are
      // missing, only payment_icon_image is reported.
      id = R.id.payment_account_number;
      TextView paymentAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (paymentAccountNumber == null) {
        break missingId;
      }

      id = R.id.payment_icon_background;
      ImageView paymentIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (paymentIconBackground == null) {
        break missingId;
      }

      id = R.id.payment_icon_image;
      ImageView paymentIconImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentIconImage == null) {
        break missingId;
      }

      id = R.id.payment_identifier;
      TextView paymentIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (paymentIdentifier == null) {
        break missingId;
      }

      id = R.id.payment_type;
      TextView paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a LinearLayout
      // then throws ClassCastException instead of the missing-view error.
      return new PaymentGadgetBinding((LinearLayout) rootView, paymentAccountNumber,
          paymentIconBackground, paymentIconImage, paymentIdentifier, paymentType);
    }
    // getResourceName turns the numeric id into its package-qualified name, such as one ending in
    // id/payment_type, so the error names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
