/*
 * An ImageView that draws its picture centered at natural size and shifts it sideways by a tilt
 * ratio that GyroscopeManager feeds in. The ratio comes either from setTilt or from pitch and yaw,
 * which the manager writes directly through the package and then normalizes. onMeasure works out
 * how far the picture can move. onDraw multiplies that limit by the latest ratio and translates
 * the canvas before the normal drawing. Detaching from the window calls release on the shared
 * manager.
 */
package art.agan.BenbenVR.view.gyroscope;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 根据陀螺仪移动的图片控件
 */

@SuppressLint("AppCompatCustomView")
public class GyroscopeImageView extends ImageView {
    /**
     * Half the gap between the drawable's intrinsic width and the content width, set in onMeasure;
     * e.g. a 1350 px picture in a 1080 px content area gives 135.
     */
    private float maxOffsetX;
    private float maxOffsetY;
    private float offsetX;
    private float offsetY;
    private double yawRatio;
    private double pitchRatio;
    /**
     * Accumulated turn angles in radians, written by GyroscopeManager and clamped there to plus or
     * minus pi/2.
     */
    protected double pitch;
    protected double yaw;

    public GyroscopeImageView(Context context) {
        super(context);
        initScaleType();
    }

    public GyroscopeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public GyroscopeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType();
    }

    /**
     * 设置收到的偏移
     *
     * @param yawRatio   -1.0 ~ 1.0
     * @param pitchRatio -1.0 ~ 1.0
     */
    public void setTilt(double yawRatio, double pitchRatio) {
        // Only the ratios are stored here; invalidate schedules onDraw, which turns yawRatio into
        // a pixel offset.
        this.yawRatio = yawRatio;
        this.pitchRatio = pitchRatio;
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested scale type is replaced by CENTER, so the drawable is never scaled and the
        // offset limits from onMeasure stay in drawable pixels.
        super.setScaleType(ScaleType.CENTER);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("GyroscopeManager", "onDetachedFromWindow: ");
        // The manager is a process-wide singleton, so this reaches the same instance that drives
        // this view.
        GyroscopeManager instance = GyroscopeManager.getInstance();
        if (instance != null) {
            instance.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable, or inside the layout editor, drawing falls through to the plain
        // ImageView path with no shift.
        if (getDrawable() != null && !isInEditMode()) {
            // With maxOffsetX 135 and yawRatio -0.5, offsetX is -67.5, so the picture moves 67.5
            // px left.
            offsetX = (float) (maxOffsetX * yawRatio);
            // save and restore confine the translation to the drawable drawing, so later drawing
            // on the same canvas is not shifted.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size rather than the measured size, minus padding on both sides, to get
        // the area the drawable is centered in.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        Drawable drawable = getDrawable();
        if (drawable != null) {
            int dWidth = drawable.getIntrinsicWidth();
            int dHeight = drawable.getIntrinsicHeight();
            // abs keeps the limit positive even when the drawable is smaller than the view, so
            // only the ratio's sign picks the direction.
            maxOffsetX = Math.abs((dWidth - widthSize) * 0.5f);
            maxOffsetY = Math.abs((dHeight - heightSize) * 0.5f);
        }
    }

    private void initScaleType() {
        setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Both getters return the values from the last onDraw, not the live sensor state.
     */
    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
