/*
 * Wraps the doc_vault_item layout: a CardView root with TextViews for name, date and all_accounts,
 * a thumbnail ImageView, a ContentEmptyProgressView for loading and an inner ConstraintLayout.
 * Inflation ends in bind, which resolves six children by id in field order and throws on the first
 * absent one. The root CardView is exposed twice: privately as rootView for getRoot, and publicly
 * as root. Both refer to the same object.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class DocVaultItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView allAccounts;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout documentCont;

  @NonNull
  public final ContentEmptyProgressView imageLoading;

  @NonNull
  public final TextView name;

  /**
   * Same object that getRoot returns; bind sets it from the root rather than finding it by id.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final ImageView thumbnail;

  private DocVaultItemBinding(@NonNull CardView rootView, @NonNull TextView allAccounts,
      @NonNull TextView date, @NonNull ConstraintLayout documentCont,
      @NonNull ContentEmptyProgressView imageLoading, @NonNull TextView name,
      @NonNull CardView root, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.allAccounts = allAccounts;
    this.date = date;
    this.documentCont = documentCont;
    this.imageLoading = imageLoading;
    this.name = name;
    this.root = root;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DocVaultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocVaultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params. The attach step is done separately,
    // so the returned view is the card itself.
    View root = inflater.inflate(R.layout.doc_vault_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocVaultItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.all_accounts;
      TextView allAccounts = ViewBindings.findChildViewById(rootView, id);
      if (allAccounts == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.document_cont;
      ConstraintLayout documentCont = ViewBindings.findChildViewById(rootView, id);
      if (documentCont == null) {
        break missingId;
      }

      id = R.id.image_loading;
      ContentEmptyProgressView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The child lookup does not search the root itself, so the card is taken by cast; a
      // non-CardView root throws ClassCastException.
      CardView root = (CardView) rootView;

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new DocVaultItemBinding((CardView) rootView, allAccounts, date, documentCont,
          imageLoading, name, root, thumbnail);
    }
    // Example: a layout lacking only thumbnail passes the five earlier checks and the cast, then
    // breaks with id set to R.id.thumbnail, which is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
