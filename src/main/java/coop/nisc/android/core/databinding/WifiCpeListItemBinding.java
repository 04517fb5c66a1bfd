/*
 * Gives typed, final references to the views of the wifi_cpe_list_item layout under a CardView
 * root: name, serial number and entitlement texts, a guideline and an inner ConstraintLayout. Both
 * inflate overloads load that layout and pass its top view to bind. bind finds the five children
 * by id, throws on the first missing one, and otherwise builds the holder.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class WifiCpeListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cpeEntitlement;

  @NonNull
  public final TextView cpeName;

  @NonNull
  public final TextView cpeSerialNumber;

  @NonNull
  public final Guideline guide;

  /**
   * A separate child found by id, not the CardView root; getRoot returns the card.
   */
  @NonNull
  public final ConstraintLayout rootItemCont;

  private WifiCpeListItemBinding(@NonNull CardView rootView, @NonNull TextView cpeEntitlement,
      @NonNull TextView cpeName, @NonNull TextView cpeSerialNumber, @NonNull Guideline guide,
      @NonNull ConstraintLayout rootItemCont) {
    this.rootView = rootView;
    this.cpeEntitlement = cpeEntitlement;
    this.cpeName = cpeName;
    this.cpeSerialNumber = cpeSerialNumber;
    this.guide = guide;
    this.rootItemCont = rootItemCont;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiCpeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiCpeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes layout params only. With attachToParent false the caller
    // attaches the view itself, while true needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_cpe_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiCpeListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so after a break id names the first child not found, in
    // field order.
    missingId: {
      id = R.id.cpe_entitlement;
      TextView cpeEntitlement = ViewBindings.findChildViewById(rootView, id);
      if (cpeEntitlement == null) {
        break missingId;
      }

      id = R.id.cpe_name;
      TextView cpeName = ViewBindings.findChildViewById(rootView, id);
      if (cpeName == null) {
        break missingId;
      }

      // The id name keeps its mixed case, cpe_serialNumber, and must match the layout's id
      // exactly.
      id = R.id.cpe_serialNumber;
      TextView cpeSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (cpeSerialNumber == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.root_item_cont;
      ConstraintLayout rootItemCont = ViewBindings.findChildViewById(rootView, id);
      if (rootItemCont == null) {
        break missingId;
      }

      // The CardView cast runs only after all five lookups succeed, so a root of another class
      // fails with ClassCastException, not the missing-view exception.
      return new WifiCpeListItemBinding((CardView) rootView, cpeEntitlement, cpeName,
          cpeSerialNumber, guide, rootItemCont);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
