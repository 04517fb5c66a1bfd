/*
 * Reads the utility's theme colors and paints buttons, text cursors, selection handles and
 * one-color images with them. Every read of primaryColor or primaryTextColor looks up the settings
 * repository through the injector and reads the stored DefaultTheme setting again. A null or empty
 * stored value falls back to a default. Nothing is cached, so a newly stored theme shows on the
 * next call.
 */
package coop.nisc.android.core.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.settings.DefaultThemeSettings
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository

/**
 * The utility's colors ("#RRGGBB"), as its stored DefaultTheme setting gives them (the app's own
 * green and white until one is stored), and the views they are applied to.
 */
class UtilPrimaryColors {

    companion object {
        private const val DEFAULT_PRIMARY_COLOR = "#1B5E20"
        private const val DEFAULT_PRIMARY_TEXT_COLOR = "#FFFFFF"

        /**
         * This is a custom getter, so every access repeats the lookup and the blocking read on the
         * calling thread.
         */
        private val theme: DefaultThemeSettings
            get() = SmartHubToothpick.getInjector().getInstance(SmarthubSettingsRepository::class.java)
                .getLocalSettingBlocking(SettingType.DefaultTheme)

        val primaryColor: String
            get() = theme.primaryColor.takeUnless { it.isNullOrEmpty() } ?: DEFAULT_PRIMARY_COLOR

        val primaryTextColor: String
            get() = theme.primaryTextColor.takeUnless { it.isNullOrEmpty() } ?: DEFAULT_PRIMARY_TEXT_COLOR

        /** Filled with the primary color, with the primary text color on it. */
        fun setAsPrimaryButton(button: Button) {
            // Color.parseColor throws IllegalArgumentException for a stored string it cannot read,
            // such as "1B5E20" without its "#".
            button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(primaryColor))
            button.setTextColor(Color.parseColor(primaryTextColor))
        }

        /** White, with its text in the primary color. */
        fun setAsSecondaryButton(button: Button) {
            button.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            button.setTextColor(Color.parseColor(primaryColor))
        }

        /** The text cursor in the primary color (Android 10 and later). */
        fun setCursorColor(editText: EditText) {
            // The cursor drawable getter only exists from API 29, so older versions keep the
            // theme's own cursor; a null drawable is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.textCursorDrawable?.setTint(Color.parseColor(primaryColor))
            }
        }

        /** The selection handles in the primary color (Android 10 and later). */
        fun setBubbleColor(editText: EditText) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The color is parsed once, so the three handles share a single settings read.
                val color = Color.parseColor(primaryColor)
                editText.textSelectHandle?.setTint(color)
                editText.textSelectHandleLeft?.setTint(color)
                editText.textSelectHandleRight?.setTint(color)
            }
        }

        /** Draws a one-color vector image in the primary color. */
        fun setSVGAsPrimaryColor(image: ImageView) {
            // SRC_IN keeps the image's alpha and replaces its colors, so transparent areas stay
            // transparent.
            image.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN)
        }
    }
}
