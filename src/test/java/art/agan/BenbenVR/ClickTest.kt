package art.agan.BenbenVR

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import click.OnClick
import com.android.base.ioc.ViewInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickTest {
    private val clicked = ArrayList<Int>()

    @OnClick(1, 2)
    fun onClick(v: View?) {
        clicked.add(v!!.id)
    }

    @Test
    fun annotatedClickReachesItsMethod() {
        val root = FrameLayout(RuntimeEnvironment.getApplication())
        for (id in 1..3) root.addView(Button(root.context).apply { this.id = id })
        ViewInjector.inject(root, this)
        for (id in 3 downTo 1) root.findViewById<View>(id)!!.performClick()
        assertEquals(listOf(2, 1), clicked)
    }
}
