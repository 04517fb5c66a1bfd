/*
 * Exposes the login form's two entries as fields, so a screen reads them without searching the
 * tree. Either inflate creates the tree from login_container and passes it to bind, or a caller
 * binds a tree it already holds. Each instance holds exactly the views that bind found.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds the user name and password fields of login_container, whose root is a LinearLayout.
 * Both must exist under the root, or bind throws.
 */
public final class LoginContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final EditText loginUserName;

  /**
   * Private: bind is the only source of instances, and it calls this only after both lookups
   * succeed.
   */
  private LoginContainerBinding(@NonNull LinearLayout rootView, @NonNull EditText loginPassword,
      @NonNull EditText loginUserName) {
    this.rootView = rootView;
    this.loginPassword = loginPassword;
    this.loginUserName = loginUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_width and layout_height are dropped and the
    // caller adds the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand afterwards. A true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.login_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginContainerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      // The password is looked up first, so with both fields absent only login_password is named.
      id = R.id.login_password;
      EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_user_name;
      EditText loginUserName = ViewBindings.findChildViewById(rootView, id);
      if (loginUserName == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view's root is not a LinearLayout.
      return new LoginContainerBinding((LinearLayout) rootView, loginPassword, loginUserName);
    }
    // Turns the id into its full resource name, for example package:id/login_user_name when only
    // the user name field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
