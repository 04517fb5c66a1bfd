/*
 * Holds the outage list screen's two views as fields. inflate builds the tree and passes it to
 * bind. bind finds the empty TextView and the powerOutageList RecyclerView in that order and
 * builds the holder, or throws naming the first id it cannot find.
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

/**
 * Binds R.layout.fragment_power_outage_list: the member's outages and the message shown when there are none.
 */
public final class FragmentPowerOutageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * Typed as the androidx RecyclerView, so the layout's view with this id must be that class.
   */
  @NonNull
  public final RecyclerView powerOutageList;

  private FragmentPowerOutageListBinding(@NonNull LinearLayout rootView, @NonNull TextView empty, @NonNull RecyclerView powerOutageList) {
    this.rootView = rootView;
    this.empty = empty;
    this.powerOutageList = powerOutageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPowerOutageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPowerOutageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; when asked, attaching is done by the addView below, and
    // the inflated root is returned either way.
    View root = inflater.inflate(R.layout.fragment_power_outage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPowerOutageListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searched below the root only, so an id on the root itself does not count.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.power_outage_list;
      RecyclerView powerOutageList = ViewBindings.findChildViewById(rootView, id);
      if (powerOutageList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentPowerOutageListBinding((LinearLayout) rootView, empty, powerOutageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
