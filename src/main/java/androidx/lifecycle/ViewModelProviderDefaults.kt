@file:JvmName("ViewModelProviderDefaults")

package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the default creation extras of [owner], or empty extras if it provides none.
 *
 * @param owner owner to provide extras
 * @return [CreationExtras] instance for [owner]
 */
internal fun defaultCreationExtras(owner: ViewModelStoreOwner): CreationExtras {
    // Only owners with a default factory supply extras; others get Empty, never null.
    return if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
}

/**
 *
 * Returns an existing ViewModel or creates a new one in the given [ViewModelProvider]
 */
@androidx.annotation.MainThread
inline fun <reified VM : ViewModel> ViewModelProvider.getViewModel(): VM {
    // Reified VM supplies the Class at runtime, so no class argument is needed.
    return get(VM::class.java)
}
