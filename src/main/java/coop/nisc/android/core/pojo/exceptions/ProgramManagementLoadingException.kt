package coop.nisc.android.core.pojo.exceptions

/**
 * The program form groups could not be loaded; carries only a message.
 */
class ProgramManagementLoadingException(msg: String) : Exception(msg)
