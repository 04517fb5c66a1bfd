/*
 * Holds typed, non-null references to the views of the wifi settings layout, whose root is a
 * ContentEmptyProgressView rather than a plain layout. As with the other bindings, inflate
 * inflates the layout and calls bind. bind finds the card, container, save button and type
 * container by id and throws for the first one missing. Unlike those views, the loading indicator
 * is not looked up; bind reuses the root for it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class WifiFragmentSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this with its ContentEmptyProgressView type, so callers can use it without a
   * cast.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  /**
   * Refers to the same object as rootView, so anything set through this field is visible through
   * getRoot as well.
   */
  @NonNull
  public final ContentEmptyProgressView loadingIndicator;

  @NonNull
  public final CustomButton saveButton;

  @NonNull
  public final LinearLayout wifiSettingsTypeContainer;

  private WifiFragmentSettingsBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull CardView buttonCardview, @NonNull ConstraintLayout buttonCont,
      @NonNull ContentEmptyProgressView loadingIndicator, @NonNull CustomButton saveButton,
      @NonNull LinearLayout wifiSettingsTypeContainer) {
    this.rootView = rootView;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.loadingIndicator = loadingIndicator;
    this.saveButton = saveButton;
    this.wifiSettingsTypeContainer = wifiSettingsTypeContainer;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done separately, so a true flag with a
    // null parent fails in addView.
    View root = inflater.inflate(R.layout.wifi_fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentSettingsBinding bind(@NonNull View rootView) {
    // Records the id being searched, so a break leaves it naming the absent view.
    int id;
    missingId: {
      id = R.id.button_cardview;
      CardView buttonCardview = ViewBindings.findChildViewById(rootView, id);
      if (buttonCardview == null) {
        break missingId;
      }

      id = R.id.button_cont;
      ConstraintLayout buttonCont = ViewBindings.findChildViewById(rootView, id);
      if (buttonCont == null) {
        break missingId;
      }

      // The root view itself serves as the loading indicator
      ContentEmptyProgressView loadingIndicator = (ContentEmptyProgressView) rootView;

      // The cast above runs before this lookup, so a root of another type throws
      // ClassCastException before save_button or the type container is checked.
      id = R.id.save_button;
      CustomButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.wifi_settings_type_container;
      LinearLayout wifiSettingsTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsTypeContainer == null) {
        break missingId;
      }

      // Both casts act on the one root object, so rootView and loadingIndicator end up the same
      // reference.
      return new WifiFragmentSettingsBinding((ContentEmptyProgressView) rootView, buttonCardview,
          buttonCont, loadingIndicator, saveButton, wifiSettingsTypeContainer);
    }
    // Example: a missing wifi_settings_type_container leaves id at that constant, and its
    // package:type/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
