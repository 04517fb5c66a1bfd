/*
 * Gives typed access to the registration review layout. Its root is a ContentEmptyProgressView,
 * also exposed as registrationReviewLoadingIndicator. inflate produces the view hierarchy and
 * passes its root to bind. bind looks up seven children by ID, casts the root, and only then calls
 * the private constructor, so an instance always has every view. If a lookup returns null, bind
 * stops at that child and throws a NullPointerException carrying its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class FragmentRegistrationReviewBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as ContentEmptyProgressView, so callers can use its
   * own methods without a cast.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final LinearLayout hintQuestions;

  @NonNull
  public final LinearLayout hintQuestionsContainer;

  @NonNull
  public final LinearLayout questionsContainer;

  @NonNull
  public final TextView registrationHintQuestionsSectionTitle;

  /**
   * Not a child. bind fills it with the root itself, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final ContentEmptyProgressView registrationReviewLoadingIndicator;

  @NonNull
  public final TextView registrationSecurityQuestionsSectionTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout securityQuestions;

  /**
   * Private, so only bind creates instances, after all views are resolved. Arguments are stored
   * without checks.
   */
  private FragmentRegistrationReviewBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull LinearLayout hintQuestions, @NonNull LinearLayout hintQuestionsContainer,
      @NonNull LinearLayout questionsContainer,
      @NonNull TextView registrationHintQuestionsSectionTitle,
      @NonNull ContentEmptyProgressView registrationReviewLoadingIndicator,
      @NonNull TextView registrationSecurityQuestionsSectionTitle,
      @NonNull ScrollView scrollView, @NonNull LinearLayout securityQuestions) {
    this.rootView = rootView;
    this.hintQuestions = hintQuestions;
    this.hintQuestionsContainer = hintQuestionsContainer;
    this.questionsContainer = questionsContainer;
    this.registrationHintQuestionsSectionTitle = registrationHintQuestionsSectionTitle;
    this.registrationReviewLoadingIndicator = registrationReviewLoadingIndicator;
    this.registrationSecurityQuestionsSectionTitle = registrationSecurityQuestionsSectionTitle;
    this.scrollView = scrollView;
    this.securityQuestions = securityQuestions;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument inflate with no parent and attachToParent false, so the root is
   * returned unattached and without layout parameters from a parent.
   */
  @NonNull
  public static FragmentRegistrationReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the layout root, not the parent. Attaching is
   * done separately with addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentRegistrationReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_registration_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout. The lookups run in field order, and the first null result
   * ends them, so later children are not searched. A root that is not a ContentEmptyProgressView
   * passes the first four lookups and then fails with ClassCastException at the cast.
   */
  @NonNull
  public static FragmentRegistrationReviewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block and is reported by its ID.
    int id;
    // id is set before each lookup, so a break always leaves it naming the child that was just
    // searched for and not found.
    missingId: {
      id = R.id.hint_questions;
      LinearLayout hintQuestions = ViewBindings.findChildViewById(rootView, id);
      if (hintQuestions == null) {
        break missingId;
      }

      id = R.id.hint_questions_container;
      LinearLayout hintQuestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintQuestionsContainer == null) {
        break missingId;
      }

      id = R.id.questions_container;
      LinearLayout questionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionsContainer == null) {
        break missingId;
      }

      id = R.id.registration_hint_questions_section_title;
      TextView registrationHintQuestionsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (registrationHintQuestionsSectionTitle == null) {
        break missingId;
      }

      // The root holds this role itself, and findChildViewById does not test the root, so a cast
      // is used. id still holds the previous child's ID, which is harmless because this step
      // cannot break.
      ContentEmptyProgressView registrationReviewLoadingIndicator = (ContentEmptyProgressView) rootView;

      id = R.id.registration_security_questions_section_title;
      TextView registrationSecurityQuestionsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (registrationSecurityQuestionsSectionTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.security_questions;
      LinearLayout securityQuestions = ViewBindings.findChildViewById(rootView, id);
      if (securityQuestions == null) {
        break missingId;
      }

      // rootView and registrationReviewLoadingIndicator receive the same object here.
      return new FragmentRegistrationReviewBinding((ContentEmptyProgressView) rootView, hintQuestions,
          hintQuestionsContainer, questionsContainer, registrationHintQuestionsSectionTitle,
          registrationReviewLoadingIndicator, registrationSecurityQuestionsSectionTitle, scrollView,
          securityQuestions);
    }
    // Reached only by a break. For example, if security_questions is missing after the other six
    // are found, id is R.id.security_questions and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
