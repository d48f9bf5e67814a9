/*
 * Adds a click listener that turns clicking off for delayMillis after each handled click.
 */
package art.agan.BenbenVR.common

import android.view.View

fun View.setOnSingleClickListener(onClick: () -> Unit, delayMillis: Long) = setOnClickListener {
    isClickable = false
    onClick.invoke()
    postDelayed({ isClickable = true }, delayMillis)
}
