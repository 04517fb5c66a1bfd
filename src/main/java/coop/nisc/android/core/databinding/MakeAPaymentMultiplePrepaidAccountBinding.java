/*
 * Gives the container of several prepaid accounts as a field. inflate builds the tree and passes
 * it to bind. bind needs the single child and builds the holder only when it is found; otherwise
 * it throws naming its id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds R.layout.make_a_payment_multiple_prepaid_account: several prepaid accounts on the make-a-payment screen.
 */
public final class MakeAPaymentMultiplePrepaidAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is named prepaidAccountsList, but its id is multiple_prepaid_accounts_list, as bind
   * shows.
   */
  @NonNull
  public final LinearLayout prepaidAccountsList;

  private MakeAPaymentMultiplePrepaidAccountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout prepaidAccountsList) {
    this.rootView = rootView;
    this.prepaidAccountsList = prepaidAccountsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeAPaymentMultiplePrepaidAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MakeAPaymentMultiplePrepaidAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows the parent's layout params; the returned view is always this
    // layout's root, whether or not it is added below.
    View root = inflater.inflate(R.layout.make_a_payment_multiple_prepaid_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeAPaymentMultiplePrepaidAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.multiple_prepaid_accounts_list;
      LinearLayout prepaidAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccountsList == null) {
        break missingId;
      }

      // Both are LinearLayouts: the child's type was checked by the assignment above, and the root
      // is cast here, throwing ClassCastException if it is another class.
      return new MakeAPaymentMultiplePrepaidAccountBinding((LinearLayout) rootView, prepaidAccountsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
