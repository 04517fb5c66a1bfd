/*
 * Adapts a plain (Any?) -> Unit function into a LiveData Observer that passes each value to it.
 * Equality and hash code follow the wrapped function, so two adapters around one function compare
 * equal.
 */
package coop.nisc.android.core.ui.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(v: Any?) {
        function(v)
    }
}
