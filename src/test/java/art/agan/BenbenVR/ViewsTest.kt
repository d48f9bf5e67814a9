/*
 * Exercises the app's custom views one by one inside a resumed MainActivity: the code inputs, the
 * bubble views, the looping header and bubble animations, the title bar's popup menu, the rising
 * hearts and a Glide bitmap transformation. Listeners append short strings to the shared calls
 * list, so each test compares the order and number of callbacks in one assertion. Delayed work
 * runs by idling Robolectric's main looper.
 */
package art.agan.BenbenVR

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Looper
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.view.DouYinHeaderView
import art.agan.BenbenVR.view.PhoneCode
import art.agan.BenbenVR.view.PwdCode
import art.agan.BenbenVR.view.ball.business.KeywordCircleView
import art.agan.BenbenVR.view.ball.charge.ChargeCircleView
import art.agan.BenbenVR.view.gyroscope.ScaleBitmapTransformation
import art.agan.BenbenVR.view.heart.RisingHeartLayout
import com.android.base.frame.title.TitleBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Emptied only by a fresh test instance or by clear(); every listener in these tests records
     * into it.
     */
    private val calls = ArrayList<String>()

    @Test
    fun codeViewsReportCompleteAndIncomplete() {
        val phone = PhoneCode(activity)
        phone.setOnInputListener(object : PhoneCode.InputListener {
            override fun onComplete(code: String?) { calls += "complete $code" }
            override fun onIncomplete() { calls += "incomplete" }
        })
        val input = phone.findViewById<EditText>(R.id.et_code)
        "1234".forEachIndexed { i, digit ->
            input.append(digit.toString())
            if (i == 1) calls += "typed 2"
        }
        assertEquals("1234", phone.phoneCode)

        // The PwdCode listener is set before the assertion but adds nothing yet, so the list still
        // holds only PhoneCode's calls.
        val pwd = PwdCode(activity)
        pwd.setOnInputListener(object : PwdCode.InputListener {
            override fun onInput(pwd: String) { calls += "pwd $pwd" }
            override fun onClear() { calls += "clear" }
        })
        // onIncomplete fires after digits 1, 2 and 3, and onComplete only once all four are in.
        assertEquals(listOf("incomplete", "incomplete", "typed 2", "incomplete", "complete 1234"), calls)
        calls.clear()
        "5678".forEach { pwd.findViewById<EditText>(R.id.et_code).append(it.toString()) }
        // After four digits, the last call is onInput with 5678; clearInput then reports onClear
        // and empties phoneCode.
        assertEquals("pwd 5678", calls.last())
        pwd.clearInput()
        assertEquals("clear", calls.last())
        assertEquals("", pwd.phoneCode)
    }

    @Test
    fun bubblesToggleAndShowTheirAmount() {
        val keyword = KeywordCircleView(activity, null)
        keyword.setKeywordText("模特")
        // The tag is passed to the item listener as the position; two clicks toggle isSelected to
        // true, then to false.
        keyword.tag = 3
        keyword.setOnItemClickListener { v, position -> calls += "${v.isSelected} $position" }
        keyword.performClick()
        keyword.performClick()
        assertEquals(listOf("true 3", "false 3"), calls)

        val charge = ChargeCircleView(activity, null)
        // setContent("6", "60") builds "60BB币\n充值6元"; the size span starting at 0 ends at 2,
        // covering only the amount 60.
        charge.setContent("6", "60")
        val text = charge.text as Spanned
        assertEquals("60BB币\n充值6元", text.toString())
        val big = text.getSpans(0, 1, AbsoluteSizeSpan::class.java).single()
        assertEquals(2, text.getSpanEnd(big))
    }

    @Test
    fun loopingAnimationsStopOffTheWindowAndTheTitleMenuShows() {
        val container = activity.findViewById<FrameLayout>(R.id.container)
        val header = DouYinHeaderView(activity, null)
        container.addView(header)
        header.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1)
        // The looper is idled after setBitmap, so whatever it posts has run before the animators
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val charge = ChargeCircleView(activity)
        container.addView(charge)
        // The animators are read by reflection from the private fields animator and
        // translateAnimatorSet; renaming either field breaks this test.
        val pulse = header.javaClass.getDeclaredField("animator").apply { isAccessible = true }.get(header) as ValueAnimator
        val drift = charge.javaClass.getDeclaredField("translateAnimatorSet").apply { isAccessible = true }.get(charge) as AnimatorSet
        // Taking both views off the window stops both animations, and adding them back starts both
        // again.
        container.removeAllViews()
        assertFalse(pulse.isStarted || drift.isStarted)
        container.addView(header)
        container.addView(charge)
        assertTrue(pulse.isStarted && drift.isStarted)

        val bar = TitleBar(activity, null)
        container.addView(bar)
        bar.showMenuList(listOf("举报", "拉黑")) { _, _, position, _ -> calls += "menu $position" }
        val menu = shadowOf(activity.application).latestPopupWindow
        assertTrue(menu.isShowing)
        val list = menu.contentView.findViewById<ListView>(R.id.pop_listView)
        assertEquals(2, list.adapter.count)
        // Position 1 reaches the menu listener unchanged, the second entry.
        list.performItemClick(list, 1, 1)
        assertEquals(listOf("menu 1"), calls)
    }

    @Test
    fun heartsRiseAndTheGyroscopeCoverIsWider() {
        val hearts = RisingHeartLayout(activity, null)
        // The layout is given a real 400 by 800 size before addHeart; one call adds exactly one
        // child.
        hearts.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        hearts.layout(0, 0, 400, 800)
        hearts.addHeart()
        assertEquals(1, hearts.childCount)

        val pool = Glide.get(activity).bitmapPool
        val cover = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // A 200 by 100 cover fitted to an 80 by 50 target comes out 100 by 50: the height matches
        // the target and the 2:1 ratio makes it wider than asked.
        val wide = ScaleBitmapTransformation().transform(activity, BitmapResource.obtain(cover, pool)!!, 80, 50).get()
        assertEquals(100, wide.width)
        assertEquals(50, wide.height)
    }
}
