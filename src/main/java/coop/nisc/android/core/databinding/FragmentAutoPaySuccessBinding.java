/*
 * Binds the auto pay success layout, whose root is a ScrollView, to three CustomButton views, a
 * button container, a Guideline and two text views. inflate builds the tree from
 * R.layout.fragment_auto_pay_success and passes it to bind. bind resolves seven child ids in
 * order. Unlike those lookups, it sets scrollView from the root itself, so rootView and scrollView
 * refer to the same ScrollView.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class FragmentAutoPaySuccessBinding implements ViewBinding {
  /**
   * Same object as the public scrollView field; getRoot returns it as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomButton autoPaySuccessClose;

  @NonNull
  public final CustomButton autoPaySuccessNo;

  @NonNull
  public final CustomButton autoPaySuccessYes;

  @NonNull
  public final ConstraintLayout buttonContainer;

  /**
   * A Guideline is a ConstraintLayout helper view. bind looks it up like any other child, and it
   * must exist in the layout for bind to succeed.
   */
  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView question;

  /**
   * Not a separate child: bind fills it with the cast root, so any change made through this field
   * applies to the root as well.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, with bind as the only caller. bind passes the root twice, once as rootView and once
   * as scrollView.
   */
  private FragmentAutoPaySuccessBinding(@NonNull ScrollView rootView,
      @NonNull CustomButton autoPaySuccessClose, @NonNull CustomButton autoPaySuccessNo,
      @NonNull CustomButton autoPaySuccessYes, @NonNull ConstraintLayout buttonContainer,
      @NonNull Guideline centerGuideLine, @NonNull TextView message, @NonNull TextView question,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.autoPaySuccessClose = autoPaySuccessClose;
    this.autoPaySuccessNo = autoPaySuccessNo;
    this.autoPaySuccessYes = autoPaySuccessYes;
    this.buttonContainer = buttonContainer;
    this.centerGuideLine = centerGuideLine;
    this.message = message;
    this.question = question;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoPaySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutoPaySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. attachToParent true needs a
    // non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_auto_pay_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoPaySuccessBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    // The seven lookups run in field order. If question is missing, the six before it were found,
    // id stays R.id.question, and the error names question.
    missingId: {
      id = R.id.auto_pay_success_close;
      CustomButton autoPaySuccessClose = ViewBindings.findChildViewById(rootView, id);
      if (autoPaySuccessClose == null) {
        break missingId;
      }

      id = R.id.auto_pay_success_no;
      CustomButton autoPaySuccessNo = ViewBindings.findChildViewById(rootView, id);
      if (autoPaySuccessNo == null) {
        break missingId;
      }

      id = R.id.auto_pay_success_yes;
      CustomButton autoPaySuccessYes = ViewBindings.findChildViewById(rootView, id);
      if (autoPaySuccessYes == null) {
        break missingId;
      }

      id = R.id.button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // scrollView is taken from the root by a cast, not from a lookup, so it needs no null check.
      // The cast throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentAutoPaySuccessBinding((ScrollView) rootView, autoPaySuccessClose,
          autoPaySuccessNo, autoPaySuccessYes, buttonContainer, centerGuideLine, message, question,
          scrollView);
    }
    // Only a failed lookup gets here, because the root casts run after all checks and throw
    // instead of breaking out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
