/*
 * Binds the home_screen_layout tree. Its root is a SwipeRefreshLayout that also fills
 * swipeContainer, and it wraps a NestedScrollView, several LinearLayout containers, a
 * HorizontalScrollView, a CardView and an ImageButton. The inflate overloads create the tree and
 * pass its root to bind. bind resolves nine children in alphabetical field order and constructs
 * the binding only after the last lookup succeeds. The public fields are final, so each instance
 * stays tied to the tree it was bound from; a different tree needs a new call to bind or inflate.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class HomeScreenLayoutBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as SwipeRefreshLayout. It is the same object
   * as swipeContainer.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout accountOverviewCont;

  @NonNull
  public final HorizontalScrollView customGadgetHolder;

  @NonNull
  public final NestedScrollView homeScreenScrollView;

  @NonNull
  public final LinearLayout multiplePrepaidAccountCont;

  @NonNull
  public final CardView multiplePrepaidAccountsCard;

  @NonNull
  public final LinearLayout prepaidAccountCont;

  /**
   * Same reference as rootView, set from the cast in bind rather than found by id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout usageContainer;

  @NonNull
  public final ImageButton voteNowButton;

  @NonNull
  public final LinearLayout wifiContainer;

  /**
   * Only bind calls this private constructor, so each argument has already passed a null check or
   * is the cast root.
   */
  private HomeScreenLayoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout accountOverviewCont,
      @NonNull HorizontalScrollView customGadgetHolder,
      @NonNull NestedScrollView homeScreenScrollView,
      @NonNull LinearLayout multiplePrepaidAccountCont,
      @NonNull CardView multiplePrepaidAccountsCard,
      @NonNull LinearLayout prepaidAccountCont,
      @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull LinearLayout usageContainer,
      @NonNull ImageButton voteNowButton,
      @NonNull LinearLayout wifiContainer) {
    this.rootView = rootView;
    this.accountOverviewCont = accountOverviewCont;
    this.customGadgetHolder = customGadgetHolder;
    this.homeScreenScrollView = homeScreenScrollView;
    this.multiplePrepaidAccountCont = multiplePrepaidAccountCont;
    this.multiplePrepaidAccountsCard = multiplePrepaidAccountsCard;
    this.prepaidAccountCont = prepaidAccountCont;
    this.swipeContainer = swipeContainer;
    this.usageContainer = usageContainer;
    this.voteNowButton = voteNowButton;
    this.wifiContainer = wifiContainer;
  }

  @NonNull
  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a parentless inflate: no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the SwipeRefreshLayout root, not the
    // parent. attachToParent true then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.home_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first view that isn't found and reports its resource name.
    int id;
    missingId: {
      // Lookups follow field order. If both usage_container and wifi_container are absent, the
      // break happens at usage_container, and only that id appears in the message.
      id = R.id.account_overview_cont;
      LinearLayout accountOverviewCont = ViewBindings.findChildViewById(rootView, id);
      if (accountOverviewCont == null) {
        break missingId;
      }

      id = R.id.custom_gadget_holder;
      HorizontalScrollView customGadgetHolder = ViewBindings.findChildViewById(rootView, id);
      if (customGadgetHolder == null) {
        break missingId;
      }

      id = R.id.home_screen_scroll_view;
      NestedScrollView homeScreenScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenScrollView == null) {
        break missingId;
      }

      id = R.id.multiple_prepaid_account_cont;
      LinearLayout multiplePrepaidAccountCont = ViewBindings.findChildViewById(rootView, id);
      if (multiplePrepaidAccountCont == null) {
        break missingId;
      }

      id = R.id.multiple_prepaid_accounts_card;
      CardView multiplePrepaidAccountsCard = ViewBindings.findChildViewById(rootView, id);
      if (multiplePrepaidAccountsCard == null) {
        break missingId;
      }

      id = R.id.prepaid_account_cont;
      LinearLayout prepaidAccountCont = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccountCont == null) {
        break missingId;
      }

      // NOTE: root tag implies swipeContainer
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.usage_container;
      LinearLayout usageContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageContainer == null) {
        break missingId;
      }

      id = R.id.vote_now_button;
      ImageButton voteNowButton = ViewBindings.findChildViewById(rootView, id);
      if (voteNowButton == null) {
        break missingId;
      }

      id = R.id.wifi_container;
      LinearLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiContainer == null) {
        break missingId;
      }

      // Built only after all nine lookups pass. rootView is cast again to fill the root field, so
      // both casts see the same object as swipeContainer.
      return new HomeScreenLayoutBinding((SwipeRefreshLayout) rootView, accountOverviewCont,
          customGadgetHolder, homeScreenScrollView, multiplePrepaidAccountCont,
          multiplePrepaidAccountsCard, prepaidAccountCont, swipeContainer, usageContainer,
          voteNowButton, wifiContainer);
    }
    // getResourceName turns the saved id into package:type/entry form, for example ending in
    // id/vote_now_button when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
