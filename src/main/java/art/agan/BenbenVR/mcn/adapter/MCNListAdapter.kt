/*
 * Binds each MCNInfo to a list row: a background and avatar image, a level badge, a name and
 * intro, three number fields and a line chart of trend data. convert fills the static views from
 * the item and then calls loadHotTrend. loadHotTrend issues an OkGo GET with the organInfo id. On
 * success it turns the returned points into chart entries and passes them to renderChart, which
 * styles and redraws the chart. The chart's tag is the only state that links a bind to its later
 * response. The top image is the only view registered for child clicks, and it is what the
 * fragment's item-child-click handler receives.
 */
package art.agan.BenbenVR.mcn.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.MCNHotTrendInfo
import art.agan.BenbenVR.model.MCNInfo
import art.agan.BenbenVR.view.gyroscope.ScaleBitmapTransformation
import com.android.base.model.LzyResponse
import com.android.base.tools.GlideImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import error.HttpException

/**
 * Starts with an empty list; rows arrive through setNewData and addData.
 */
class MCNListAdapter : BaseQuickAdapter<MCNInfo, BaseViewHolder>(R.layout.item_mcn_list,
    ArrayList()) {


    /**
     * Runs on every bind, so each row shown or rebound after scrolling issues its own request for
     * that organInfo's trend. The chart keeps the item it was last bound to, so an answer for an
     * item that a recycled row no longer shows is not drawn.
     */
    private fun loadHotTrend(chart: LineChart, item: MCNInfo) {
        // The tag is set before the request is sent, so the check in onSuccess compares against
        // the item that was bound most recently.
        chart.tag = item
        OkGo.get<LzyResponse<ArrayList<MCNHotTrendInfo>>>("https://app.example/home/organHotTrend")
            .params("organId", item.organInfo.getId()).execute(object :
            JsonCallback<LzyResponse<ArrayList<MCNHotTrendInfo>>>(mContext) {
            override fun onSuccess(response: Response<LzyResponse<ArrayList<MCNHotTrendInfo>>>) {
                // This is a reference comparison, so a row rebound to a different MCNInfo object
                // drops the stale answer even if the two items are equal.
                if (chart.tag !== item) return
                val trend = response.body().data
                val list = arrayListOf<Entry>()
                // Each point's x is its position in the response, so three points get x values 0,
                // 1 and 2, with y taken from getY.
                for ((index, value) in trend.withIndex()) {
                    list.add(Entry(index.toFloat(), value.getY()))
                }
                renderChart(chart,list)
            }

            // Error handling is left to JsonCallback, and the chart is not cleared, so it keeps
            // whatever it last drew.
            override fun onError(err: HttpException) {
                super.onError(err)
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Draws one smooth, filled line with no values, dots or horizontal highlight. It also hides
     * the axes, grid lines, legend and description, leaving a bare curve over the background
     * image.
     */
    private fun renderChart(chart: LineChart, list: ArrayList<Entry>) {
            // create a dataset
            val set1 = LineDataSet(list, "示例数据")
            set1.setDrawFilled(true)
            set1.setFillDrawable(mContext.getDrawable(R.drawable.mcn_line_background)) // 设置折线下方的背景
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER) // 使线条平滑
            set1.setDrawValues(false)
            set1.setDrawCircles(false)
            set1.setDrawHorizontalHighlightIndicator(false)

            // create a data object with the data sets
            val data = LineData(set1)


            // set data
            chart.setData(data)

            chart.getXAxis().setEnabled(false)
            chart.getAxisLeft().setEnabled(false)
            chart.getAxisRight().setEnabled(false)

            chart.getXAxis().setDrawGridLines(false)
            chart.getAxisLeft().setDrawGridLines(false)
            chart.getAxisRight().setDrawGridLines(false)

            chart.getDescription().setEnabled(false)
            chart.getLegend().setEnabled(false)
            chart.setDrawBorders(false)
            // The transparent colour is then replaced by the drawable that setBackground applies
            // next.
            chart.setBackgroundColor(Color.TRANSPARENT)
            chart.setBackground(mContext.getDrawable(R.mipmap.mcn_linechatr_bg))
            // Leaves fixed margins between the view edge and the plot: 10 on the left and 20 on
            // the top, right and bottom.
            chart.setViewPortOffsets(10f, 20f, 20f, 20f)

            // A redraw is requested here because setData alone does not redraw the chart with the
            // new data.
            chart.invalidate()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }


    override fun convert(helper: BaseViewHolder, item: MCNInfo) {
        val imageViewTop = helper.getView<ImageView>(R.id.imageViewTop)
        val imageViewAvatar = helper.getView<ImageView>(R.id.imageViewAvatar)
        // dontAnimate keeps a recycled row from fading its new background image in over the old
        // one.
        val requestOptions: RequestOptions = RequestOptions().transform(ScaleBitmapTransformation()).dontAnimate()
        Glide.with(mContext).load(item.userInfo.backimgUrl)
            .apply(requestOptions).into(imageViewTop)
        GlideImageUtils.loadImage(item.userInfo.getAvatarUrl(), imageViewAvatar)

        val vipLevelImage = helper.getView<ImageView>(R.id.vipLevelImage)
        // Clamps the level into the range 1 to 9 so a badge is always chosen: null or 0 gives "1",
        // 12 gives "9", and 5 stays "5".
        var selectLevel = "1"
        if (item.organInfo.getVipLevel() == null) {
            selectLevel = "1"
        } else {
            selectLevel = item.organInfo.getVipLevel().toString()
            if (Integer.parseInt(selectLevel) < 1) selectLevel = "1"
            if (Integer.parseInt(selectLevel) > 9) selectLevel = "9"
        }

        // Each clamped level from 1 to 9 selects its own badge image; 5, for example, shows
        // tree_v5.
        if (Integer.parseInt(selectLevel) == 1) {
            vipLevelImage.setImageResource(R.mipmap.tree_v1)
        } else if (Integer.parseInt(selectLevel) == 2) {
            vipLevelImage.setImageResource(R.mipmap.tree_v2)
        } else if (Integer.parseInt(selectLevel) == 3) {
            vipLevelImage.setImageResource(R.mipmap.tree_v3)
        } else if (Integer.parseInt(selectLevel) == 4) {
            vipLevelImage.setImageResource(R.mipmap.tree_v4)
        } else if (Integer.parseInt(selectLevel) == 5) {
            vipLevelImage.setImageResource(R.mipmap.tree_v5)
        } else if (Integer.parseInt(selectLevel) == 6) {
            vipLevelImage.setImageResource(R.mipmap.tree_v6)
        } else if (Integer.parseInt(selectLevel) == 7) {
            vipLevelImage.setImageResource(R.mipmap.tree_v7)
        } else if (Integer.parseInt(selectLevel) == 8) {
            vipLevelImage.setImageResource(R.mipmap.tree_v8)
        } else if (Integer.parseInt(selectLevel) == 9) {
            vipLevelImage.setImageResource(R.mipmap.tree_v9)
        }

        val textViewName = helper.getView<TextView>(R.id.textViewName)
        val textViewDesc = helper.getView<TextView>(R.id.textViewDesc)
        textViewName.setText(item.userInfo.nickName)
        textViewDesc.setText(item.userInfo.intro)

        val weightView = helper.getView<TextView>(R.id.numberTextView1)
        val saleAmountView = helper.getView<TextView>(R.id.numberTextView2)
        val viewCountView = helper.getView<TextView>(R.id.numberTextView3)

        weightView.setText(item.organInfo.getWeight())
        saleAmountView.setText(item.organInfo.getSaleAmount())
        viewCountView.setText(item.organInfo.getViewCnt())

        val lineChart = helper.getView<LineChart>(R.id.lineChart)

        // A new network request is made on every bind, including each time a scrolled row is
        // rebound.
        loadHotTrend(lineChart,item)

        // Registers the top image for child clicks, which the fragment passes to openDetail.
        helper.addOnClickListener(R.id.imageViewTop)
    }
}
