/*
 * Wraps one download and upload speed pair and its LinearLayout root. bind can wrap a view that is
 * already inflated. inflate creates the view and then also ends in bind. Either way both texts
 * must be present beneath the root, or bind throws with the missing id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Binds speed_test_download_upload: a download and an upload speed side by side, under a
 * LinearLayout root. It is included in wifi_fragment_speed_test (device_cont) and inflated into
 * its home_cont.
 */
public final class SpeedTestDownloadUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadSpeed;

  @NonNull
  public final TextView uploadSpeed;

  private SpeedTestDownloadUploadBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadSpeed, @NonNull TextView uploadSpeed) {
    this.rootView = rootView;
    this.downloadSpeed = downloadSpeed;
    this.uploadSpeed = uploadSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedTestDownloadUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedTestDownloadUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the addView below attaches the view. Asking
    // to attach therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.speed_test_download_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedTestDownloadUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // download_speed is checked first, so it is the id named when neither text is found.
      id = R.id.download_speed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = R.id.upload_speed;
      TextView uploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeed == null) {
        break missingId;
      }

      // The root must itself be the LinearLayout. Otherwise the cast throws ClassCastException,
      // after both children were already found.
      return new SpeedTestDownloadUploadBinding((LinearLayout) rootView, downloadSpeed, uploadSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
