/*
 * Binds the settings layout, a ScrollView root with 35 required child views, to typed final
 * fields. Callers then reach text rows, dividers, input fields, a custom switch and two linear
 * containers without casting. Both inflate overloads inflate the layout and pass its root to bind,
 * which looks up every child by id in alphabetical order of field name and only then constructs
 * the binding. The first id that cannot be found stops the lookup and is reported in a
 * NullPointerException, and nothing is built in that case.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomSwitch;
import coop.nisc.android.core.ui.widget.FloatingEditText;

public final class SettingsBinding implements ViewBinding {
  /**
   * This field is private and exposed only through getRoot, which returns it typed as ScrollView
   * rather than as a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutNisc;

  @NonNull
  public final View aboutNiscDivider;

  @NonNull
  public final TextView acknowledgements;

  @NonNull
  public final TextView additionalUsers;

  @NonNull
  public final View additionalUsersDivider;

  /**
   * A RelativeLayout holding the auto sign-out row. autoSignOutSwitch is looked up separately from
   * the root, not from inside this container.
   */
  @NonNull
  public final RelativeLayout autoSignOutContainer;

  @NonNull
  public final View autoSignOutDivider;

  /**
   * Declared as CustomSwitch. If the view with this id were another class, the assignment in bind
   * would throw ClassCastException.
   */
  @NonNull
  public final CustomSwitch autoSignOutSwitch;

  @NonNull
  public final TextView clearCache;

  @NonNull
  public final View contactInformationDivider;

  @NonNull
  public final TextView contactMethods;

  /**
   * A plain EditText, unlike identity, which is the app's FloatingEditText.
   */
  @NonNull
  public final EditText email;

  /**
   * Required here just as in the non-member layout, so bind fails if the settings layout lacks
   * git_branch.
   */
  @NonNull
  public final TextView gitBranch;

  @NonNull
  public final FloatingEditText identity;

  @NonNull
  public final TextView manageNotifications;

  @NonNull
  public final View manageNotificationsDivider;

  @NonNull
  public final View meterDescriptionDivider;

  @NonNull
  public final TextView meterDescriptions;

  @NonNull
  public final TextView paperlessBilling;

  @NonNull
  public final View paperlessBillingDivider;

  @NonNull
  public final TextView privacyPolicy;

  /**
   * providerGroupContainer and providersContainer are two LinearLayouts with near-identical names.
   * They are distinct ids and distinct fields, so keep them apart when editing.
   */
  @NonNull
  public final LinearLayout providerGroupContainer;

  @NonNull
  public final LinearLayout providersContainer;

  @NonNull
  public final TextView registeredAccounts;

  @NonNull
  public final View registeredAccountsDivider;

  @NonNull
  public final TextView security;

  @NonNull
  public final View securityDivider;

  /**
   * An EditText paired in name with the TextView serviceProviderLbl. Both ids must be present.
   */
  @NonNull
  public final EditText serviceProvider;

  @NonNull
  public final TextView serviceProviderLbl;

  @NonNull
  public final TextView signOut;

  @NonNull
  public final TextView storedPaymentAccounts;

  @NonNull
  public final View storedPaymentDivider;

  @NonNull
  public final TextView updateAddress;

  @NonNull
  public final View updateAddressDivider;

  /**
   * versionText is the last field and the last lookup, and both the constructor and bind end with
   * it.
   */
  @NonNull
  public final TextView versionText;

  /**
   * Takes the root and all 35 children positionally. Many share the types TextView or View, so the
   * compiler cannot catch two swapped arguments, and the order here must match the call in bind.
   */
  private SettingsBinding(@NonNull ScrollView rootView, @NonNull TextView aboutNisc,
      @NonNull View aboutNiscDivider, @NonNull TextView acknowledgements,
      @NonNull TextView additionalUsers, @NonNull View additionalUsersDivider,
      @NonNull RelativeLayout autoSignOutContainer, @NonNull View autoSignOutDivider,
      @NonNull CustomSwitch autoSignOutSwitch, @NonNull TextView clearCache,
      @NonNull View contactInformationDivider, @NonNull TextView contactMethods,
      @NonNull EditText email, @NonNull TextView gitBranch, @NonNull FloatingEditText identity,
      @NonNull TextView manageNotifications, @NonNull View manageNotificationsDivider,
      @NonNull View meterDescriptionDivider, @NonNull TextView meterDescriptions,
      @NonNull TextView paperlessBilling, @NonNull View paperlessBillingDivider,
      @NonNull TextView privacyPolicy, @NonNull LinearLayout providerGroupContainer,
      @NonNull LinearLayout providersContainer, @NonNull TextView registeredAccounts,
      @NonNull View registeredAccountsDivider, @NonNull TextView security,
      @NonNull View securityDivider, @NonNull EditText serviceProvider,
      @NonNull TextView serviceProviderLbl, @NonNull TextView signOut,
      @NonNull TextView storedPaymentAccounts, @NonNull View storedPaymentDivider,
      @NonNull TextView updateAddress, @NonNull View updateAddressDivider,
      @NonNull TextView versionText) {
    // Each argument is stored as is. No field is checked again here, because bind only calls this
    // once every lookup has returned non-null.
    this.rootView = rootView;
    this.aboutNisc = aboutNisc;
    this.aboutNiscDivider = aboutNiscDivider;
    this.acknowledgements = acknowledgements;
    this.additionalUsers = additionalUsers;
    this.additionalUsersDivider = additionalUsersDivider;
    this.autoSignOutContainer = autoSignOutContainer;
    this.autoSignOutDivider = autoSignOutDivider;
    this.autoSignOutSwitch = autoSignOutSwitch;
    this.clearCache = clearCache;
    this.contactInformationDivider = contactInformationDivider;
    this.contactMethods = contactMethods;
    this.email = email;
    this.gitBranch = gitBranch;
    this.identity = identity;
    this.manageNotifications = manageNotifications;
    this.manageNotificationsDivider = manageNotificationsDivider;
    this.meterDescriptionDivider = meterDescriptionDivider;
    this.meterDescriptions = meterDescriptions;
    this.paperlessBilling = paperlessBilling;
    this.paperlessBillingDivider = paperlessBillingDivider;
    this.privacyPolicy = privacyPolicy;
    this.providerGroupContainer = providerGroupContainer;
    this.providersContainer = providersContainer;
    this.registeredAccounts = registeredAccounts;
    this.registeredAccountsDivider = registeredAccountsDivider;
    this.security = security;
    this.securityDivider = securityDivider;
    this.serviceProvider = serviceProvider;
    this.serviceProviderLbl = serviceProviderLbl;
    this.signOut = signOut;
    this.storedPaymentAccounts = storedPaymentAccounts;
    this.storedPaymentDivider = storedPaymentDivider;
    this.updateAddress = updateAddress;
    this.updateAddressDivider = updateAddressDivider;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. Attaching is done by the explicit addView
    // below.
    View root = inflater.inflate(R.layout.settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws after the view has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so on a break it still holds the id that came back null.
    int id;
    // In this labeled block, any failed lookup breaks to the code after it and skips construction.
    // Lookups run in alphabetical order of field name, so when several ids are absent the first in
    // that order is reported. For example, if email and sign_out are both missing, email is found
    // missing first and is the one named.
    missingId: {
      id = R.id.about_nisc;
      // findChildViewById searches below rootView and returns the view already typed as the local
      // variable's class.
      TextView aboutNisc = ViewBindings.findChildViewById(rootView, id);
      if (aboutNisc == null) {
        break missingId;
      }

      id = R.id.about_nisc_divider;
      View aboutNiscDivider = ViewBindings.findChildViewById(rootView, id);
      if (aboutNiscDivider == null) {
        break missingId;
      }

      id = R.id.acknowledgements;
      TextView acknowledgements = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgements == null) {
        break missingId;
      }

      id = R.id.additional_users;
      TextView additionalUsers = ViewBindings.findChildViewById(rootView, id);
      if (additionalUsers == null) {
        break missingId;
      }

      id = R.id.additional_users_divider;
      View additionalUsersDivider = ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersDivider == null) {
        break missingId;
      }

      id = R.id.auto_sign_out_container;
      // The declared type matters for each lookup. A view of the wrong class under this id raises
      // ClassCastException at this assignment, not the NullPointerException below.
      RelativeLayout autoSignOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoSignOutContainer == null) {
        break missingId;
      }

      id = R.id.auto_sign_out_divider;
      View autoSignOutDivider = ViewBindings.findChildViewById(rootView, id);
      if (autoSignOutDivider == null) {
        break missingId;
      }

      id = R.id.auto_sign_out_switch;
      // Looked up from rootView directly, independent of the autoSignOutContainer found just
      // above.
      CustomSwitch autoSignOutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSignOutSwitch == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.contact_information_divider;
      View contactInformationDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactInformationDivider == null) {
        break missingId;
      }

      id = R.id.contact_methods;
      TextView contactMethods = ViewBindings.findChildViewById(rootView, id);
      if (contactMethods == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.git_branch;
      TextView gitBranch = ViewBindings.findChildViewById(rootView, id);
      if (gitBranch == null) {
        break missingId;
      }

      id = R.id.identity;
      // The lookup target must be a FloatingEditText for this assignment to succeed.
      FloatingEditText identity = ViewBindings.findChildViewById(rootView, id);
      if (identity == null) {
        break missingId;
      }

      id = R.id.manage_notifications;
      TextView manageNotifications = ViewBindings.findChildViewById(rootView, id);
      if (manageNotifications == null) {
        break missingId;
      }

      id = R.id.manage_notifications_divider;
      View manageNotificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (manageNotificationsDivider == null) {
        break missingId;
      }

      id = R.id.meter_description_divider;
      // meter_description_divider comes before meter_descriptions because, in the field names,
      // uppercase D sorts before lowercase s.
      View meterDescriptionDivider = ViewBindings.findChildViewById(rootView, id);
      if (meterDescriptionDivider == null) {
        break missingId;
      }

      id = R.id.meter_descriptions;
      TextView meterDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (meterDescriptions == null) {
        break missingId;
      }

      id = R.id.paperless_billing;
      TextView paperlessBilling = ViewBindings.findChildViewById(rootView, id);
      if (paperlessBilling == null) {
        break missingId;
      }

      id = R.id.paperless_billing_divider;
      View paperlessBillingDivider = ViewBindings.findChildViewById(rootView, id);
      if (paperlessBillingDivider == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.provider_group_container;
      // provider_group_container comes before providers_container for the same reason: uppercase G
      // sorts before lowercase s.
      LinearLayout providerGroupContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerGroupContainer == null) {
        break missingId;
      }

      id = R.id.providers_container;
      LinearLayout providersContainer = ViewBindings.findChildViewById(rootView, id);
      if (providersContainer == null) {
        break missingId;
      }

      id = R.id.registered_accounts;
      TextView registeredAccounts = ViewBindings.findChildViewById(rootView, id);
      if (registeredAccounts == null) {
        break missingId;
      }

      id = R.id.registered_accounts_divider;
      View registeredAccountsDivider = ViewBindings.findChildViewById(rootView, id);
      if (registeredAccountsDivider == null) {
        break missingId;
      }

      id = R.id.security;
      TextView security = ViewBindings.findChildViewById(rootView, id);
      if (security == null) {
        break missingId;
      }

      id = R.id.security_divider;
      View securityDivider = ViewBindings.findChildViewById(rootView, id);
      if (securityDivider == null) {
        break missingId;
      }

      id = R.id.service_provider;
      EditText serviceProvider = ViewBindings.findChildViewById(rootView, id);
      if (serviceProvider == null) {
        break missingId;
      }

      id = R.id.service_provider_lbl;
      TextView serviceProviderLbl = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderLbl == null) {
        break missingId;
      }

      id = R.id.sign_out;
      TextView signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.stored_payment_accounts;
      TextView storedPaymentAccounts = ViewBindings.findChildViewById(rootView, id);
      if (storedPaymentAccounts == null) {
        break missingId;
      }

      id = R.id.stored_payment_divider;
      View storedPaymentDivider = ViewBindings.findChildViewById(rootView, id);
      if (storedPaymentDivider == null) {
        break missingId;
      }

      id = R.id.update_address;
      TextView updateAddress = ViewBindings.findChildViewById(rootView, id);
      if (updateAddress == null) {
        break missingId;
      }

      id = R.id.update_address_divider;
      View updateAddressDivider = ViewBindings.findChildViewById(rootView, id);
      if (updateAddressDivider == null) {
        break missingId;
      }

      id = R.id.version_text;
      // This is the last required lookup, so reaching the constructor means all 35 children were
      // found.
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The ScrollView cast runs only after every lookup has succeeded. A root of another type
      // therefore fails here with ClassCastException, not with the missing-id message.
      return new SettingsBinding((ScrollView) rootView, aboutNisc, aboutNiscDivider, acknowledgements,
          additionalUsers, additionalUsersDivider, autoSignOutContainer, autoSignOutDivider,
          autoSignOutSwitch, clearCache, contactInformationDivider, contactMethods, email, gitBranch,
          identity, manageNotifications, manageNotificationsDivider, meterDescriptionDivider,
          meterDescriptions, paperlessBilling, paperlessBillingDivider, privacyPolicy,
          providerGroupContainer, providersContainer, registeredAccounts, registeredAccountsDivider,
          security, securityDivider, serviceProvider, serviceProviderLbl, signOut,
          storedPaymentAccounts, storedPaymentDivider, updateAddress, updateAddressDivider,
          versionText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message names the layout id, for example one ending in
    // id/email.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so callers catching other exception types will not
    // intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
