/*
 * Holds typed, non-null references to the six views of the reboot layout: a reboot button inside a
 * card and container, an image, a text view and a loading view. inflate inflates the layout and
 * hands the root to bind, which can also bind a root inflated elsewhere. bind requires every view,
 * throwing for the first id it cannot find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class WifiFragmentRebootBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  @NonNull
  public final CustomButton rebootButton;

  @NonNull
  public final ImageView rebootImage;

  @NonNull
  public final ContentEmptyProgressView rebootLoading;

  @NonNull
  public final TextView rebootText;

  private WifiFragmentRebootBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView buttonCardview, @NonNull ConstraintLayout buttonCont,
      @NonNull CustomButton rebootButton, @NonNull ImageView rebootImage,
      @NonNull ContentEmptyProgressView rebootLoading, @NonNull TextView rebootText) {
    this.rootView = rootView;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.rebootButton = rebootButton;
    this.rebootImage = rebootImage;
    this.rebootLoading = rebootLoading;
    this.rebootText = rebootText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentRebootBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentRebootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done afterwards by hand, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_fragment_reboot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentRebootBinding bind(@NonNull View rootView) {
    // Always holds the id just searched, so a failed check leaves it naming the missing view.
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

      // Searched third, so if both the button and the image are missing, only reboot_button is
      // reported.
      id = R.id.reboot_button;
      CustomButton rebootButton = ViewBindings.findChildViewById(rootView, id);
      if (rebootButton == null) {
        break missingId;
      }

      id = R.id.reboot_image;
      ImageView rebootImage = ViewBindings.findChildViewById(rootView, id);
      if (rebootImage == null) {
        break missingId;
      }

      id = R.id.reboot_loading;
      ContentEmptyProgressView rebootLoading = ViewBindings.findChildViewById(rootView, id);
      if (rebootLoading == null) {
        break missingId;
      }

      id = R.id.reboot_text;
      TextView rebootText = ViewBindings.findChildViewById(rootView, id);
      if (rebootText == null) {
        break missingId;
      }

      // All six views were found. The cast throws ClassCastException if the layout root is not a
      // RelativeLayout.
      return new WifiFragmentRebootBinding((RelativeLayout) rootView, buttonCardview, buttonCont,
          rebootButton, rebootImage, rebootLoading, rebootText);
    }
    // Example: a missing reboot_loading leaves id at R.id.reboot_loading, and its
    // package:type/entry name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
