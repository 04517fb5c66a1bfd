/*
 * Binds the payment layout, whose root is a SwipeRefreshLayout holding a scroll view, prepaid
 * header and containers, and three included sub-layouts. Prepaid and postpaid accounts each have
 * their own included sub-layout. inflate creates the tree and calls bind, which looks up each
 * required child by ID, wraps each included container in its own binding class, and then builds
 * the holder. The first absent view stops bind with a NullPointerException naming that ID.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentMakeAPaymentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * A nested binding built from the view with ID multiple_prepaid_container, so prepaid views for
   * several accounts are reached through it.
   */
  @NonNull
  public final MakeAPaymentMultiplePrepaidAccountBinding multiplePrepaidContainer;

  /**
   * Nested binding for the view with ID postpaid_container. It is built with
   * MakeAPaymentSingleAccountBinding, a different class from the single prepaid container's.
   */
  @NonNull
  public final MakeAPaymentSingleAccountBinding postpaidContainer;

  @NonNull
  public final LinearLayout prepaidAccountDetailsBalanceCont;

  @NonNull
  public final TextView prepaidAccountsHeader;

  @NonNull
  public final LinearLayout prepaidContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MakeAPaymentSinglePrepaidAccountBinding singlePrepaidContainer;

  /**
   * bind stores the root here, so swipeContainer and getRoot return the same SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentMakeAPaymentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MakeAPaymentMultiplePrepaidAccountBinding multiplePrepaidContainer,
      @NonNull MakeAPaymentSingleAccountBinding postpaidContainer,
      @NonNull LinearLayout prepaidAccountDetailsBalanceCont, @NonNull TextView prepaidAccountsHeader,
      @NonNull LinearLayout prepaidContainer, @NonNull ScrollView scrollView,
      @NonNull MakeAPaymentSinglePrepaidAccountBinding singlePrepaidContainer,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.multiplePrepaidContainer = multiplePrepaidContainer;
    this.postpaidContainer = postpaidContainer;
    this.prepaidAccountDetailsBalanceCont = prepaidAccountDetailsBalanceCont;
    this.prepaidAccountsHeader = prepaidAccountsHeader;
    this.prepaidContainer = prepaidContainer;
    this.scrollView = scrollView;
    this.singlePrepaidContainer = singlePrepaidContainer;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMakeAPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMakeAPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below, and only when requested
    // with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_make_a_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMakeAPaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // A break leaves id set to the ID that failed, so the lookup order decides which missing view
    // is reported.
    missingId: {
      id = R.id.multiple_prepaid_container;
      // Kept as a plain View because only the binding wrapped around it is stored.
      View multipleServicePrepaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (multipleServicePrepaidContainer == null) {
        break missingId;
      }
      // Runs before the postpaid lookup, so an exception from this nested bind ends bind before
      // later views are checked.
      MakeAPaymentMultiplePrepaidAccountBinding binding_multipleServicePrepaidContainer = MakeAPaymentMultiplePrepaidAccountBinding.bind(multipleServicePrepaidContainer);

      id = R.id.postpaid_container;
      View postpaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (postpaidContainer == null) {
        break missingId;
      }
      // Despite the local's name, this is the binding stored in the postpaidContainer field.
      MakeAPaymentSingleAccountBinding binding_postpaidContainerV2 = MakeAPaymentSingleAccountBinding.bind(postpaidContainer);

      id = R.id.prepaid_account_details_balance_cont;
      LinearLayout prepaidAccountDetailsBalanceCont = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccountDetailsBalanceCont == null) {
        break missingId;
      }

      id = R.id.prepaid_accounts_header;
      TextView prepaidAccountsHeader = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccountsHeader == null) {
        break missingId;
      }

      id = R.id.prepaid_container;
      LinearLayout prepaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (prepaidContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.single_prepaid_container;
      View singlePrepaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (singlePrepaidContainer == null) {
        break missingId;
      }
      MakeAPaymentSinglePrepaidAccountBinding binding_singlePrepaidContainer = MakeAPaymentSinglePrepaidAccountBinding.bind(singlePrepaidContainer);

      // The root is cast directly, not looked up, and throws ClassCastException if the layout root
      // is not a SwipeRefreshLayout.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      // The arguments follow the field order, with the three nested bindings in the positions of
      // the multiple prepaid, postpaid and single prepaid containers.
      return new FragmentMakeAPaymentBinding((SwipeRefreshLayout) rootView,
          binding_multipleServicePrepaidContainer, binding_postpaidContainerV2,
          prepaidAccountDetailsBalanceCont, prepaidAccountsHeader, prepaidContainer, scrollView,
          binding_singlePrepaidContainer, swipeContainer);
    }
    // Resolves the failing ID to its package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
