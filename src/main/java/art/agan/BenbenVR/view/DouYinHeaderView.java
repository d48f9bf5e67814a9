/*
 * Draws a round avatar with an optional VR image overlay, a white outer ring and, in mode 1, a
 * pulsing animation. The bitmap is centre-cropped into a circle inset from the view edges; modes 1
 * and 2 draw the VR image as a second circle on top. The constructor posts startAnimation, which
 * runs a 1 second animator from 0 to π forever. Its listener shrinks the avatar along a sine curve
 * to minScale and, during the first half of each cycle, sends a fading ripple outward from the
 * ring. setBitmap posts applyBitmap, which sets the shaders and mode. The attach and detach hooks
 * restart and cancel the loop.
 */
package art.agan.BenbenVR.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import art.agan.BenbenVR.R;

import com.android.base.tools.DensityUtil2;

public class DouYinHeaderView extends View{

    /**
     * Null until the posted startAnimation runs, which is why the attach and detach hooks check
     * it.
     */
    private ValueAnimator animator;

    /**
     * 头像的缩放
     */
    private float scale = 1F;
    /**
     * 最小scale
     */
    private float minScale = 0.8F;

    /**
     * 原始头像和环的间距
     */
    private int ringGap = DensityUtil2.dp2px(getContext(), 10);
    /**
     * 最外层环的线条宽度
     */
    private int ringStroke = DensityUtil2.dp2px(getContext(), 1);

    /**
     * 头像与控件边缘的总间距
     */
    private int inset;

    /**
     * 头像的bitmap
     */
    private Bitmap imageBitmap;

    /**
     * 头像绘制的画笔
     */
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * imageBitmap的Shader
     */
    private BitmapShader imageShader;

    /**
     * VR图的bitmap
     */
    private Bitmap vrBitmap;
    /**
     * VR图绘制的画笔
     */
    private Paint vrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapShader vrShader;

    /**
     * 最外层的，画笔
     */
    private Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 绘制头像的矩阵
     */
    private Matrix imageMatrix;
    private Matrix vrMatrix;

    /**
     * 是否需要绘制水波
     */
    private boolean rippleVisible;

    /**
     * 水波的缩放，与水波的透明度
     */
    private float rippleScale;
    /**
     * 水波线条宽度
     */
    private int rippleStroke = DensityUtil2.dp2px(getContext(), 0.8f);

    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 模式 , 0:原始头像 , 1:叠加VR图并执行动画 , 2:叠加VR图不执行动画
     */
    private int mode;

    public DouYinHeaderView(Context context, @Nullable AttributeSet attrs) {
        // The inset added below is two ring strokes plus the gap; with ringStroke 2 px and ringGap
        // 20 px it is 24 px.
        super(context, attrs);

        //水波画笔
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(rippleStroke);
        ripplePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        //间距要加两个线条宽度，内外间距
        inset += ringStroke * 2;

        //再加上头像和环的间距
        inset += ringGap;

        //最外层环的样式
        outerRingPaint.setStrokeWidth(ringStroke);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        imageMatrix = new Matrix();
        vrMatrix = new Matrix();

        //在界面显示后，进行执行
        post(this::startAnimation);
    }



    /**
     * 修改MainMatrix
     */
    private void updateMainMatrix() {
        imageMatrix.reset();
        // Needs imageBitmap and imageShader to be set, so it is only called from onDraw after the
        // null check there.
        float bW = imageBitmap.getWidth();
        float bH = imageBitmap.getHeight();

        float dx = 0;
        float dy = 0;

        /**
         * 绘制区域的宽度
         */
        float vW = (getWidth() - inset) * scale;
        /**
         * 绘制区域的高度
         */
        float vH = (getHeight() - inset) * scale;

        /**
         * 计算宽度和高度 比例 换算成居中裁切
         */
        float rateW = vW / bW;
        float rateH = vH / bH;

        /**
         * 取较大的比例，一边铺满，另一边被裁切。
         */
        float rate = Math.max(rateW, rateH);

        // Only the overflowing axis is shifted. For a 100x100 area and a 200x100 bitmap, rateW 0.5
        // and rateH 1.0 give rate 1.0, so the bitmap is drawn 200 wide and dx = (100 - 200) * 0.5
        // = -50 centres it. Equal rates need no shift.
        if (rateW > rateH) {
            dy = (vH - rate * bH) * 0.5f;

        } else if (rateW < rateH) {
            dx = (vW - rate * bW) * 0.5f;
        }
        imageMatrix.setScale(rate, rate);
        imageMatrix.postTranslate(dx, dy);
        // The shader applies this matrix in the canvas coordinates current at draw time, which
        // onDraw has moved to the top-left of the avatar square.
        imageShader.setLocalMatrix(imageMatrix);
    }

    /**
     * 修改 VR 图的矩阵
     */
    private void updateVrMatrix() {
        // Same centre-crop as updateMainMatrix, applied to the VR bitmap so both circles line up
        // at every scale; needs vrBitmap, which only modes 1 and 2 load.
        vrMatrix.reset();

        float bW = vrBitmap.getWidth();
        float bH = vrBitmap.getHeight();

        float dx = 0;
        float dy = 0;

        /**
         * 绘制区域的宽度
         */
        float vW = (getWidth() - inset) * scale;
        /**
         * 绘制区域的高度
         */
        float vH = (getHeight() - inset) * scale;

        /**
         * 计算宽度和高度 比例 换算成居中裁切
         */
        float rateW = vW / bW;
        float rateH = vH / bH;

        /**
         * 取较大的比例，一边铺满，另一边被裁切。
         */
        float rate = Math.max(rateW, rateH);

        if (rateW > rateH) {
            dy = (vH - rate * bH) * 0.5f;

        } else if (rateW < rateH) {
            dx = (vW - rate * bW) * 0.5f;
        }
        vrMatrix.setScale(rate, rate);
        vrMatrix.postTranslate(dx, dy);
        vrShader.setLocalMatrix(vrMatrix);
    }

    /**
     * 最重要的动画执行逻辑
     *
     * @param valueAnimator 动画，取值范围 0 ~ PI
     */
    private void onAnimatorUpdate(ValueAnimator valueAnimator) {
        // Any mode other than 1 stops the loop from inside its own listener and restores full size
        // with no ripple, so a switch away from mode 1 takes effect on the next frame.
        if( mode != 1){
            valueAnimator.cancel();
            scale = 1;
            rippleVisible = false;
            rippleScale = 0;
            invalidate();
            return;
        }
        //不显示，直接不执行动画
        if (!isShown()) {
            // Frames while hidden are skipped, but the animator keeps running.
            return;
        }

        //取出动画执行的值
        float value = (float) valueAnimator.getAnimatedValue();

        // scale dips from 1 to minScale and back as sin rises and falls: at π/6 it is 1 - 0.5 *
        // 0.2 = 0.9, and at π/2 it is 1 - 0.2 = 0.8.
        scale = (float) (1 - Math.sin(value) * (1 - minScale));

        // The ripple shows only in the first half of each cycle, growing with sin(value) from 0 to
        // 1 while the avatar shrinks, and is hidden for the second half.
        if (value >= Math.PI * 0.5f) {
            rippleVisible = false;
        } else {
            rippleVisible = true;
            rippleScale = (float) Math.sin(value);
        }
        invalidate();
    }

    /**
     * 开始执行动画
     */
    private void startAnimation() {

        // The loop starts whatever the mode is; for modes 0 and 2 the first update frame cancels
        // it.
        animator = ValueAnimator.ofFloat((float) Math.PI);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this::onAnimatorUpdate);
        // RESTART makes every cycle begin again at 0 rather than run backwards.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新回到窗口时，动画模式接着执行动画
        if (animator != null && mode == 1) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开窗口时停止无限循环的动画，不再占住控件
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 设置头像
     *
     * @param bitmap 原始头像
     * @param mode   模式，0:原始头像 , 1:叠加VR图并执行动画 , 2:叠加VR图不执行动画
     */
    public void setBitmap(Bitmap bitmap, int mode) {
        // View.post moves the work onto the UI thread's message queue, so setBitmap can be called
        // from other threads.
        post(() -> applyBitmap(bitmap, mode));
    }

    /**
     * 设置真正的bitmap
     */
    private void applyBitmap(Bitmap bitmap, int mode) {

        imageBitmap = bitmap;
        this.mode = mode;

        //真正头像的shader和画笔
        imageShader = new BitmapShader(imageBitmap,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);
        imagePaint.setShader(imageShader);

        if (this.mode == 1) {

            //动画模式，需要vr的大图
            vrBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_vr);

            vrShader = new BitmapShader(vrBitmap,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);
            vrPaint.setShader(vrShader);

            //重新开始动画
            if (animator != null) {
                // Cancel then start restarts the cycle at 0, and also revives an animator that an
                // earlier mode 0 or 2 frame cancelled.
                animator.cancel();
                animator.start();
            }

        } else if( this.mode == 2){
            vrBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_vr);

            vrShader = new BitmapShader(vrBitmap,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);
            vrPaint.setShader(vrShader);

            //有了vr大图，就不需要动画了
            scale = 1;
            rippleVisible = false;
            rippleScale = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn, not even the ring, until a bitmap has been applied.
        if(imageBitmap == null){
            return;
        }
        //把中心点画到整个画布的中心
        canvas.translate(getWidth() * 0.5F, getHeight() * 0.5F);

        // The save/restore pair keeps the shift to the avatar's top-left local to the two circles;
        // the ring and ripple are drawn around the view centre.
        canvas.save();
        //从画布的中心点，移动到绘制头像的矩形的左上角
        canvas.translate(-(getWidth() - inset) * scale * 0.5F, -(getHeight() - inset) * scale * 0.5F);
        //头像圆的圆心和半径
        float x = (getWidth() - inset) * scale * 0.5F;
        float y = (getHeight() - inset) * scale * 0.5F;
        float radius = (getWidth() - inset) * scale * 0.5F;

        updateMainMatrix();
        canvas.drawCircle(x, y, radius, imagePaint);

        // Modes 1 and 2 draw the VR image as a same-size circle on top of the avatar.
        if( mode != 0){
            updateVrMatrix();
            canvas.drawCircle(x, y, radius, vrPaint);
        }

        // After restoring, the origin is the view centre again. The ring's centre line sits at
        // width/2 - inset/2 + ringStroke/2, e.g. 62 - 12 + 1 = 51 px for a 124 px view with inset
        // 24 and ringStroke 2.
        canvas.restore();

        //绘制外层的环
        canvas.drawCircle(0, 0, getWidth() * 0.5F - inset * 0.5F + ringStroke * 0.5F, outerRingPaint);

        //绘制水波
        if (rippleVisible) {

            //水波可扩散的距离
            float gap = inset * 0.5F - ringStroke * 0.5F - rippleStroke * 0.5F;

            //水波越大越透明，最低为0.3
            float rippleAlpha = 1 - rippleScale;
            // Alpha falls as the ripple grows, with a floor of 0.3; rippleScale 0.5 gives alpha
            // 0.5, which becomes 127 of 255.
            if (rippleAlpha < 0.3) {
                rippleAlpha = 0.3f;
            }

            ripplePaint.setAlpha((int) (rippleAlpha * 255));
            // The radius grows past the ring by gap * rippleScale. With inset 24, ringStroke 2 and
            // rippleStroke 2, gap is 12 - 1 - 1 = 10, so at full scale the ripple's outer edge
            // reaches 51 + 10 + 1 = 62, the edge of a 124 px view.
            canvas.drawCircle(0, 0, getWidth() * 0.5f - inset * 0.5f + ringStroke * 0.5f + gap * rippleScale, ripplePaint);
        }
    }

}
