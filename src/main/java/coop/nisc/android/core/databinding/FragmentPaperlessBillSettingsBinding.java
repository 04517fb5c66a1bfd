/*
 * Binds the paperless bill settings layout to typed fields: the account ListView and its list
 * container, the empty-state container, the go-paperless label and a NestedScrollView, all under a
 * ContentEmptyProgressView root. Both inflate overloads end in bind, which resolves the children
 * in declaration order and returns a binding only when every one of them is present.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class FragmentPaperlessBillSettingsBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final ListView accountList;

  @NonNull
  public final LinearLayout emptyCont;

  @NonNull
  public final TextView goPaperlessLabel;

  @NonNull
  public final LinearLayout listCont;

  /**
   * Holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final ContentEmptyProgressView progressSwitcher;

  @NonNull
  public final NestedScrollView scrollView;

  private FragmentPaperlessBillSettingsBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull ListView accountList, @NonNull LinearLayout emptyCont,
      @NonNull TextView goPaperlessLabel, @NonNull LinearLayout listCont,
      @NonNull ContentEmptyProgressView progressSwitcher, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.emptyCont = emptyCont;
    this.goPaperlessLabel = goPaperlessLabel;
    this.listCont = listCont;
    this.progressSwitcher = progressSwitcher;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaperlessBillSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaperlessBillSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root bind expects. When
    // attachToParent is true, the view is added to parent afterwards, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_paperless_bill_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaperlessBillSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out with id still set to that child's id. With account_list present
    // and empty_cont absent, the thrown message names empty_cont.
    missingId: {
      id = R.id.account_list;
      ListView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.empty_cont;
      LinearLayout emptyCont = ViewBindings.findChildViewById(rootView, id);
      if (emptyCont == null) {
        break missingId;
      }

      id = R.id.go_paperless_label;
      TextView goPaperlessLabel = ViewBindings.findChildViewById(rootView, id);
      if (goPaperlessLabel == null) {
        break missingId;
      }

      id = R.id.list_cont;
      LinearLayout listCont = ViewBindings.findChildViewById(rootView, id);
      if (listCont == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id, so it cannot be missing and needs no id
      // assignment. A root of another type throws ClassCastException here.
      ContentEmptyProgressView progressSwitcher = (ContentEmptyProgressView) rootView;

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The constructor receives the root twice, once as rootView and once as progressSwitcher.
      return new FragmentPaperlessBillSettingsBinding((ContentEmptyProgressView) rootView,
          accountList, emptyCont, goPaperlessLabel, listCont, progressSwitcher, scrollView);
    }
    // Runs only after a break and turns the recorded id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
