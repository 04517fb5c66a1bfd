/*
 * Wraps the company document list layout, whose root is a FrameLayout, in an object with direct
 * fields for its three required children. inflate builds the layout and passes its root to bind.
 * bind fails with a NullPointerException naming the first child it cannot find, so a returned
 * binding never holds a null field.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class FragmentCompanyDocumentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView companyDocumentList;

  @NonNull
  public final LinearLayout documentListContainer;

  @NonNull
  public final ScrollView noDocumentsContainer;

  private FragmentCompanyDocumentListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView companyDocumentList, @NonNull LinearLayout documentListContainer,
      @NonNull ScrollView noDocumentsContainer) {
    this.rootView = rootView;
    this.companyDocumentList = companyDocumentList;
    this.documentListContainer = documentListContainer;
    this.noDocumentsContainer = noDocumentsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment; the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the FrameLayout as the returned view, and parent only supplies
    // layout parameters; attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_company_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyDocumentListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves it pointing at the missing view. The
    // checks run company_document_list, then document_list_container, then no_documents_container.
    missingId: {
      id = R.id.company_document_list;
      RecyclerView companyDocumentList = ViewBindings.findChildViewById(rootView, id);
      if (companyDocumentList == null) {
        break missingId;
      }

      id = R.id.document_list_container;
      LinearLayout documentListContainer = ViewBindings.findChildViewById(rootView, id);
      if (documentListContainer == null) {
        break missingId;
      }

      id = R.id.no_documents_container;
      ScrollView noDocumentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noDocumentsContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, and it runs only
      // after all three lookups have succeeded.
      return new FragmentCompanyDocumentListBinding((FrameLayout) rootView, companyDocumentList,
          documentListContainer, noDocumentsContainer);
    }
    // Converts the failing ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
