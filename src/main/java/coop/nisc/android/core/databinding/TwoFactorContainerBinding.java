/*
 * Wraps the two-factor prompt so that a caller can read the entered code and the box's state and
 * set the message. Both inflate overloads end in bind. bind is also the entry point for a view
 * inflated elsewhere. It checks the three views in order and then builds the holder or throws.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomCheckBox;

/**
 * Binds the code field, the "don't ask again" box and the message of two_factor_container, whose
 * root is a LinearLayout. All three must exist under the root, or bind throws.
 */
public final class TwoFactorContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText authCode;

  /**
   * Typed as the app's own CustomCheckBox rather than a platform check box.
   */
  @NonNull
  public final CustomCheckBox dontAskAgain;

  @NonNull
  public final TextView twoFactorLoginMessage;

  private TwoFactorContainerBinding(@NonNull LinearLayout rootView, @NonNull EditText authCode,
      @NonNull CustomCheckBox dontAskAgain, @NonNull TextView twoFactorLoginMessage) {
    this.rootView = rootView;
    this.authCode = authCode;
    this.dontAskAgain = dontAskAgain;
    this.twoFactorLoginMessage = twoFactorLoginMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFactorContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent, so the root gets no layout params from its XML until
    // some parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFactorContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand afterwards. A true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.two_factor_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFactorContainerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      // The lookup order is code, then box, then message. The first one missing decides which id
      // the error reports.
      id = R.id.auth_code;
      EditText authCode = ViewBindings.findChildViewById(rootView, id);
      if (authCode == null) {
        break missingId;
      }

      id = R.id.dont_ask_again;
      // The generic result is cast on assignment, so a view of another class under dont_ask_again
      // fails here with ClassCastException, not with the missing-view error.
      CustomCheckBox dontAskAgain = ViewBindings.findChildViewById(rootView, id);
      if (dontAskAgain == null) {
        break missingId;
      }

      id = R.id.two_factor_login_message;
      TextView twoFactorLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorLoginMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view's root is not a LinearLayout.
      return new TwoFactorContainerBinding((LinearLayout) rootView, authCode, dontAskAgain,
          twoFactorLoginMessage);
    }
    // getResourceName gives the package-qualified name, for example one ending in id/auth_code,
    // which goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
