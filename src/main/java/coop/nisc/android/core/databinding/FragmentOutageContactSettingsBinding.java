/*
 * Binds the outage contact settings layout, whose root is a ContentEmptyProgressView, to typed
 * fields for its callback section, contacts container, one-time callback number input,
 * store-number switch, cancel and continue buttons and the surrounding labels. Callers get an
 * instance from either inflate overload or from bind on an existing view. All three paths end in
 * bind, which looks up every required child in a fixed order and either returns a fully populated
 * binding or throws. Fields are final and set once in the private constructor, so they cannot be
 * pointed at other views later.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.CustomSwitch;
import coop.nisc.android.core.ui.widget.FloatingEditText;

public final class FragmentOutageContactSettingsBinding implements ViewBinding {
  /**
   * Holds the same object as progressSwitcher, since bind takes both from the root view.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final LinearLayout callbackSection;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final TextView contactSettingsReviewHeader;

  @NonNull
  public final LinearLayout contactsContainer;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView noContactsTextView;

  @NonNull
  public final FloatingEditText onetimeCallbackNumber;

  @NonNull
  public final CustomButton outageContactSettingsCancel;

  @NonNull
  public final CustomButton outageContactSettingsContinue;

  /**
   * Not looked up by id: bind casts the root itself, so this field and getRoot return the same
   * view.
   */
  @NonNull
  public final ContentEmptyProgressView progressSwitcher;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomSwitch storeOnetimeNumber;

  /**
   * Private, so instances come only from bind, after every child has been checked for null.
   */
  private FragmentOutageContactSettingsBinding(
      @NonNull ContentEmptyProgressView rootView, @NonNull LinearLayout callbackSection,
      @NonNull Guideline centerGuideLine, @NonNull TextView contactSettingsReviewHeader,
      @NonNull LinearLayout contactsContainer, @NonNull TextView disclaimer,
      @NonNull View divider, @NonNull TextView noContactsTextView,
      @NonNull FloatingEditText onetimeCallbackNumber,
      @NonNull CustomButton outageContactSettingsCancel,
      @NonNull CustomButton outageContactSettingsContinue,
      @NonNull ContentEmptyProgressView progressSwitcher, @NonNull ScrollView scrollView,
      @NonNull CustomSwitch storeOnetimeNumber) {
    this.rootView = rootView;
    this.callbackSection = callbackSection;
    this.centerGuideLine = centerGuideLine;
    this.contactSettingsReviewHeader = contactSettingsReviewHeader;
    this.contactsContainer = contactsContainer;
    this.disclaimer = disclaimer;
    this.divider = divider;
    this.noContactsTextView = noContactsTextView;
    this.onetimeCallbackNumber = onetimeCallbackNumber;
    this.outageContactSettingsCancel = outageContactSettingsCancel;
    this.outageContactSettingsContinue = outageContactSettingsContinue;
    this.progressSwitcher = progressSwitcher;
    this.scrollView = scrollView;
    this.storeOnetimeNumber = storeOnetimeNumber;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the inflated root gets no layout params from a
   * parent.
   */
  @NonNull
  public static FragmentOutageContactSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutageContactSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflating with true would return parent
    // instead of the layout root, and bind needs the root. A true attachToParent therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_outage_contact_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutageContactSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup, so breaking out leaves id on the first missing
    // view. For example, if callback_section is found but center_guide_line is not, the block
    // exits with id equal to R.id.center_guide_line and the exception names that resource.
    missingId: {
      id = R.id.callback_section;
      LinearLayout callbackSection = ViewBindings.findChildViewById(rootView, id);
      if (callbackSection == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.contact_settings_review_header;
      TextView contactSettingsReviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactSettingsReviewHeader == null) {
        break missingId;
      }

      id = R.id.contacts_container;
      LinearLayout contactsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactsContainer == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.no_contacts_text_view;
      TextView noContactsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noContactsTextView == null) {
        break missingId;
      }

      id = R.id.onetime_callback_number;
      FloatingEditText onetimeCallbackNumber = ViewBindings.findChildViewById(rootView, id);
      if (onetimeCallbackNumber == null) {
        break missingId;
      }

      id = R.id.outage_contact_settings_cancel;
      CustomButton outageContactSettingsCancel = ViewBindings.findChildViewById(rootView, id);
      if (outageContactSettingsCancel == null) {
        break missingId;
      }

      id = R.id.outage_contact_settings_continue;
      CustomButton outageContactSettingsContinue = ViewBindings.findChildViewById(rootView, id);
      if (outageContactSettingsContinue == null) {
        break missingId;
      }

      // The root doubles as progressSwitcher, so no lookup or id change happens here and it can
      // never be the missing view. A root of another type throws ClassCastException at this cast.
      ContentEmptyProgressView progressSwitcher = (ContentEmptyProgressView) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.store_onetime_number;
      CustomSwitch storeOnetimeNumber = ViewBindings.findChildViewById(rootView, id);
      if (storeOnetimeNumber == null) {
        break missingId;
      }

      // The root is cast again for the constructor; by this point the progressSwitcher cast has
      // already confirmed its type.
      return new FragmentOutageContactSettingsBinding((ContentEmptyProgressView) rootView,
          callbackSection, centerGuideLine, contactSettingsReviewHeader, contactsContainer,
          disclaimer, divider, noContactsTextView, onetimeCallbackNumber,
          outageContactSettingsCancel, outageContactSettingsContinue, progressSwitcher, scrollView,
          storeOnetimeNumber);
    }
    // Reached only after a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
