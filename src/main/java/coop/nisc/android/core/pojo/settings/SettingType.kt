/*
 * Ties each kind of setting to its path name, its class and a fallback value; allSmarthubSettings
 * lists them all for code that handles every kind. The list is written out by hand and rebuilt on
 * each read, not derived from the sealed subclasses. A new kind must therefore be added to it as
 * well, or code that walks the list will skip that kind.
 */
package coop.nisc.android.core.pojo.settings

import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.pojo.settings.home.HomeSettings
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.pojo.settings.outage.OutageSettings

/**
 * A kind of [SmarthubSetting]: its [name] in the settings path, the class it is read into, the
 * value used while none is known, and whether it survives clearing the cache (kept in
 * preferences, e.g. the theme the log-in screen needs).
 */
sealed class SettingType<T : SmarthubSetting>(
    val name: String,
    val settingClass: Class<T>,
    val default: T,
    val keepOnClearCache: Boolean = false
) {
    /**
     * Each kind passes a no-argument instance of its class as the default. Until a value is known,
     * a setting reads as all defaults; PaymentExtension, for example, starts with
     * allowPaymentExtensions false and 0 days.
     */
    object AutoPay : SettingType<AutoPaySettings>("AutoPay", AutoPaySettings::class.java, AutoPaySettings())
    object NavigationLabels :
        SettingType<NavigationLabelSettings>("NavigationLabels", NavigationLabelSettings::class.java, NavigationLabelSettings())
    object PaymentExtension :
        SettingType<PaymentExtensionSettings>("PaymentExtension", PaymentExtensionSettings::class.java, PaymentExtensionSettings())
    object Home : SettingType<HomeSettings>("Home", HomeSettings::class.java, HomeSettings())
    object Outage : SettingType<OutageSettings>("Outage", OutageSettings::class.java, OutageSettings())
    /**
     * The only kind with keepOnClearCache set to true.
     */
    object DefaultTheme :
        SettingType<DefaultThemeSettings>("DefaultTheme", DefaultThemeSettings::class.java, DefaultThemeSettings(), keepOnClearCache = true)
}

/** Every kind of setting. */
val allSmarthubSettings: List<SettingType<out SmarthubSetting>>
    get() = listOf(
        SettingType.AutoPay,
        SettingType.NavigationLabels,
        SettingType.PaymentExtension,
        SettingType.Home,
        SettingType.Outage,
        SettingType.DefaultTheme
    )
