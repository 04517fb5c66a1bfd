/*
 * Binds fragment_usage_summary, whose root is a ConstraintLayout, and exposes a ScrollView, a
 * title TextView and two LinearLayouts. It also holds a nested UsageSummaryWeatherTableBinding
 * instead of a raw view. bind looks up five ids in order and throws NullPointerException naming
 * the first one not found. The fifth view is found as a plain View and handed to
 * UsageSummaryWeatherTableBinding.bind, which builds the nested binding from that view. That
 * nested bind runs only after all five lookups here have passed.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentUsageSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id as a child, so unlike the root-typed scrollView fields it is a separate object
   * from rootView.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView summaryInformationWeatherTitle;

  @NonNull
  public final LinearLayout usageSummaryTableContainer;

  @NonNull
  public final LinearLayout usageSummaryTableNoData;

  /**
   * Holds a binding object, not a View; the views inside it are reached through its own fields.
   */
  @NonNull
  public final UsageSummaryWeatherTableBinding usageSummaryWeatherTable;

  private FragmentUsageSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView scrollView, @NonNull TextView summaryInformationWeatherTitle,
      @NonNull LinearLayout usageSummaryTableContainer,
      @NonNull LinearLayout usageSummaryTableNoData,
      @NonNull UsageSummaryWeatherTableBinding usageSummaryWeatherTable) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.summaryInformationWeatherTitle = summaryInformationWeatherTitle;
    this.usageSummaryTableContainer = usageSummaryTableContainer;
    this.usageSummaryTableNoData = usageSummaryTableNoData;
    this.usageSummaryWeatherTable = usageSummaryWeatherTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsageSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsageSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and addView handles attachment. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_usage_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsageSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup jumps past the return to the throw below, with id left at the failing id. If
    // usage_summary_table_no_data is absent, the first three lookups succeed and the message names
    // that id.
    missingId: {
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.summary_information_weather_title;
      TextView summaryInformationWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryInformationWeatherTitle == null) {
        break missingId;
      }

      id = R.id.usage_summary_table_container;
      LinearLayout usageSummaryTableContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageSummaryTableContainer == null) {
        break missingId;
      }

      id = R.id.usage_summary_table_no_data;
      LinearLayout usageSummaryTableNoData = ViewBindings.findChildViewById(rootView, id);
      if (usageSummaryTableNoData == null) {
        break missingId;
      }

      id = R.id.usage_summary_weather_table;
      // Typed as plain View because only its id is checked here; the nested bind on the next line
      // takes over from there.
      View usageSummaryWeatherTable = ViewBindings.findChildViewById(rootView, id);
      if (usageSummaryWeatherTable == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes straight out of this method, since nothing
      // here catches it.
      UsageSummaryWeatherTableBinding binding_usageSummaryWeatherTable = UsageSummaryWeatherTableBinding.bind(usageSummaryWeatherTable);

      // The root cast runs last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after every child has been found.
      return new FragmentUsageSummaryBinding((ConstraintLayout) rootView, scrollView,
          summaryInformationWeatherTitle, usageSummaryTableContainer, usageSummaryTableNoData,
          binding_usageSummaryWeatherTable);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
