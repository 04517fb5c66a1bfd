/*
 * Holds typed references to the views of the automatic billing layout, so callers reach them
 * through fields instead of repeated lookups. A caller gets an instance from inflate, which builds
 * the layout and hands its root to bind, or from bind directly with a view tree that already
 * exists. bind looks up each required child by resource ID in a fixed order and stops at the first
 * one that is absent, so a returned binding never has a null field. The root is a ScrollView, and
 * the scrollView field refers to that same root object.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ListButtonContainer;

/**
 * The view fields are final and set once by the private constructor, which within this class only
 * bind calls.
 */
public final class FragmentAutomaticBillingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the top of the inflated tree.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView autoPayDisplayText;

  @NonNull
  public final ListButtonContainer autoPayModifyContainer;

  @NonNull
  public final ListButton disableAutoPayBtn;

  @NonNull
  public final ListButton modifyExistingPaymentMethodBtn;

  @NonNull
  public final TextView modifyExistingPaymentMethodLbl;

  @NonNull
  public final CardView modifyPaymentMethodCardview;

  @NonNull
  public final LinearLayout paymentMethodContainer;

  @NonNull
  public final ContentEmptyProgressView paymentMethodHolderProgressView;

  @NonNull
  public final TextView replaceExistingPaymentMethodLbl;

  @NonNull
  public final RecyclerView replacePaymentMethodHolder;

  /**
   * Same object as rootView; bind casts the root to fill it rather than searching for a child.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentAutomaticBillingBinding(@NonNull ScrollView rootView,
      @NonNull TextView autoPayDisplayText, @NonNull ListButtonContainer autoPayModifyContainer,
      @NonNull ListButton disableAutoPayBtn, @NonNull ListButton modifyExistingPaymentMethodBtn,
      @NonNull TextView modifyExistingPaymentMethodLbl,
      @NonNull CardView modifyPaymentMethodCardview, @NonNull LinearLayout paymentMethodContainer,
      @NonNull ContentEmptyProgressView paymentMethodHolderProgressView,
      @NonNull TextView replaceExistingPaymentMethodLbl,
      @NonNull RecyclerView replacePaymentMethodHolder, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.autoPayDisplayText = autoPayDisplayText;
    this.autoPayModifyContainer = autoPayModifyContainer;
    this.disableAutoPayBtn = disableAutoPayBtn;
    this.modifyExistingPaymentMethodBtn = modifyExistingPaymentMethodBtn;
    this.modifyExistingPaymentMethodLbl = modifyExistingPaymentMethodLbl;
    this.modifyPaymentMethodCardview = modifyPaymentMethodCardview;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodHolderProgressView = paymentMethodHolderProgressView;
    this.replaceExistingPaymentMethodLbl = replaceExistingPaymentMethodLbl;
    this.replacePaymentMethodHolder = replacePaymentMethodHolder;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutomaticBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is not attached anywhere, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutomaticBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching, so the inflater returns the layout's own
    // root rather than the parent; the parent is still passed so the inflater can build matching
    // layout parameters. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_automatic_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAutomaticBillingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource ID in id before searching, so a break out of this block
    // leaves id naming the missing view. The checks run in the order written, so only the first
    // absent child is reported even if several are missing. Lookups search the children of
    // rootView.
    missingId: {
      id = R.id.auto_pay_display_text;
      TextView autoPayDisplayText = ViewBindings.findChildViewById(rootView, id);
      if (autoPayDisplayText == null) {
        break missingId;
      }

      id = R.id.auto_pay_modify_container;
      ListButtonContainer autoPayModifyContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoPayModifyContainer == null) {
        break missingId;
      }

      id = R.id.disable_auto_pay_btn;
      ListButton disableAutoPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (disableAutoPayBtn == null) {
        break missingId;
      }

      id = R.id.modify_existing_payment_method_btn;
      ListButton modifyExistingPaymentMethodBtn = ViewBindings.findChildViewById(rootView, id);
      if (modifyExistingPaymentMethodBtn == null) {
        break missingId;
      }

      id = R.id.modify_existing_payment_method_lbl;
      TextView modifyExistingPaymentMethodLbl = ViewBindings.findChildViewById(rootView, id);
      if (modifyExistingPaymentMethodLbl == null) {
        break missingId;
      }

      id = R.id.modify_payment_method_cardview;
      CardView modifyPaymentMethodCardview = ViewBindings.findChildViewById(rootView, id);
      if (modifyPaymentMethodCardview == null) {
        break missingId;
      }

      id = R.id.payment_method_container;
      LinearLayout paymentMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.payment_method_holder_progress_view;
      ContentEmptyProgressView paymentMethodHolderProgressView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodHolderProgressView == null) {
        break missingId;
      }

      id = R.id.replace_existing_payment_method_lbl;
      TextView replaceExistingPaymentMethodLbl = ViewBindings.findChildViewById(rootView, id);
      if (replaceExistingPaymentMethodLbl == null) {
        break missingId;
      }

      id = R.id.replace_payment_method_holder;
      RecyclerView replacePaymentMethodHolder = ViewBindings.findChildViewById(rootView, id);
      if (replacePaymentMethodHolder == null) {
        break missingId;
      }

      // The root itself serves as the scrollView field; this cast, and the one in the next
      // statement, throw ClassCastException if bind is given a view that is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentAutomaticBillingBinding((ScrollView) rootView, autoPayDisplayText,
          autoPayModifyContainer, disableAutoPayBtn, modifyExistingPaymentMethodBtn,
          modifyExistingPaymentMethodLbl, modifyPaymentMethodCardview, paymentMethodContainer,
          paymentMethodHolderProgressView, replaceExistingPaymentMethodLbl,
          replacePaymentMethodHolder, scrollView);
    }
    // Reached only through a break; turns the numeric ID into its resource name so the message
    // says which view the layout lacks, for example a name ending in id/auto_pay_display_text when
    // that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
