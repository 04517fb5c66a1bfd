/*
 * Binds the edit_normal_settings_view layout, whose root is a ContentEmptyProgressView. Its
 * children include an account details card and label, a ScrollView, and three groups of views for
 * email, ivr and sms. Both inflate overloads end in bind, which resolves fifteen children by id in
 * a fixed order and throws on the first missing one. The root is exposed both by getRoot and as
 * messengerDataLoadingIndicator, so those two return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class EditNormalSettingsViewBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final CardView accountDetailsCard;

  @NonNull
  public final TextView accountDetailsLabel;

  @NonNull
  public final LinearLayout emailCont;

  @NonNull
  public final LinearLayout emailContacts;

  @NonNull
  public final TextView emailHeader;

  /**
   * One of four views per channel group. email, ivr and sms each have a LinearLayout container, a
   * LinearLayout of contacts, a TextView header and a LinearLayout for varies.
   */
  @NonNull
  public final LinearLayout emailVaries;

  @NonNull
  public final LinearLayout ivrCont;

  @NonNull
  public final LinearLayout ivrContacts;

  @NonNull
  public final TextView ivrHeader;

  @NonNull
  public final LinearLayout ivrVaries;

  /**
   * Not a child lookup: bind assigns the root view here, so this field and getRoot hold the same
   * ContentEmptyProgressView.
   */
  @NonNull
  public final ContentEmptyProgressView messengerDataLoadingIndicator;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout smsCont;

  @NonNull
  public final LinearLayout smsContacts;

  @NonNull
  public final TextView smsHeader;

  @NonNull
  public final LinearLayout smsVaries;

  /**
   * Takes seventeen views in an order that matches the field list. bind is the only caller, so the
   * argument order there and the parameter order here must agree whenever a view is added or
   * removed.
   */
  private EditNormalSettingsViewBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull CardView accountDetailsCard, @NonNull TextView accountDetailsLabel,
      @NonNull LinearLayout emailCont, @NonNull LinearLayout emailContacts,
      @NonNull TextView emailHeader, @NonNull LinearLayout emailVaries,
      @NonNull LinearLayout ivrCont, @NonNull LinearLayout ivrContacts,
      @NonNull TextView ivrHeader, @NonNull LinearLayout ivrVaries,
      @NonNull ContentEmptyProgressView messengerDataLoadingIndicator,
      @NonNull ScrollView scrollView, @NonNull LinearLayout smsCont,
      @NonNull LinearLayout smsContacts, @NonNull TextView smsHeader,
      @NonNull LinearLayout smsVaries) {
    this.rootView = rootView;
    this.accountDetailsCard = accountDetailsCard;
    this.accountDetailsLabel = accountDetailsLabel;
    this.emailCont = emailCont;
    this.emailContacts = emailContacts;
    this.emailHeader = emailHeader;
    this.emailVaries = emailVaries;
    this.ivrCont = ivrCont;
    this.ivrContacts = ivrContacts;
    this.ivrHeader = ivrHeader;
    this.ivrVaries = ivrVaries;
    this.messengerDataLoadingIndicator = messengerDataLoadingIndicator;
    this.scrollView = scrollView;
    this.smsCont = smsCont;
    this.smsContacts = smsContacts;
    this.smsHeader = smsHeader;
    this.smsVaries = smsVaries;
  }

  /**
   * Returns the ContentEmptyProgressView passed to bind, not the scrollView field.
   */
  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditNormalSettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditNormalSettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root instead of the parent. With
    // attachToParent true, the root is then added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.edit_normal_settings_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditNormalSettingsViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing only the first in this
      // sequence is reported.
      id = R.id.account_details_card;
      CardView accountDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsCard == null) {
        break missingId;
      }

      id = R.id.account_details_label;
      TextView accountDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsLabel == null) {
        break missingId;
      }

      id = R.id.email_cont;
      LinearLayout emailCont = ViewBindings.findChildViewById(rootView, id);
      if (emailCont == null) {
        break missingId;
      }

      id = R.id.email_contacts;
      LinearLayout emailContacts = ViewBindings.findChildViewById(rootView, id);
      if (emailContacts == null) {
        break missingId;
      }

      // The header ids use camel case, unlike the snake_case ids around them, so the layout must
      // define emailHeader, ivrHeader and smsHeader with exactly that spelling.
      id = R.id.emailHeader;
      TextView emailHeader = ViewBindings.findChildViewById(rootView, id);
      if (emailHeader == null) {
        break missingId;
      }

      id = R.id.email_varies;
      LinearLayout emailVaries = ViewBindings.findChildViewById(rootView, id);
      if (emailVaries == null) {
        break missingId;
      }

      id = R.id.ivr_cont;
      LinearLayout ivrCont = ViewBindings.findChildViewById(rootView, id);
      if (ivrCont == null) {
        break missingId;
      }

      id = R.id.ivr_contacts;
      LinearLayout ivrContacts = ViewBindings.findChildViewById(rootView, id);
      if (ivrContacts == null) {
        break missingId;
      }

      id = R.id.ivrHeader;
      TextView ivrHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivrHeader == null) {
        break missingId;
      }

      id = R.id.ivr_varies;
      LinearLayout ivrVaries = ViewBindings.findChildViewById(rootView, id);
      if (ivrVaries == null) {
        break missingId;
      }

      // The child lookup does not search the root, so the root is taken by cast. A root of any
      // other type throws ClassCastException here, before scroll_view is checked.
      ContentEmptyProgressView messengerDataLoadingIndicator = (ContentEmptyProgressView) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sms_cont;
      LinearLayout smsCont = ViewBindings.findChildViewById(rootView, id);
      if (smsCont == null) {
        break missingId;
      }

      id = R.id.sms_contacts;
      LinearLayout smsContacts = ViewBindings.findChildViewById(rootView, id);
      if (smsContacts == null) {
        break missingId;
      }

      id = R.id.smsHeader;
      TextView smsHeader = ViewBindings.findChildViewById(rootView, id);
      if (smsHeader == null) {
        break missingId;
      }

      id = R.id.sms_varies;
      LinearLayout smsVaries = ViewBindings.findChildViewById(rootView, id);
      if (smsVaries == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null views.
      return new EditNormalSettingsViewBinding((ContentEmptyProgressView) rootView,
          accountDetailsCard, accountDetailsLabel, emailCont, emailContacts, emailHeader,
          emailVaries, ivrCont, ivrContacts, ivrHeader, ivrVaries, messengerDataLoadingIndicator,
          scrollView, smsCont, smsContacts, smsHeader, smsVaries);
    }
    // Example: if every view up to ivr_varies exists but scroll_view does not, id holds
    // R.id.scroll_view once the cast succeeds, and the exception message carries that resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
