/*
 * Binds the additional users list layout, rooted in a ConstraintLayout, to five typed children: a
 * RecyclerView, a ScrollView named noAccountsContainer, a divider, a footer ConstraintLayout and a
 * CustomButton. Either inflate overload creates the tree from
 * R.layout.fragment_additional_users_list and passes it to bind. bind resolves each id in order
 * and throws on the first one that is absent.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class FragmentAdditionalUsersListBinding implements ViewBinding {
  /**
   * The root ConstraintLayout. It is distinct from footer, which is a nested ConstraintLayout
   * found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomButton addAdditionalUserBtn;

  @NonNull
  public final RecyclerView additionalUsersList;

  /**
   * Typed as a plain View, so the layout may use any view class for divider. Callers get no
   * subtype methods without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final ScrollView noAccountsContainer;

  /**
   * Private, so instances come only from bind and all five children are non-null whenever the
   * fields are read.
   */
  private FragmentAdditionalUsersListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton addAdditionalUserBtn, @NonNull RecyclerView additionalUsersList,
      @NonNull View divider, @NonNull ConstraintLayout footer,
      @NonNull ScrollView noAccountsContainer) {
    this.rootView = rootView;
    this.addAdditionalUserBtn = addAdditionalUserBtn;
    this.additionalUsersList = additionalUsersList;
    this.divider = divider;
    this.footer = footer;
    this.noAccountsContainer = noAccountsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdditionalUsersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdditionalUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the value is the layout root rather than
    // parent. Attaching happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_additional_users_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdditionalUsersListBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    // Lookups run add_additional_user_btn, additional_users_list, divider, footer, then
    // no_accounts_container. A missing divider, for instance, stops the block with id equal to
    // R.id.divider, and the last two are never searched.
    missingId: {
      id = R.id.add_additional_user_btn;
      CustomButton addAdditionalUserBtn = ViewBindings.findChildViewById(rootView, id);
      if (addAdditionalUserBtn == null) {
        break missingId;
      }

      id = R.id.additional_users_list;
      RecyclerView additionalUsersList = ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.no_accounts_container;
      ScrollView noAccountsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noAccountsContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new FragmentAdditionalUsersListBinding((ConstraintLayout) rootView,
          addAdditionalUserBtn, additionalUsersList, divider, footer, noAccountsContainer);
    }
    // Converts the leftover id into its resource name, so the exception message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
