/*
 * Binds the non_member_settings layout, a ScrollView holding text rows, dividers, and version and
 * branch labels, to typed final fields. The inflate overloads inflate the layout and hand the root
 * to bind. bind looks up each required child by id in a fixed order and builds the binding only if
 * all eight are found. A missing child ends the lookup early and becomes a NullPointerException
 * carrying that id's resource name.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class NonMemberSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutNisc;

  @NonNull
  public final View aboutNiscDivider;

  @NonNull
  public final TextView acknowledgements;

  @NonNull
  public final TextView contactUs;

  @NonNull
  public final View contactUsDivider;

  @NonNull
  public final TextView gitBranch;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView versionText;

  /**
   * Arguments are positional and several share a type, so callers must keep this exact order. Two
   * swapped TextView arguments would still compile.
   */
  private NonMemberSettingsBinding(@NonNull ScrollView rootView, @NonNull TextView aboutNisc,
      @NonNull View aboutNiscDivider, @NonNull TextView acknowledgements,
      @NonNull TextView contactUs, @NonNull View contactUsDivider, @NonNull TextView gitBranch,
      @NonNull TextView privacyPolicy, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.aboutNisc = aboutNisc;
    this.aboutNiscDivider = aboutNiscDivider;
    this.acknowledgements = acknowledgements;
    this.contactUs = contactUs;
    this.contactUsDivider = contactUsDivider;
    this.gitBranch = gitBranch;
    this.privacyPolicy = privacyPolicy;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NonMemberSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonMemberSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens in the next step. So
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.non_member_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonMemberSettingsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // In this labeled block, each failed lookup breaks out to the error path below and skips the
    // constructor. The order of lookups decides which id is reported: if both contact_us and
    // version_text are absent, contact_us is checked first and is the one named.
    missingId: {
      id = R.id.about_nisc;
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

      id = R.id.contact_us;
      TextView contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.contact_us_divider;
      View contactUsDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactUsDivider == null) {
        break missingId;
      }

      id = R.id.git_branch;
      TextView gitBranch = ViewBindings.findChildViewById(rootView, id);
      if (gitBranch == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new NonMemberSettingsBinding((ScrollView) rootView, aboutNisc, aboutNiscDivider,
          acknowledgements, contactUs, contactUsDivider, gitBranch, privacyPolicy, versionText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
