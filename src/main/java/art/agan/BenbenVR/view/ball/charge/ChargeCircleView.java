/*
 * Shows a charge option as a centered text bubble: setContent builds a two-line text from a title
 * and an amount, the title large and the rest small, over one of two background bitmaps picked in
 * onDraw by the selected state and stretched to the view. Construction sets up paints, default
 * colors and a randomized translation loop that attaching resumes and detaching cancels. A click
 * or setCheck swaps the text color between white and the normal color, sets the selected state,
 * plays a short scale pulse and redraws, leaving the text as setContent built it. Only a click
 * tells the OnItemClickListener, passing the view's Integer tag as the position.
 */
package art.agan.BenbenVR.view.ball.charge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import art.agan.BenbenVR.R;

import com.android.base.tools.DensityUtil2;

import java.util.Random;

public class ChargeCircleView extends AppCompatTextView implements View.OnClickListener {
    private Context context;
    private int strokeColor;
    private int strokeWidth;
    private Random random;
    private int textColor;
    private Paint strokePaint;
    private Paint fillPaint;
    private OnItemClickListener itemClickListener;
    private AnimatorSet translateAnimatorSet;
    private AnimatorSet scaleAnimatorSet;
    /**
     * Both bitmaps are read from resources per instance, after the superclass constructor returns
     * and before init runs; each drawable must be a BitmapDrawable or the cast throws.
     */
    Bitmap unselectedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_unselect)).getBitmap();
    Bitmap selectedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_select)).getBitmap();

    public ChargeCircleView(Context context) {
        this(context, null);
    }

    public ChargeCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs once per instance.
     */
    public ChargeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Both are written only by setContent and read by showAmountText.
     */
    private String amount;
    private String title;

    //设置文本
    private void showAmountText() {

        // Example: title "100" and amount "10" give "100BB币", a newline, then "充值10元". A null
        // title or amount is concatenated as the text null.
        String content = title + "BB币" + "\n" + "充值" + amount + "元";
        SpannableString ss = new SpannableString(content);

        // With the example, indexOf returns 3, so span1 covers "100" and span2 runs from index 3
        // to the end; the sp sizes are converted to pixels here. indexOf finds the first match, so
        // a title that itself contains BB币 ends the large part at that point.
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtil2.sp2px(context, 20));
        // Text before "BB币" is 20 sp. Text from there to the end is 12 sp.
        ss.setSpan(span1, 0, content.indexOf("BB币"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil2.sp2px(context, 12));
        // SPAN_EXCLUSIVE_INCLUSIVE lets text later inserted at the span's end take the 12 sp size
        // as well.
        ss.setSpan(span2, content.indexOf("BB币"), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        append(ss);
        setText(ss);
    }

    private void init() {
        // Order matters: paints must exist before setStrokeColor, which returns early on a null
        // strokePaint, and random must exist before startTranslateAnimation reads it.
        initPaints();
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        random = new Random();
        // Starts unselected, so onDraw picks the unselected bitmap and the first click takes the
        // select branch.
        setSelected(false);
        setOnClickListener(this);
        setStrokeColor(0xFFD4D5EF);
        setNormalTextColor(0xFF9193FF);
        // Starting the animation here makes translateAnimatorSet non-null before
        // onAttachedToWindow and onDetachedFromWindow use it.
        startTranslateAnimation();
        // Padding is 10 px each side, in pixels, and fitTextSize subtracts it.
        setPadding(10, 0, 10, 0);
        setMaxLines(1);

    }

    private void initPaints() {
        // Stroke width is 1.5 dp converted to pixels and shared by both paints.
        strokeWidth = DensityUtil2.dp2px(context, 1.5f);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);// 抗锯齿
        strokePaint.setDither(true);// 防抖动
        strokePaint.setStyle(Paint.Style.STROKE); //画笔类型


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);// 抗锯齿
        fillPaint.setDither(true);// 防抖动
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL); //画笔类型
        fillPaint.setColor(Color.BLACK);
    }

    /**
     * 文本自适应字体，不会换行
     *
     * @param viewWidth 控件宽度
     */
    public void fitTextSize(int viewWidth) {
        // Shrinks the base size one pixel at a time until the plain string, measured as a single
        // line with a copy of the view's paint, fits, then applies it in pixels. Example: a 200 px
        // view leaves 200 - 10 - 10 - 10 = 170 px of room. The measurement takes the plain
        // characters, not the spans; no room at all returns without change, and text that already
        // fits keeps its size.
        String text = getText().toString();
        int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight() - 10;
        if (targetWidth <= 0) return;
        TextPaint mTextPaint = new TextPaint(getPaint());
        float textSize = mTextPaint.getTextSize();
        //循环测试
        while (mTextPaint.measureText(text) > targetWidth) {
            textSize--;
            mTextPaint.setTextSize(textSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setContent(String amount, String title) {
        // Both fields are stored before the rebuild because showAmountText reads them; calling it
        // again replaces the whole text.
        this.amount = amount;
        this.title = title;
        showAmountText();
    }

    /**
     * 平移动画,永久循环
     */
    public void startTranslateAnimation() {
        // The set is built only on the first call, so the random offsets stay fixed for the life
        // of the view; later calls just start the same set.
        if (translateAnimatorSet == null) {
            translateAnimatorSet = new AnimatorSet();
            // Each offset is in 0..39 px and the negated ones in -39..0. Example: randomY1 = -30
            // and randomY = 8 make translationY go from -30 through 0 to 8 in 5 s, then back in
            // reverse, forever.
            int randomX = random.nextInt(40);
            int randomX1 = -random.nextInt(40);
            int randomY = random.nextInt(40);
            int randomY1 = -random.nextInt(40);
            Log.e("random", "randomX==" + randomX + "randomX1==" + randomX1 + "randomY==" + randomY + "randomY1==" + randomY1);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", randomX1, 0, randomX);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", randomY1, 0, randomY);
            translationXAnimator.setRepeatMode(ValueAnimator.REVERSE);
            translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            translationYAnimator.setRepeatMode(ValueAnimator.REVERSE);
            translationYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // The 5000 ms set on the AnimatorSet applies to both child animators.
            translateAnimatorSet.setDuration(5000);
            translateAnimatorSet.playTogether(translationXAnimator, translationYAnimator);
        }
        translateAnimatorSet.start();
    }

    /**
     * The constructor already started the set, so the first attach leaves it alone; only after a
     * detach has cancelled it does this start it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新回到窗口时恢复平移动画
        if (!translateAnimatorSet.isStarted()) {
            translateAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开窗口时停止永久循环的平移动画，不再占住控件
        translateAnimatorSet.cancel();
    }

    /**
     * 缩放动画，执行一次
     */
    public void startScaleAnimation() {
        // Built on first use and reused by every later call, each of which starts the same 500 ms
        // pulse, 1 to 1.1 and back.
        if (scaleAnimatorSet == null) {
            scaleAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);
            scaleAnimatorSet.setDuration(500);
            scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        }
        scaleAnimatorSet.start();
    }


    /**
     * The branch reads the state before the toggle below to choose colors and leaves the text
     * untouched. The listener receives getTag() unboxed, so it needs an Integer tag on the view; a
     * missing tag fails on unboxing.
     */
    @Override
    public void onClick(View v) {
        if (isSelected()) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
        } else {
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
        }
        setSelected(!isSelected());
        startScaleAnimation();
        if (itemClickListener != null)
            itemClickListener.onItemClick(this, (Integer) getTag());
        // Requests onDraw so the bitmap for the new state is drawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is scaled to the whole view, padding included, and drawn before super.onDraw
        // so the text lands on top.
        Bitmap bitmap = isSelected() ? selectedBitmap : unselectedBitmap;
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, rect, null);
        super.onDraw(canvas);
    }

    public void setFillColor(@ColorInt int bgColor) {
        // No-op until initPaints has created the paint.
        if (fillPaint == null) return;
        fillPaint.setColor(bgColor);
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        if (strokePaint == null) return;
        // strokeColor is the color put back on strokePaint whenever the bubble is deselected.
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
    }

    public void setCheck(boolean check) {
        // Sets the state directly instead of toggling and never notifies the listener; the pulse
        // plays even when the state does not change.
        if (check) {
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
        } else {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
        }
        setSelected(check);
        startScaleAnimation();
        invalidate();
    }

    public void setWidth2Height(int size) {
        // Both sizes are in pixels, giving a square bubble.
        setWidth(size);
        setHeight(size);
    }

    /**
     * position is whatever Integer tag the view carries when onClick fires.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setNormalTextColor(@ColorInt int textColor) {
        // textColor is both the unselected text color and the strokePaint color used while
        // selected.
        this.textColor = textColor;
        setTextColor(textColor);
    }
}
