/*
 * Shows a single keyword as a one-line, centered text bubble whose background is one of two
 * bitmaps, chosen in onDraw by the view's selected state and stretched over its full bounds.
 * Construction sets up paints, default colors and a randomized translation animation that loops
 * forever; attaching to a window resumes it and detaching cancels it. A click or setCheck switches
 * the text color between white and the normal color, re-shows the stored keyword, sets the
 * selected state, plays a short scale pulse and redraws. Only a click reports to the
 * OnItemClickListener, passing the view's Integer tag as the position.
 */
package art.agan.BenbenVR.view.ball.business;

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
import android.text.SpannableString;
import android.text.TextPaint;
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

/**
 * 带关键词气泡
 */
public class KeywordCircleView extends AppCompatTextView implements View.OnClickListener {
    private Context context;
    private int strokeColor;
    private int strokeWidth;
    private String keyword;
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

    public KeywordCircleView(Context context) {
        this(context, null);
    }

    public KeywordCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs once per instance.
     */
    public KeywordCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    //设置文本
    private void showKeyword() {
        // Replaces the view's text with the stored keyword; it is reached when the bubble becomes
        // selected, while deselecting sets the same keyword with plain setText.
        SpannableString ss = new SpannableString(keyword);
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
        // Padding is in pixels, not dp, and fitTextSize subtracts it from the available width.
        setPadding(20, 0, 20, 0);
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
        // Shrinks the size one pixel at a time until the current text, measured as a single line,
        // fits, then applies it in pixels. Example: a 200 px view with 20 px padding each side
        // leaves 200 - 20 - 20 - 10 = 150 px, so text measuring 180 px at 54 px is shrunk until it
        // measures at most 150 px, around 45 px. It never grows the text, so call it after the
        // text is set; empty or already fitting text keeps its size.
        String text = getText().toString();
        int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight() - 10;
        // A view narrower than its padding plus 10 px leaves the size unchanged.
        if (targetWidth <= 0) return;
        // Trial sizes go on a copy of the view's paint, so the displayed text changes only at the
        // final setTextSize.
        TextPaint mTextPaint = new TextPaint(getPaint());
        float textSize = mTextPaint.getTextSize();
        //循环测试
        while (mTextPaint.measureText(text) > targetWidth) {
            textSize--;
            mTextPaint.setTextSize(textSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 平移动画,永久循环
     */
    public void startTranslateAnimation() {
        // The set is built only on the first call, so the random offsets picked here stay fixed
        // for the life of the view; later calls just start the same set.
        if (translateAnimatorSet == null) {
            translateAnimatorSet = new AnimatorSet();

            // Each offset is in 0..39 px and the negated ones in -39..0. Example: randomX1 = -12
            // and randomX = 25 make translationX go from -12 through 0 to 25 in 5 s, then run back
            // in reverse, forever.
            int randomX = random.nextInt(40);
            int randomX1 = -random.nextInt(40);
            int randomY = random.nextInt(40);
            int randomY1 = -random.nextInt(40);
            Log.e("random", "randomX==" + randomX + "randomX1==" + randomX1 + "randomY==" + randomY + "randomY1==" + randomY1);
            //设置平移 动画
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
     * The constructor already started the set, so the first attach finds it started and leaves it
     * alone; only after a detach has cancelled it does this start it again.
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
        // pulse from scale 1.
        if (scaleAnimatorSet == null) {
            scaleAnimatorSet = new AnimatorSet();
            // 以下的动画效果是:先放大至当前宽/高的1.1倍(沿中心点)，再恢复至原始大小.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);
            // 设置动画时长为500ms
            scaleAnimatorSet.setDuration(500);
            scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        }
        scaleAnimatorSet.start();
    }


    /**
     * The branch reads the state before it is toggled: a selected bubble goes back to the stroke
     * color, the normal text color and the plain keyword, an unselected one gets white text and
     * the keyword via showKeyword. The listener receives getTag() unboxed, so it needs an Integer
     * tag on the view; a missing tag fails on unboxing.
     */
    @Override
    public void onClick(View v) {
        if (isSelected()) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
            setText(keyword);
        } else {
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
            showKeyword();
        }
        // Toggled only after the branch above, which therefore saw the old state; onDraw uses the
        // new one.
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
        // so the text lands on top of it.
        Bitmap bitmap = isSelected() ? selectedBitmap : unselectedBitmap;
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, rect, null);
        super.onDraw(canvas);
    }

    public void setKeywordText(String keywordText) {
        // keyword is kept because onClick and setCheck re-show it on every state change.
        this.keyword = keywordText;
        setText(keyword);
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

    /**
     * check时变成实心
     */
    public void setCheck(boolean check) {
        // Sets the state directly instead of toggling and never notifies the listener; the scale
        // pulse plays even when the state does not change.
        if (check) {
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
            showKeyword();
        } else {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
            setText(keyword);
        }
        setSelected(check);
        startScaleAnimation();
        invalidate();
    }

    /**
     * 宽高设为相同尺寸
     */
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
