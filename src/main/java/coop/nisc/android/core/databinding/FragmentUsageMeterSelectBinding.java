/*
 * Binds fragment_usage_meter_select, whose root is a ScrollView, and exposes two CustomButtons, a
 * Guideline, a FloatingSpinner, a LinearLayout container and a header TextView. inflate builds the
 * tree and passes its root to bind. bind checks six child ids in declaration order and stops at
 * the first absent one with a NullPointerException that names it. The scrollView field is not
 * looked up by id; it is the root itself, cast once mid-lookup.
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
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class FragmentUsageMeterSelectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomButton cancelButton;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final CustomButton continueBtn;

  @NonNull
  public final FloatingSpinner industrySpinner;

  @NonNull
  public final LinearLayout meterContainer;

  /**
   * Same object as rootView; both fields are typed ScrollView and refer to the layout root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView serviceLocationHeader;

  private FragmentUsageMeterSelectBinding(@NonNull ScrollView rootView,
      @NonNull CustomButton cancelButton, @NonNull Guideline centerGuideLine,
      @NonNull CustomButton continueBtn, @NonNull FloatingSpinner industrySpinner,
      @NonNull LinearLayout meterContainer, @NonNull ScrollView scrollView,
      @NonNull TextView serviceLocationHeader) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.centerGuideLine = centerGuideLine;
    this.continueBtn = continueBtn;
    this.industrySpinner = industrySpinner;
    this.meterContainer = meterContainer;
    this.scrollView = scrollView;
    this.serviceLocationHeader = serviceLocationHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsageMeterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsageMeterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and addView handles attachment. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_usage_meter_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsageMeterSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup jumps past the return to the throw below, with id left at the failing id. If
    // both continue_btn and meter_container are absent, the message names continue_btn, because it
    // is checked first.
    missingId: {
      id = R.id.cancel_button;
      // If a view with this id exists but is not a CustomButton, the assignment throws
      // ClassCastException instead of the missing-view error.
      CustomButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      CustomButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.industry_spinner;
      FloatingSpinner industrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (industrySpinner == null) {
        break missingId;
      }

      id = R.id.meter_container;
      LinearLayout meterContainer = ViewBindings.findChildViewById(rootView, id);
      if (meterContainer == null) {
        break missingId;
      }

      // This cast sits between lookups. A non-ScrollView root whose first five children are all
      // present fails here with ClassCastException before service_location_header is checked. If
      // any of those five is missing, the missing-view error is raised first.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.service_location_header;
      TextView serviceLocationHeader = ViewBindings.findChildViewById(rootView, id);
      if (serviceLocationHeader == null) {
        break missingId;
      }

      // This cast repeats the one on the scrollView line on the same object, so it cannot fail
      // once that line has passed.
      return new FragmentUsageMeterSelectBinding((ScrollView) rootView, cancelButton,
          centerGuideLine, continueBtn, industrySpinner, meterContainer, scrollView,
          serviceLocationHeader);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
