package coop.nisc.android.core.pojo.settings

/** A setting of the utility's SmartHub, read from `mobile-settings/{type}` (see [SettingType]). */
abstract class SmarthubSetting
