/*
 * Holds typed references to the views of the fragment_verify_contact layout, whose root is a
 * ScrollView. The layout holds two FloatingEditText fields, two TextViews, a MarketingBanner, two
 * CustomButtons and a Guideline. Both inflate overloads inflate the layout and hand its root to
 * bind. bind looks up every required child by id and builds the instance only when all of them are
 * present. The private constructor sets each final field once, so a binding always reflects the
 * view tree it was bound against.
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
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.MarketingBanner;

public final class FragmentVerifyContactBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it as a ScrollView rather than
   * a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final FloatingEditText code;

  @NonNull
  public final TextView confirmHeader;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final MarketingBanner marketingBanner;

  @NonNull
  public final FloatingEditText password;

  @NonNull
  public final CustomButton resend;

  @NonNull
  public final CustomButton save;

  private FragmentVerifyContactBinding(@NonNull ScrollView rootView,
      @NonNull Guideline centerGuideLine, @NonNull FloatingEditText code,
      @NonNull TextView confirmHeader, @NonNull TextView instructions,
      @NonNull MarketingBanner marketingBanner, @NonNull FloatingEditText password,
      @NonNull CustomButton resend, @NonNull CustomButton save) {
    this.rootView = rootView;
    this.centerGuideLine = centerGuideLine;
    this.code = code;
    this.confirmHeader = confirmHeader;
    this.instructions = instructions;
    this.marketingBanner = marketingBanner;
    this.password = password;
    this.resend = resend;
    this.save = save;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so the returned view is
    // the layout root rather than the parent. A non-null parent here only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_verify_contact, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyContactBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.code;
      FloatingEditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.confirm_header;
      TextView confirmHeader = ViewBindings.findChildViewById(rootView, id);
      if (confirmHeader == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.marketing_banner;
      MarketingBanner marketingBanner = ViewBindings.findChildViewById(rootView, id);
      if (marketingBanner == null) {
        break missingId;
      }

      id = R.id.password;
      FloatingEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.resend;
      CustomButton resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.save;
      CustomButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // This cast runs only after every lookup has succeeded. It throws ClassCastException if the
      // bound root is not a ScrollView.
      return new FragmentVerifyContactBinding((ScrollView) rootView, centerGuideLine, code,
          confirmHeader, instructions, marketingBanner, password, resend, save);
    }
    // id still holds the lookup that failed. If center_guide_line is found but code is not, the
    // break leaves id at R.id.code and the message names it in package:id/code form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
