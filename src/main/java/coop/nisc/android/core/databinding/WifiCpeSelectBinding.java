/*
 * Gives typed, final references to the views of the wifi_cpe_select layout: a RecyclerView and a
 * label TextView under a LinearLayout root. Both inflate overloads load that layout and pass its
 * top view to bind. bind finds the two children by id, throws on the first missing one, and
 * otherwise builds the holder.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class WifiCpeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cpeSelectRecyclerview;

  @NonNull
  public final TextView cpesContLabel;

  private WifiCpeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cpeSelectRecyclerview, @NonNull TextView cpesContLabel) {
    this.rootView = rootView;
    this.cpeSelectRecyclerview = cpeSelectRecyclerview;
    this.cpesContLabel = cpesContLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiCpeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiCpeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below does it only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_cpe_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiCpeSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The recycler is checked before the label, so if both are absent the message names
    // cpe_select_recyclerview.
    missingId: {
      id = R.id.cpe_select_recyclerview;
      RecyclerView cpeSelectRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (cpeSelectRecyclerview == null) {
        break missingId;
      }

      id = R.id.cpes_cont_label;
      TextView cpesContLabel = ViewBindings.findChildViewById(rootView, id);
      if (cpesContLabel == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a root of another class throws
      // ClassCastException instead of the missing-view exception.
      return new WifiCpeSelectBinding((LinearLayout) rootView, cpeSelectRecyclerview,
          cpesContLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
