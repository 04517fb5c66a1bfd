/*
 * Ties the email-contact layout to typed fields so callers need no per-view lookups. Either
 * inflate overload produces the view tree and hands it to bind, which finds each required child by
 * ID and builds the immutable holder. bind stops at the first absent view and throws
 * NullPointerException naming that ID, so a binding never holds a null field. The root itself must
 * be a ContentEmptyProgressView, because bind casts it and reuses it as the progress switcher.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.MarketingBanner;

/**
 * Instances are built only through bind, so every field is set once from a single inflated tree
 * and then stays fixed.
 */
public final class FragmentEmailContactBinding implements ViewBinding {
  /**
   * Backs getRoot, and is the same object as emailProgressSwitcher.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton emailContactCancelBtn;

  @NonNull
  public final CustomButton emailContactContinue;

  @NonNull
  public final TextView emailError;

  /**
   * Not a child lookup: bind stores the root view here, so this and getRoot return the same
   * instance.
   */
  @NonNull
  public final ContentEmptyProgressView emailProgressSwitcher;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final FloatingEditText newEmail;

  @NonNull
  public final FloatingEditText newEmailReentry;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so the only way to get an instance is bind, which checks every argument first.
   */
  private FragmentEmailContactBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull Guideline centerGuideLine, @NonNull CustomButton emailContactCancelBtn,
      @NonNull CustomButton emailContactContinue, @NonNull TextView emailError,
      @NonNull ContentEmptyProgressView emailProgressSwitcher,
      @NonNull MarketingBanner marketingBanner, @NonNull FloatingEditText newEmail,
      @NonNull FloatingEditText newEmailReentry, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.centerGuideLine = centerGuideLine;
    this.emailContactCancelBtn = emailContactCancelBtn;
    this.emailContactContinue = emailContactContinue;
    this.emailError = emailError;
    this.emailProgressSwitcher = emailProgressSwitcher;
    this.marketingBanner = marketingBanner;
    this.newEmail = newEmail;
    this.newEmailReentry = newEmailReentry;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attachment is
    // always false here and handled just below. This lets bind receive the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_email_contact, parent, false);
    // With attachToParent true, parent must be non-null, or addView fails before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailContactBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // id always holds the ID being tried, so after a break it names the first missing view in
    // lookup order. With several views absent, only the earliest one checked here is reported.
    missingId: {
      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.email_contact_cancel_btn;
      CustomButton emailContactCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (emailContactCancelBtn == null) {
        break missingId;
      }

      id = R.id.email_contact_continue;
      CustomButton emailContactContinue = ViewBindings.findChildViewById(rootView, id);
      if (emailContactContinue == null) {
        break missingId;
      }

      id = R.id.email_error;
      TextView emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      // The root is used directly instead of being searched for, and this cast throws
      // ClassCastException if the root is another type.
      ContentEmptyProgressView emailProgressSwitcher = (ContentEmptyProgressView) rootView;

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.new_email;
      FloatingEditText newEmail = ViewBindings.findChildViewById(rootView, id);
      if (newEmail == null) {
        break missingId;
      }

      id = R.id.new_email_reentry;
      FloatingEditText newEmailReentry = ViewBindings.findChildViewById(rootView, id);
      if (newEmailReentry == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded, so every constructor argument is non-null.
      return new FragmentEmailContactBinding((ContentEmptyProgressView) rootView, centerGuideLine,
          emailContactCancelBtn, emailContactContinue, emailError, emailProgressSwitcher,
          marketingBanner, newEmail, newEmailReentry, scrollView);
    }
    // getResourceName gives the full package:id/name form, for example the entry for email_error
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
