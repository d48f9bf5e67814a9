/*
 * A RelativeLayout that shows a heart above a touch point when spawnHeart is called with that
 * touch's MotionEvent. The heart pops, settles, rises, grows and fades, and is then removed. The
 * heart's animation is assembled from static factory methods, each returning an ObjectAnimator
 * with its own duration and start delay. All of them play together, so their delays set the
 * timeline. dispatchTouchEvent only records when each touch went down before normal dispatch.
 */
package art.agan.BenbenVR.view.heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import art.agan.BenbenVR.R;

import java.util.Random;

public class TouchHeartLayout extends RelativeLayout {
 
 
    /**
     * spawnHeart picks with nextInt(4), so index 0 to 3 chooses -30, -20, 0 or 20 degrees.
     */
    float[] rotations = new float[]{-30f, -20f, 0f, 20f, 30f};
    private Context context;
    private long lastTouchTime = 0;
    private long tapWindow = 200;
 
    public TouchHeartLayout(Context context) {
        super(context);
        setContext(context);
    }

    /**
     * Linear interpolation makes opacity change at a constant rate between start and end.
     */
    public static ObjectAnimator createAlphaAnimator(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator createRotationAnimator(View view, long duration, long startDelay, float... args) {
        // With a single value, ObjectAnimator takes the view's current rotation as the start. With
        // duration 0, the tilt is applied at once.
        ObjectAnimator objectAnimatorA = ObjectAnimator.ofFloat(view, "rotation", args);
        objectAnimatorA.setDuration(duration);
        objectAnimatorA.setStartDelay(startDelay);
        objectAnimatorA.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                return v;
            }
        });
        return objectAnimatorA;
    }
 
    /**
     * 属性动画
     */
    public static ObjectAnimator createPropertyAnimator(View object, String property, float start, float end, long duration, long startDelay) {
        // The property is set by name, so "scaleX" and "scaleY" both go through this one helper.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, property, start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }
 
    /**
     * 平移动画，左右晃动
     */
    public static ObjectAnimator createTranslationXAnimator(View object, float start, float end, long duration, long startDelay) {
        // translationX is an offset from the layout position, so margins set by the caller are
        // unaffected.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "translationX", start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }
 

    public static ObjectAnimator createTranslationYAnimator(View object, float start, float end, long duration, long startDelay) {
        // Negative end values move the view upward; spawnHeart passes -600 for a 600 px rise.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "translationY", start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }
 
    public TouchHeartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }
 
    public TouchHeartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }
 
    private void setContext(Context context) {
        this.context = context;
    }
 
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is timed; every event still goes through super, so child views receive
        // touches as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }
 
    public void spawnHeart(MotionEvent motionEvent) {
 
 
        final ImageView imageView = new ImageView(context);
        // The heart is a fixed 300 × 300 px, independent of the drawable's own size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
        // The margins put the heart's bottom center on the touch point; a touch at (500, 900)
        // gives left 350 and top 600.
        layoutParams.leftMargin = (int) motionEvent.getX() - 150;
        layoutParams.topMargin = (int) motionEvent.getY() - 300;
        Drawable drawable = getResources().getDrawable(R.mipmap.sp_dianzanhou_da);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        // All animators start together, and their delays set the timeline. From 0 to 100 ms the
        // heart scales from 2 to 0.9 and fades in. From 150 to 200 ms it settles to 1. From 400 ms
        // it rises for 800 ms, fades out by 700 ms and grows to 3× by 1100 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        //各种组合动画都在这里
        animatorSet.play(createPropertyAnimator(imageView, "scaleX", 2, 0.9f, 100, 0)).with(createPropertyAnimator(imageView, "scaleY", 2, 0.9f, 100, 0))
                .with(createRotationAnimator(imageView, 0, 0, rotations[new Random().nextInt(4)])).with(createAlphaAnimator(imageView, 0f, 1f, 100, 0))
                .with(createPropertyAnimator(imageView, "scaleX", 0.9f, 1f, 50, 150)).with(createPropertyAnimator(imageView, "scaleY", 0.9f, 1f, 50, 150))
                .with(createTranslationYAnimator(imageView, 0f, -600, 800, 400)).with(createAlphaAnimator(imageView, 1f, 0f, 300, 400))
                .with(createPropertyAnimator(imageView, "scaleX", 1f, 3f, 700, 400)).with(createPropertyAnimator(imageView, "scaleY", 1f, 3f, 700, 400));
 
        // The set ends with its longest member, the rise, at 1200 ms.
        animatorSet.start();
        //动画结束时删除view
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // removeViewInLayout detaches the heart without requesting a new layout pass.
                TouchHeartLayout.this.removeViewInLayout(imageView);
            }
        });
    }
}
