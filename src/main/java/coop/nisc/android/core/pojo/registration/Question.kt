/*
 * Holds a question's name and its optional display text.
 */
package coop.nisc.android.core.pojo.registration

/**
 * A question a member answers: a security question ([questionName] is its [StaticSecurityQuestions]
 * name) or a hint question ([questionName] is the question itself). Spinners show [questionText].
 */
data class Question(
    val questionName: String,
    val questionText: String?,
) {
    /**
     * Spinners show toString, so a question with no text falls back to showing its name.
     */
    override fun toString(): String = questionText ?: questionName
}
