/*
 * Binds the manage_payment_methods layout, a ScrollView root holding a note TextView, its
 * LinearLayout container and a RecyclerView for payment methods. inflate builds the tree and
 * passes it to bind, which resolves the three children by ID in a fixed order. The first one not
 * found stops the search and is named in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class ManagePaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView disabledNote;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final RecyclerView paymentMethodHolder;

  private ManagePaymentMethodsBinding(@NonNull ScrollView rootView,
      @NonNull TextView disabledNote, @NonNull LinearLayout noteContainer,
      @NonNull RecyclerView paymentMethodHolder) {
    this.rootView = rootView;
    this.disabledNote = disabledNote;
    this.noteContainer = noteContainer;
    this.paymentMethodHolder = paymentMethodHolder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagePaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagePaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new root, not the parent, because attachToRoot is false. The parent
    // is used only for layout parameters until the explicit addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.manage_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagePaymentMethodsBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup means a break leaves it on the failing view. For example, a
    // missing note_container reports that name, even if payment_method_holder is also missing.
    missingId: {
      id = R.id.disabled_note;
      TextView disabledNote = ViewBindings.findChildViewById(rootView, id);
      if (disabledNote == null) {
        break missingId;
      }

      id = R.id.note_container;
      LinearLayout noteContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteContainer == null) {
        break missingId;
      }

      id = R.id.payment_method_holder;
      RecyclerView paymentMethodHolder = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodHolder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ScrollView.
      return new ManagePaymentMethodsBinding((ScrollView) rootView, disabledNote, noteContainer,
          paymentMethodHolder);
    }
    // The integer ID becomes its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
