/*
 * Binds the views of the wifi_parental_control_fragment layout, a RelativeLayout root, to typed
 * fields. Both inflate overloads end in bind. bind finds each of eight children by id in order and
 * builds the instance only when all of them exist. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.CustomSwitch;

/**
 * Fields are final and are set only by the private constructor that bind calls.
 */
public final class WifiParentalControlFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  @NonNull
  public final CustomSwitch disableInternetSwitch;

  @NonNull
  public final TextView from;

  @NonNull
  public final LinearLayout fromCont;

  @NonNull
  public final CustomButton saveButton;

  @NonNull
  public final TextView to;

  @NonNull
  public final LinearLayout toCont;

  private WifiParentalControlFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView buttonCardview, @NonNull ConstraintLayout buttonCont,
      @NonNull CustomSwitch disableInternetSwitch, @NonNull TextView from,
      @NonNull LinearLayout fromCont, @NonNull CustomButton saveButton, @NonNull TextView to,
      @NonNull LinearLayout toCont) {
    this.rootView = rootView;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.disableInternetSwitch = disableInternetSwitch;
    this.from = from;
    this.fromCont = fromCont;
    this.saveButton = saveButton;
    this.to = to;
    this.toCont = toCont;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiParentalControlFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiParentalControlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root for bind, while the parent
    // still shapes its layout parameters.
    View root = inflater.inflate(R.layout.wifi_parental_control_fragment, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiParentalControlFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each id is assigned before its lookup so it survives the break. Order matters: with both
    // from and to missing, the message names from, since it is checked first.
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

      id = R.id.disable_internet_switch;
      CustomSwitch disableInternetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disableInternetSwitch == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.from_cont;
      LinearLayout fromCont = ViewBindings.findChildViewById(rootView, id);
      if (fromCont == null) {
        break missingId;
      }

      id = R.id.save_button;
      CustomButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.to;
      TextView to = ViewBindings.findChildViewById(rootView, id);
      if (to == null) {
        break missingId;
      }

      id = R.id.to_cont;
      LinearLayout toCont = ViewBindings.findChildViewById(rootView, id);
      if (toCont == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all eight lookups pass; any other root class
      // throws ClassCastException.
      return new WifiParentalControlFragmentBinding((RelativeLayout) rootView, buttonCardview,
          buttonCont, disableInternetSwitch, from, fromCont, saveButton, to, toCont);
    }
    // Uses the id left by the failed step to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
