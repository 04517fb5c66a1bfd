/*
 * Binds the marketing_banner layout: a ConstraintLayout root with a banner image in a FrameLayout
 * and a TextView in a CardView. inflate builds the tree and bind resolves the four children in
 * turn. It stops at the first absent ID and reports its resource name in a NullPointerException,
 * so a returned binding never holds a null view.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class MarketingBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView altText;

  @NonNull
  public final CardView altTextContainer;

  @NonNull
  public final AppCompatImageView bannerImage;

  @NonNull
  public final FrameLayout bannerImageContainer;

  private MarketingBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView altText,
      @NonNull CardView altTextContainer, @NonNull AppCompatImageView bannerImage,
      @NonNull FrameLayout bannerImageContainer) {
    this.rootView = rootView;
    this.altText = altText;
    this.altTextContainer = altTextContainer;
    this.bannerImage = bannerImage;
    this.bannerImageContainer = bannerImageContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketingBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketingBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false the inflater returns the banner root, not the parent. The
    // parent gives layout parameters, and attaching happens afterwards only when requested, with a
    // non-null parent.
    View root = inflater.inflate(R.layout.marketing_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketingBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup, so the labelled break carries the failing ID out to the
    // error code. For example, a missing banner_image reports that name, and
    // banner_image_container is never searched.
    missingId: {
      id = R.id.alt_text;
      TextView altText = ViewBindings.findChildViewById(rootView, id);
      if (altText == null) {
        break missingId;
      }

      id = R.id.alt_text_container;
      CardView altTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (altTextContainer == null) {
        break missingId;
      }

      id = R.id.banner_image;
      // The generic lookup casts the result on assignment, so a view with this ID must be an
      // AppCompatImageView or a ClassCastException follows.
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_image_container;
      FrameLayout bannerImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageContainer == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout.
      return new MarketingBannerBinding((ConstraintLayout) rootView, altText, altTextContainer,
          bannerImage, bannerImageContainer);
    }
    // The stored ID is converted to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
