/*
 * Holds typed, non-null references to the nine views of the device image selector layout: an
 * image, a name field, a recycler list of images, a save button, a divider, two guidelines and the
 * button card and container. Callers obtain it from inflate, which inflates the layout and passes
 * the root on, or from bind on an existing root. bind checks every id in turn, throws on the first
 * absent view, and otherwise builds the object. The fields are final, so they keep pointing at the
 * same views for the life of the binding.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.smarthubwifi.ui.widget.CircleBackgroundImageView;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;

public final class WifiFragmentDeviceImageSelectorBinding implements ViewBinding {
  /**
   * Private root, handed out only by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView buttonCardview;

  @NonNull
  public final ConstraintLayout buttonCont;

  @NonNull
  public final CircleBackgroundImageView deviceImage;

  @NonNull
  public final FloatingEditText deviceName;

  /**
   * Typed as a plain View, so the layout element behind it may be any view class.
   */
  @NonNull
  public final View divider;

  /**
   * Guidelines are held like any other view and are still required, so removing either from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final RecyclerView imageRecyclerView;

  @NonNull
  public final CustomButton saveButton;

  @NonNull
  public final Guideline startGuide;

  private WifiFragmentDeviceImageSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView buttonCardview, @NonNull ConstraintLayout buttonCont,
      @NonNull CircleBackgroundImageView deviceImage, @NonNull FloatingEditText deviceName,
      @NonNull View divider, @NonNull Guideline endGuide, @NonNull RecyclerView imageRecyclerView,
      @NonNull CustomButton saveButton, @NonNull Guideline startGuide) {
    // Only bind calls this, after confirming every view exists.
    this.rootView = rootView;
    this.buttonCardview = buttonCardview;
    this.buttonCont = buttonCont;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.divider = divider;
    this.endGuide = endGuide;
    this.imageRecyclerView = imageRecyclerView;
    this.saveButton = saveButton;
    this.startGuide = startGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentDeviceImageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is inflated without layout params from any container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentDeviceImageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below, so passing
    // true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.wifi_fragment_device_image_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentDeviceImageSelectorBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it always matches the view whose check broke out of the
    // labelled block.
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

      id = R.id.device_image;
      CircleBackgroundImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_name;
      FloatingEditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.image_recycler_view;
      RecyclerView imageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imageRecyclerView == null) {
        break missingId;
      }

      id = R.id.save_button;
      CustomButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // Every lookup succeeded. If the root is not a RelativeLayout, the cast throws
      // ClassCastException instead of returning.
      return new WifiFragmentDeviceImageSelectorBinding((RelativeLayout) rootView, buttonCardview,
          buttonCont, deviceImage, deviceName, divider, endGuide, imageRecyclerView, saveButton,
          startGuide);
    }
    // Example: if save_button is missing, id equals R.id.save_button, and the thrown message ends
    // with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
