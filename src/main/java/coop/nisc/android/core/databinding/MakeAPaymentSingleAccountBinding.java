/*
 * Holds the eight views of make_a_payment_single_account as fields, so a payment screen fills and
 * reads them without repeated lookups. inflate builds the tree and passes it to bind, which a
 * caller may also use on a tree it already has. bind looks the children up in a fixed order and
 * builds the holder only when all eight exist; otherwise it throws naming the first id that is
 * missing.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomEditText;

/**
 * Binds R.layout.make_a_payment_single_account: the postpaid part of the make-a-payment screen
 * (accounts to pay, amount, stored method or a new one, date).
 */
public final class MakeAPaymentSingleAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names differ from their ids: each id starts with make_a_payment_, and some differ
   * further, such as continueButton for make_a_payment_continue_btn; bind holds the mapping.
   */
  @NonNull
  public final LinearLayout accountsCont;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final CustomEditText paymentAmount;

  @NonNull
  public final TextView paymentDate;

  @NonNull
  public final LinearLayout paymentDateCont;

  /**
   * A Spinner, so the layout's view with id make_a_payment_method must be one, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final Spinner paymentMethod;

  @NonNull
  public final Button newPaymentMethodButton;

  @NonNull
  public final TextView totalDue;

  /**
   * The arguments must keep the order used at the end of bind. Several share a type, such as
   * continueButton and newPaymentMethodButton, both Button, so a swap would still compile.
   */
  private MakeAPaymentSingleAccountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountsCont,
      @NonNull Button continueButton,
      @NonNull CustomEditText paymentAmount,
      @NonNull TextView paymentDate,
      @NonNull LinearLayout paymentDateCont,
      @NonNull Spinner paymentMethod,
      @NonNull Button newPaymentMethodButton,
      @NonNull TextView totalDue) {
    this.rootView = rootView;
    this.accountsCont = accountsCont;
    this.continueButton = continueButton;
    this.paymentAmount = paymentAmount;
    this.paymentDate = paymentDate;
    this.paymentDateCont = paymentDateCont;
    this.paymentMethod = paymentMethod;
    this.newPaymentMethodButton = newPaymentMethodButton;
    this.totalDue = totalDue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeAPaymentSingleAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MakeAPaymentSingleAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is this layout's root; the parent, if any,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.make_a_payment_single_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeAPaymentSingleAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from accountsCont to totalDue. A layout lacking both the spinner and total_due
      // breaks out at make_a_payment_method, the sixth lookup, and only that id is named.
      id = R.id.make_a_payment_accounts_cont;
      LinearLayout accountsCont = ViewBindings.findChildViewById(rootView, id);
      if (accountsCont == null) {
        break missingId;
      }

      id = R.id.make_a_payment_continue_btn;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.make_a_payment_amount;
      CustomEditText paymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmount == null) {
        break missingId;
      }

      id = R.id.make_a_payment_date;
      TextView paymentDate = ViewBindings.findChildViewById(rootView, id);
      if (paymentDate == null) {
        break missingId;
      }

      id = R.id.make_a_payment_date_cont;
      LinearLayout paymentDateCont = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateCont == null) {
        break missingId;
      }

      id = R.id.make_a_payment_method;
      Spinner paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.make_a_payment_new_method_btn;
      Button newPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (newPaymentMethodButton == null) {
        break missingId;
      }

      id = R.id.make_a_payment_total_due;
      TextView totalDue = ViewBindings.findChildViewById(rootView, id);
      if (totalDue == null) {
        break missingId;
      }

      // Only now is the root cast; a root other than a LinearLayout throws ClassCastException.
      return new MakeAPaymentSingleAccountBinding((LinearLayout) rootView, accountsCont, continueButton, paymentAmount, paymentDate, paymentDateCont, paymentMethod, newPaymentMethodButton, totalDue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
