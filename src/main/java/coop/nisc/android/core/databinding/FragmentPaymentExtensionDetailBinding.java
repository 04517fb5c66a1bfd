/*
 * Binds the payment extension detail layout, a ScrollView root holding an account details label
 * and an installments container, to typed fields. The inflate overloads defer to bind, which
 * requires both children and otherwise throws, naming the first one missing.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentPaymentExtensionDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountDetailsLabel;

  @NonNull
  public final LinearLayout installmentsContainer;

  /**
   * Holds the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentPaymentExtensionDetailBinding(@NonNull ScrollView rootView,
      @NonNull TextView accountDetailsLabel, @NonNull LinearLayout installmentsContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.accountDetailsLabel = accountDetailsLabel;
    this.installmentsContainer = installmentsContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentExtensionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentExtensionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the layout root comes back for bind. Attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_extension_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentExtensionDetailBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that a break reports the child that was not found. For
    // example, if the label exists but the container does not, the message names
    // installments_container.
    missingId: {
      id = R.id.account_details_label;
      TextView accountDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsLabel == null) {
        break missingId;
      }

      id = R.id.installments_container;
      LinearLayout installmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (installmentsContainer == null) {
        break missingId;
      }

      // Cast rather than looked up because the scroll view is the root itself; a root of another
      // type throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentPaymentExtensionDetailBinding((ScrollView) rootView, accountDetailsLabel,
          installmentsContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
