package coop.nisc.android.core.pojo

/** What the server knows of a member's account and service location, to fill in a program form. */
class FormPreFillData
