/*
 * Wraps one prepaid account row: its LinearLayout root and the single text view under it. Both
 * inflate methods build the layout and pass the root to bind. bind looks the view up under that
 * root and either builds the holder or throws with the id it could not find.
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
 * Binds R.layout.make_a_payment_single_prepaid_account: one prepaid account on the make-a-payment screen.
 */
public final class MakeAPaymentSinglePrepaidAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prepaidAccount;

  private MakeAPaymentSinglePrepaidAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView prepaidAccount) {
    this.rootView = rootView;
    this.prepaidAccount = prepaidAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeAPaymentSinglePrepaidAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MakeAPaymentSinglePrepaidAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it, and the
    // next step does the attaching. A true flag therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.make_a_payment_single_prepaid_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeAPaymentSinglePrepaidAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The view is searched for beneath the root, not on the root itself. If it is absent, id
      // still holds this value when the block is left, so the message below can name it.
      id = R.id.single_prepaid_account;
      TextView prepaidAccount = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccount == null) {
        break missingId;
      }

      return new MakeAPaymentSinglePrepaidAccountBinding((LinearLayout) rootView, prepaidAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
