/*
 * Binds the views of the confirm automatic billing layout, whose root is a ScrollView, to typed
 * fields for two list buttons, a custom button and a text view. Callers get an instance from
 * inflate, which inflates the layout and passes it on, or from bind with an existing tree. bind
 * checks the four children in order and throws on the first absent one. The scrollView field is
 * the root itself, so getRoot() and scrollView return the same object.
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
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.ListButton;

public final class FragmentConfirmAutomaticBillingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ListButton accountLb;

  @NonNull
  public final CustomButton confirmAutoPayBtn;

  @NonNull
  public final TextView confirmAutoPayText;

  @NonNull
  public final ListButton paymentMethodLb;

  /**
   * Not looked up; bind fills it by casting the root to ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentConfirmAutomaticBillingBinding(@NonNull ScrollView rootView,
      @NonNull ListButton accountLb, @NonNull CustomButton confirmAutoPayBtn,
      @NonNull TextView confirmAutoPayText, @NonNull ListButton paymentMethodLb,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.accountLb = accountLb;
    this.confirmAutoPayBtn = confirmAutoPayBtn;
    this.confirmAutoPayText = confirmAutoPayText;
    this.paymentMethodLb = paymentMethodLb;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmAutomaticBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmAutomaticBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is done separately by addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_confirm_automatic_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmAutomaticBillingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before every lookup, breaking out leaves it holding the first absent view,
    // checked in the order account_lb, confirm_auto_pay_btn, confirm_auto_pay_text,
    // payment_method_lb.
    missingId: {
      id = R.id.account_lb;
      ListButton accountLb = ViewBindings.findChildViewById(rootView, id);
      if (accountLb == null) {
        break missingId;
      }

      id = R.id.confirm_auto_pay_btn;
      CustomButton confirmAutoPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmAutoPayBtn == null) {
        break missingId;
      }

      id = R.id.confirm_auto_pay_text;
      TextView confirmAutoPayText = ViewBindings.findChildViewById(rootView, id);
      if (confirmAutoPayText == null) {
        break missingId;
      }

      id = R.id.payment_method_lb;
      ListButton paymentMethodLb = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLb == null) {
        break missingId;
      }

      // Reusing the root avoids a search; a root that is not a ScrollView throws
      // ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentConfirmAutomaticBillingBinding((ScrollView) rootView, accountLb,
          confirmAutoPayBtn, confirmAutoPayText, paymentMethodLb, scrollView);
    }
    // Only reached through a break; getResourceName makes the message name the missing view
    // instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
