/*
 * Holds the card_account_customer_details views as fields, so callers set the three texts without
 * searching the tree again. inflate creates the tree and hands it to bind, and a caller that
 * already has the tree calls bind directly. bind finds each child in turn and builds the holder
 * only when all three exist, so every field of an instance is non-null.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * The card of an account's customer: the customer's name, the account number and the service
 * address.
 */
public final class CardAccountCustomerDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountNumber;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView serviceAddress;

  private CardAccountCustomerDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountNumber, @NonNull TextView customerName,
      @NonNull TextView serviceAddress) {
    this.rootView = rootView;
    this.accountNumber = accountNumber;
    this.customerName = customerName;
    this.serviceAddress = serviceAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAccountCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height have nothing to build params from
    // and are dropped; the caller adds the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAccountCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the card itself rather than the parent; when
    // attaching is asked for, the addView below does it.
    View root = inflater.inflate(R.layout.card_account_customer_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAccountCustomerDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run account_number, customer_name, service_address. A card lacking customer_name
      // breaks out at the second lookup, with id left at R.id.customer_name for the message.
      id = R.id.account_number;
      TextView accountNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.service_address;
      TextView serviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (serviceAddress == null) {
        break missingId;
      }

      return new CardAccountCustomerDetailsBinding((LinearLayout) rootView, accountNumber,
          customerName, serviceAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
