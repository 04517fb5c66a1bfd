/*
 * Binds the manage_notifications_prepaid_balance layout: a LinearLayout root with a description
 * TextView, a NestedScrollView and a RecyclerView for accounts. inflate builds the tree and bind
 * looks up the three children in turn. The first missing one ends the search and its resource name
 * is reported in a NullPointerException, so a returned binding always has every field set.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class ManageNotificationsPrepaidBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountsList;

  @NonNull
  public final TextView prepaidBalanceDescription;

  @NonNull
  public final NestedScrollView scrollView;

  private ManageNotificationsPrepaidBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountsList, @NonNull TextView prepaidBalanceDescription,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.accountsList = accountsList;
    this.prepaidBalanceDescription = prepaidBalanceDescription;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageNotificationsPrepaidBalanceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageNotificationsPrepaidBalanceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the new root rather than the parent. Attaching is
    // done separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.manage_notifications_prepaid_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageNotificationsPrepaidBalanceBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so the exception after a break can name the view that was
    // absent.
    missingId: {
      id = R.id.accounts_list;
      RecyclerView accountsList = ViewBindings.findChildViewById(rootView, id);
      if (accountsList == null) {
        break missingId;
      }

      id = R.id.prepaid_balance_description;
      TextView prepaidBalanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (prepaidBalanceDescription == null) {
        break missingId;
      }

      // R.id.scroll_view is an app-wide ID that other layouts also use. The search is scoped to
      // this rootView, so it only finds this layout's view, which must be a NestedScrollView or
      // the assignment fails with ClassCastException.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new ManageNotificationsPrepaidBalanceBinding((LinearLayout) rootView, accountsList,
          prepaidBalanceDescription, scrollView);
    }
    // getResourceName converts the stored ID into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
