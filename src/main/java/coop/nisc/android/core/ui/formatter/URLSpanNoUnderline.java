/*
 * A character style that only turns off underlining on the paint used for its range. It changes
 * nothing about how clicks are handled.
 */
package coop.nisc.android.core.ui.formatter;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Set over a link after its URL span, it draws the link's text without the underline; the link
 * itself keeps working.
 */
public class URLSpanNoUnderline extends CharacterStyle implements UpdateAppearance {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
