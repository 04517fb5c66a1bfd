/*
 * Holds typed, non-null references to the eight views of the coop search layout, so callers can
 * reach them without repeated id lookups. An instance comes from one of the inflate methods, which
 * inflate the layout and pass its root to bind, or from calling bind directly on a root that is
 * already inflated. bind looks each view up by id in a fixed order. It then either builds the
 * object through the private constructor or throws, naming the first id it could not find. Every
 * field is final, so the references stay fixed once bind returns.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ListButtonContainer;

public final class WifiFragmentCoopSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner cloudSelection;

  @NonNull
  public final TextView findProviderByNameTitle;

  @NonNull
  public final ImageView header;

  @NonNull
  public final EditText manualSearchUtilityName;

  @NonNull
  public final TextView nameSearchHint;

  @NonNull
  public final ListButtonContainer nearbyUtilityBtnContainer;

  @NonNull
  public final LinearLayout providerDescriptionText;

  @NonNull
  public final ScrollView scrollView;

  private WifiFragmentCoopSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner cloudSelection, @NonNull TextView findProviderByNameTitle,
      @NonNull ImageView header, @NonNull EditText manualSearchUtilityName,
      @NonNull TextView nameSearchHint, @NonNull ListButtonContainer nearbyUtilityBtnContainer,
      @NonNull LinearLayout providerDescriptionText, @NonNull ScrollView scrollView) {
    // The constructor is private, so bind is the only way in, and it passes a reference only after
    // checking it is non-null.
    this.rootView = rootView;
    this.cloudSelection = cloudSelection;
    this.findProviderByNameTitle = findProviderByNameTitle;
    this.header = header;
    this.manualSearchUtilityName = manualSearchUtilityName;
    this.nameSearchHint = nameSearchHint;
    this.nearbyUtilityBtnContainer = nearbyUtilityBtnContainer;
    this.providerDescriptionText = providerDescriptionText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFragmentCoopSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFragmentCoopSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always false here and is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.wifi_fragment_coop_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFragmentCoopSearchBinding bind(@NonNull View rootView) {
    // id always holds the most recently searched id, so when a lookup fails and control leaves the
    // labelled block, id names exactly the missing view.
    int id;
    missingId: {
      id = R.id.cloud_selection;
      Spinner cloudSelection = ViewBindings.findChildViewById(rootView, id);
      if (cloudSelection == null) {
        break missingId;
      }

      id = R.id.find_provider_by_name_title;
      TextView findProviderByNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (findProviderByNameTitle == null) {
        break missingId;
      }

      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.manual_search_utility_name;
      EditText manualSearchUtilityName = ViewBindings.findChildViewById(rootView, id);
      if (manualSearchUtilityName == null) {
        break missingId;
      }

      id = R.id.name_search_hint;
      TextView nameSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (nameSearchHint == null) {
        break missingId;
      }

      id = R.id.nearby_utility_btn_container;
      ListButtonContainer nearbyUtilityBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearbyUtilityBtnContainer == null) {
        break missingId;
      }

      id = R.id.provider_description_text;
      LinearLayout providerDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (providerDescriptionText == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new WifiFragmentCoopSearchBinding((RelativeLayout) rootView, cloudSelection,
          findProviderByNameTitle, header, manualSearchUtilityName, nameSearchHint,
          nearbyUtilityBtnContainer, providerDescriptionText, scrollView);
    }
    // For example, if the header lookup fails, id still equals R.id.header, and getResourceName
    // gives a name in package:type/entry form ending in id/header, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
