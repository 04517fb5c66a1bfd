package coop.nisc.android.core.pojo.contactus

/** The kind of control a custom form shows for a setting. */
enum class FormControlType {
    DATE,
    DROPDOWN,
    SECTION_BREAK,
    STATIC_TEXT_VALUE,
    TEXT_AREA,
}
