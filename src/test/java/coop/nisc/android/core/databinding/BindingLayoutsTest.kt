/*
 * Finds the generated view binding classes by listing the class files of its own package on disk.
 * It then calls each class's static inflate(LayoutInflater) reflectively with a themed inflater.
 * The test fails if no binding is found, since an empty scan would otherwise pass without checking
 * any layout.
 */
package coop.nisc.android.core.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import coop.nisc.android.core.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Inflates the layout of every view binding that is in the build through its own inflate(), under
 * the app theme: a layout that lacks a looked-up id, or has it on a view of another type, fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    private fun builtBindings(): List<Class<*>> {
        val pkg = BindingLayoutsTest::class.java.`package`!!.name
        // Only file URLs are kept, so binding classes inside a jar are not scanned.
        val dirs = javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList()
            .filter { it.protocol == "file" }.map { File(it.toURI()) }
        // Each *Binding class file is loaded by name, and only types that implement ViewBinding
        // are kept; other classes with that suffix are dropped.
        return dirs.flatMap { it.listFiles()!!.toList() }
            .map { it.name }
            .filter { it.endsWith("Binding.class") }
            .map { Class.forName(pkg + "." + it.removeSuffix(".class")) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
    }

    @Test
    fun everyBuiltBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val bindings = builtBindings()
        assertTrue("no binding classes found", bindings.isNotEmpty())
        for (type in bindings) {
            // The target is null because inflate is static. An inflate failure surfaces as an
            // InvocationTargetException and fails the test.
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertNotNull(type.simpleName, binding.root)
        }
    }
}
