/*
 * Binds the map_location_bottom_sheet layout, whose LinearLayout root is also exposed as
 * bottomSheet. It holds peek, office, drop-box and details sections with labels, RecyclerView
 * lists, an image and a NestedScrollView. inflate creates the tree and bind resolves the twelve
 * child views by ID in field order. It throws a NullPointerException naming the first ID that is
 * not found, so any returned binding has all fourteen references, root included, non-null.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class MapLocationBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind casts the root rather than searching for it, because the child
   * lookup does not match the root itself.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final LinearLayout coopDetailsCont;

  @NonNull
  public final LinearLayout dropboxCont;

  @NonNull
  public final TextView dropboxLabel;

  @NonNull
  public final RecyclerView dropboxList;

  @NonNull
  public final LinearLayout officeCont;

  @NonNull
  public final TextView officeLabel;

  @NonNull
  public final RecyclerView officeList;

  @NonNull
  public final ConstraintLayout peekCont;

  @NonNull
  public final LinearLayout peekContactsCont;

  @NonNull
  public final TextView peekText;

  @NonNull
  public final ImageView scrollImage;

  @NonNull
  public final NestedScrollView scrollView;

  private MapLocationBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull LinearLayout coopDetailsCont,
      @NonNull LinearLayout dropboxCont, @NonNull TextView dropboxLabel,
      @NonNull RecyclerView dropboxList, @NonNull LinearLayout officeCont,
      @NonNull TextView officeLabel, @NonNull RecyclerView officeList,
      @NonNull ConstraintLayout peekCont, @NonNull LinearLayout peekContactsCont,
      @NonNull TextView peekText, @NonNull ImageView scrollImage,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.coopDetailsCont = coopDetailsCont;
    this.dropboxCont = dropboxCont;
    this.dropboxLabel = dropboxLabel;
    this.dropboxList = dropboxList;
    this.officeCont = officeCont;
    this.officeLabel = officeLabel;
    this.officeList = officeList;
    this.peekCont = peekCont;
    this.peekContactsCont = peekContactsCont;
    this.peekText = peekText;
    this.scrollImage = scrollImage;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLocationBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapLocationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root instead of the parent. addView then attaches it
    // explicitly, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.map_location_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapLocationBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned only from the first child lookup on. The bottomSheet cast before it cannot
    // break out, so id is always set by the time the exception code reads it.
    missingId: {
      // The root view itself is the bottom sheet.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      // Lookups run in field order, and each stores its ID first. If both dropbox_label and
      // office_list are absent, the break happens at dropbox_label and that is the name reported.
      id = R.id.coop_details_cont;
      LinearLayout coopDetailsCont = ViewBindings.findChildViewById(rootView, id);
      if (coopDetailsCont == null) {
        break missingId;
      }

      id = R.id.dropbox_cont;
      LinearLayout dropboxCont = ViewBindings.findChildViewById(rootView, id);
      if (dropboxCont == null) {
        break missingId;
      }

      id = R.id.dropbox_label;
      TextView dropboxLabel = ViewBindings.findChildViewById(rootView, id);
      if (dropboxLabel == null) {
        break missingId;
      }

      id = R.id.dropbox_list;
      RecyclerView dropboxList = ViewBindings.findChildViewById(rootView, id);
      if (dropboxList == null) {
        break missingId;
      }

      id = R.id.office_cont;
      LinearLayout officeCont = ViewBindings.findChildViewById(rootView, id);
      if (officeCont == null) {
        break missingId;
      }

      id = R.id.office_label;
      TextView officeLabel = ViewBindings.findChildViewById(rootView, id);
      if (officeLabel == null) {
        break missingId;
      }

      id = R.id.office_list;
      RecyclerView officeList = ViewBindings.findChildViewById(rootView, id);
      if (officeList == null) {
        break missingId;
      }

      id = R.id.peek_cont;
      ConstraintLayout peekCont = ViewBindings.findChildViewById(rootView, id);
      if (peekCont == null) {
        break missingId;
      }

      id = R.id.peek_contacts_cont;
      LinearLayout peekContactsCont = ViewBindings.findChildViewById(rootView, id);
      if (peekContactsCont == null) {
        break missingId;
      }

      id = R.id.peek_text;
      TextView peekText = ViewBindings.findChildViewById(rootView, id);
      if (peekText == null) {
        break missingId;
      }

      id = R.id.scroll_image;
      ImageView scrollImage = ViewBindings.findChildViewById(rootView, id);
      if (scrollImage == null) {
        break missingId;
      }

      // scroll_view is an app-wide ID shared with other layouts. The search is limited to this
      // rootView, and the found view must be a NestedScrollView or the assignment throws
      // ClassCastException.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through bottomSheet, as a field. A
      // non-LinearLayout root would already have failed at the earlier cast.
      return new MapLocationBottomSheetBinding((LinearLayout) rootView, bottomSheet,
          coopDetailsCont, dropboxCont, dropboxLabel, dropboxList, officeCont, officeLabel,
          officeList, peekCont, peekContactsCont, peekText, scrollImage, scrollView);
    }
    // Reached only after a break. getResourceName turns the stored ID into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
