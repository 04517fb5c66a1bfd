/*
 * Binds the scheduled payment summary list layout, whose root ConstraintLayout is exposed both
 * through getRoot and as contentContainer. bind casts the root first, then looks up the list
 * container, label and NestedScrollView by ID. It builds the instance only when all three are
 * found. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentScheduledPaymentSummaryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, filled by a cast in bind instead of a lookup.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView scheduledPaymentsLbl;

  @NonNull
  public final NestedScrollView scrollView;

  private FragmentScheduledPaymentSummaryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull LinearLayout listContainer,
      @NonNull TextView scheduledPaymentsLbl, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.listContainer = listContainer;
    this.scheduledPaymentsLbl = scheduledPaymentsLbl;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledPaymentSummaryListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the layout root for bind. A true
   * attachToParent requires a non-null parent for addView.
   */
  @NonNull
  public static FragmentScheduledPaymentSummaryListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scheduled_payment_summary_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledPaymentSummaryListBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      // The cast comes first, before id is ever assigned. It cannot break, so a lookup always sets
      // id before any break reads it. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any child is searched.
      ConstraintLayout contentContainer = (ConstraintLayout) rootView;

      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.scheduled_payments_lbl;
      TextView scheduledPaymentsLbl = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPaymentsLbl == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // Typed as NestedScrollView, so a view with this ID but another class fails with
      // ClassCastException on assignment.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentScheduledPaymentSummaryListBinding((ConstraintLayout) rootView,
          contentContainer, listContainer, scheduledPaymentsLbl, scrollView);
    }
    // Reached only by a break, which leaves id holding one of the three child IDs; the message
    // names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
