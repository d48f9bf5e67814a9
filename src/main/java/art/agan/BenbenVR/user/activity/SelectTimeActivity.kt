/*
 * Shows a picker that slides up with four fixed durations. Tapping one returns its text to the
 * caller and closes the screen. onCreate sets the entry animation before super.onCreate, then
 * hooks the title bar close action and builds the list. The list item click is the only path that
 * sets a result, so closing through the title bar returns none.
 */
package art.agan.BenbenVR.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.user.adapter.SelectTimeAdapter
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType

class SelectTimeActivity : ExtraActivity(), View.OnClickListener {
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * These display strings are returned to the caller exactly as shown, so a caller that reads
     * the result must parse this text.
     */
    var timeOptions: MutableList<String> = mutableListOf("40分钟", "60分钟", "90分钟", "120分钟")

    /**
     * 初始化 RecycleView
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvRecycleView).layoutManager = linearLayoutManager
        val adapter = SelectTimeAdapter(R.layout.item_select_time)
        findViewById<RecyclerView>(R.id.rvRecycleView).adapter = adapter
        adapter.setNewData(timeOptions)

        // The tapped item is marked as selected before the screen finishes, and its text is sent
        // back under "RESULT_DATA".
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            adapter.setSelectedPosition(position)
            val intent = Intent()
            intent.putExtra("RESULT_DATA", adapter.data[position])
            // The result code is 1000, not RESULT_OK, so the caller must check for 1000 to accept
            // the choice.
            setResult(1000, intent)
            finish() // 结束当前 Activity，将结果返回
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_time
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.common_out_to_bottom)
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The entry animation is set before super.onCreate, while the activity is still starting.
        overridePendingTransition(R.anim.common_in_from_bottom, 0)
        super.onCreate(savedInstanceState)
        findViewById<TitleBarView>(R.id.titleBarView).setOnTitleBarClickListener(object :
            TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }

            override fun onClickHelp() {}

        })
        // The list is built after super.onCreate, together with the title bar listener, where this
        // class looks up its views.
        setupRecyclerView()
    }

    override fun onClick(v: View?) {

    }
}
