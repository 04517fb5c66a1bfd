/*
 * Returns the block's result when the receiver is true, otherwise null.
 */
package coop.nisc.android.core.extensions

inline fun <T> Boolean.ifTrue(block: () -> T): T? =
    if (this) {
        block.invoke()
    } else {
        null
    }
