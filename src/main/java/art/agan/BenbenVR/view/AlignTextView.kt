/*
 * Draws plain String text justified, so each wrapped line stretches to the view's inner width by
 * adding equal gaps between its characters. onDraw walks the lines of the TextView's own layout
 * and passes each line except the last to justifyLine, which lays out its characters one by one.
 * The last line is drawn at the left padding with no extra spacing. The alignOnlyOneLine
 * attribute, read once in every constructor, makes a single-line text justified as well.
 */
package art.agan.BenbenVR.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet
import android.widget.TextView
import art.agan.BenbenVR.R

@SuppressLint("AppCompatCustomView")
class AlignTextView : TextView {
    /**
     * 是否只有一行的时候还需要到边框
     */
    private var alignOnlyOneLine = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        readAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        readAttributes(context, attributeSet)
    }

    /**
     * 让一行中的多个字符与左右边框对齐
     */
    private fun justifyLine(canvas: Canvas?, line: String, baseLineY: Float, lineWidth: Float) {
        if (line.isEmpty()) {
            return
        }
        // x moves right by each character's width plus the shared gap.
        var x: Float = paddingLeft.toFloat()
        //是否这一行没有换行
        val nonewLine = line[line.length - 1] != '\n'
        //间距
        val space = line.length - 1
        //没到字的长度
        val failWidth = measuredWidth - lineWidth - paddingLeft - paddingRight
        //没到字的长度除以（字数-1）也就是间距
        val failSpaceWidth = failWidth / space
        // A line whose range ends in '\n' closes a paragraph and is drawn unstretched. A single
        // character also has no gaps, and the infinite failSpaceWidth from dividing by zero is
        // never used.
        if (!nonewLine || space == 0) {
            canvas?.drawText(line, x, baseLineY, paint)
        } else {
            //在每一个字的后面加上间距
            for (element in line) {
                var charstr = element.toString()
                val charWidth = StaticLayout.getDesiredWidth(charstr, paint)
                canvas?.drawText(charstr, x, baseLineY, paint)
                x += charWidth + failSpaceWidth
            }
        }
    }

    /**
     * 读取属性
     */
    private fun readAttributes(
        context: Context,
        attributeSet: AttributeSet?
    ) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.AlignTextView)
        // alignOnlyOneLine 属性
        alignOnlyOneLine =
            typedArray.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Non-String text, such as a Spanned value, skips justification and uses the normal
        // TextView drawing.
        if (text !is String) {
            super.onDraw(canvas)
            return
        }
        //设置字的颜色
        paint.color = currentTextColor
        for (line in 0 until layout.lineCount) {
            //字的高度
            val baseLineY: Int = layout.getLineBaseline(line) + paddingTop
            //字开始画的位置
            val lineStart: Int = layout.getLineStart(line)
            //字结束画的位置
            val lineEnd: Int = layout.getLineEnd(line)
            // This branch is reached only when the whole text fits on one line. Without the
            // attribute, that line falls through to the last-line branch and stays left-aligned.
            if (alignOnlyOneLine && layout.lineCount == 1) {
                //如果只有一行不需要居中
                justifyLine(
                    canvas,
                    text.subSequence(lineStart, lineEnd).toString(),
                    baseLineY.toFloat(),
                    StaticLayout.getDesiredWidth(
                        text,
                        lineStart,
                        lineEnd,
                        paint
                    )
                )
            } else if (line == layout.lineCount - 1) {
                //如果是最后一行。画最后一行的字，不居中
                canvas?.drawText(
                    text.subSequence(
                        lineStart,
                        text.length
                    ).toString(),
                    paddingLeft.toFloat(),
                    baseLineY.toFloat(),
                    paint
                )
                break
            } else {
                //非最后一行，画每行居中
                justifyLine(
                    canvas,
                    text.subSequence(lineStart, lineEnd).toString(),
                    baseLineY.toFloat(),
                    StaticLayout.getDesiredWidth(
                        text,
                        lineStart,
                        lineEnd,
                        paint
                    )
                )
            }
        }
    }

}
