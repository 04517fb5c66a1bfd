/*
 * Wraps the weather table's LinearLayout root and its three temperature texts so that a usage
 * summary can fill them. inflate creates the table and passes it to bind. bind finds the average,
 * high and low texts under the root in that order. It returns the holder, or throws with the first
 * one absent.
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
 * The weather of a usage summary's period: the highest, lowest and average temperature.
 */
public final class UsageSummaryWeatherTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView weatherAverageTemperature;

  @NonNull
  public final TextView weatherHighTemperature;

  @NonNull
  public final TextView weatherLowTemperature;

  /**
   * The parameters come in the order average, high, low. All three are TextViews, so swapping two
   * of them would still compile and put each value in the wrong cell.
   */
  private UsageSummaryWeatherTableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView weatherAverageTemperature, @NonNull TextView weatherHighTemperature,
      @NonNull TextView weatherLowTemperature) {
    this.rootView = rootView;
    this.weatherAverageTemperature = weatherAverageTemperature;
    this.weatherHighTemperature = weatherHighTemperature;
    this.weatherLowTemperature = weatherLowTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageSummaryWeatherTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageSummaryWeatherTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params, and the addView below does the attaching. A
    // true flag with no parent throws there.
    View root = inflater.inflate(R.layout.usage_summary_weather_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageSummaryWeatherTableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If, for example, the high and low texts are both absent, the average lookup succeeds, the
      // high one fails, and weather_high_temperature is the id named.
      id = R.id.weather_average_temperature;
      TextView weatherAverageTemperature = ViewBindings.findChildViewById(rootView, id);
      if (weatherAverageTemperature == null) {
        break missingId;
      }

      id = R.id.weather_high_temperature;
      TextView weatherHighTemperature = ViewBindings.findChildViewById(rootView, id);
      if (weatherHighTemperature == null) {
        break missingId;
      }

      id = R.id.weather_low_temperature;
      TextView weatherLowTemperature = ViewBindings.findChildViewById(rootView, id);
      if (weatherLowTemperature == null) {
        break missingId;
      }

      return new UsageSummaryWeatherTableBinding((LinearLayout) rootView,
          weatherAverageTemperature, weatherHighTemperature, weatherLowTemperature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
