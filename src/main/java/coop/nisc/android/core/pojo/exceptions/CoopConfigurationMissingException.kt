/*
 * An Exception subclass that carries only a caller-supplied message.
 */
package coop.nisc.android.core.pojo.exceptions

class CoopConfigurationMissingException(msg: String) : Exception(msg)
