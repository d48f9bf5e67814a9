/*
 * Provides static helpers for ViewModelProvider.Factory: one refuses creation without
 * CreationExtras, one drops the extras and calls the single-argument create, and one builds a
 * factory from initializers.
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

object ViewModelFactoryDefaults {
    // Creating a ViewModel without creation extras is not supported.
    @JvmStatic
    fun <T : ViewModel> ViewModelProvider.Factory.createWithoutExtras(modelClass: Class<T>): T {
        // The function never returns normally, so the generic return type T is never produced.
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
        )
    }

    // Ignores the extras and delegates to create(modelClass).
    @JvmStatic
    fun <T : ViewModel> ViewModelProvider.Factory.createIgnoringExtras(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        return create(modelClass)
    }

    /**
     * The vararg is spread back into Factory.from.
     */
    @JvmStatic
    fun factoryOf(vararg initializers: ViewModelInitializer<*>) =
        ViewModelProvider.Factory.from(*initializers)
}
