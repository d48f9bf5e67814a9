/*
 * Single-method callback interface through which a caller receives an integer index.
 */
package art.agan.BenbenVR.view.dialog

interface IndexCallback {

    fun onIndexSelected(index: Int)
}
