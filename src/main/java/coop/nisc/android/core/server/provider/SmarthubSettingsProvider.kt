/*
 * A single generic settings lookup.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.server.response.DataProviderException

/** The current utility's SmartHub settings, one kind at a time. */
interface SmarthubSettingsProvider {
    /**
     * T is taken from the SettingType given, so the caller needs no cast; the answer may be null.
     */
    @Throws(DataProviderException::class)
    fun <T : SmarthubSetting> getSetting(settingType: SettingType<T>): T?
}
