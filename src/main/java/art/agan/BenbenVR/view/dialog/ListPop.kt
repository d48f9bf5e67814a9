/*
 * Shows a centered XPopup holding a RecyclerView of strings. A row tap or the back key closes it.
 * The adapter starts empty and is filled through setData. setOnItemClick must be called before any
 * row is tapped, because the click handler reads the lateinit listener.
 */
package art.agan.BenbenVR.view.dialog

import android.content.Context
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.pop_list.view.*

class ListPop(context: Context) : CenterPopupView(context) {

    // Created lazily with an empty list, so setData works before or after onCreate.
    private val adapter by lazy {
        ListAdapter(mutableListOf())
    }
    // Reading this before setOnItemClick has set it throws UninitializedPropertyAccessException.
    private lateinit var listener: IndexCallback
    override fun getImplLayoutId(): Int {
        return R.layout.pop_list
    }

    override fun onCreate() {
        super.onCreate()
        // Clearing popupContentAnimator removes the content animator that CenterPopupView would
        // otherwise use.
        popupContentAnimator = null
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = adapter
        // A tapped row reports its position to listener before dismiss() is called.
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            listener.onIndexSelected(position)
            dismiss()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back is consumed by returning true and calls dismiss(), just as a selection does.
            KeyEvent.KEYCODE_BACK -> {
                dismiss()
                true
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    fun setData(data: MutableList<String>) {
        // The positions later sent to the listener index into this list.
        adapter.setNewData(data)
    }

    fun setOnItemClick(listener: IndexCallback) {
        this.listener = listener
    }


}
