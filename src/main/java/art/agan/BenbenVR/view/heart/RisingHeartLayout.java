/*
 * A RelativeLayout that launches a heart image from its bottom center each time addHeart is
 * called. Each heart pops in for 500 ms, then follows a random cubic Bézier path to the top edge
 * for 3 s while fading, and is removed when done. The path points come from the layout size
 * recorded in onMeasure. addHeart therefore needs a measured size of at least 1 × 2, because
 * Random.nextInt throws for a bound of 0.
 */
package art.agan.BenbenVR.view.heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import art.agan.BenbenVR.R;

import java.util.Random;

public class RisingHeartLayout extends RelativeLayout {
	private Context context;
	/**
	 * Four slots, each picked at random per heart.
	 */
	private Drawable[] heartDrawables = new Drawable[4];
	private Interpolator[] interpolators = new Interpolator[4];
 
	/**
	 * One LayoutParams object is shared by every heart view.
	 */
	private LayoutParams heartParams;
 
	private int layoutWidth;
	private int layoutHeight;
 
	public RisingHeartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initResources();
	}
 
	private AnimatorSet createHeartAnimation(final ImageView view) {
		// Pop-in grows from 20% scale and 30% alpha to full size and opacity.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
 
		AnimatorSet popInSet = new AnimatorSet();
		popInSet.playTogether(alpha, scaleX, scaleY);
		popInSet.setDuration(500);
 
		ValueAnimator bezierValueAnimator = createPathAnimator(view);
 
		AnimatorSet animatorSet = new AnimatorSet();
		// The path starts only after the pop-in finishes.
		animatorSet.playSequentially(popInSet, bezierValueAnimator);
		animatorSet.setTarget(view);
 
		return animatorSet;
	}
 
	private ValueAnimator createPathAnimator(final ImageView view) {
		PointF[] pointFs = computePoints(view);
 
		// Points 0 and 3 are the animated start and end; points 1 and 2 are the fixed control
		// points.
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new BezierEvaluator(pointFs[1], pointFs[2]), pointFs[0], pointFs[3]);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
 
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF pointF = (PointF) animation.getAnimatedValue();
 
				view.setX(pointF.x);
				view.setY(pointF.y);
 
				// Opacity falls from 1 to 0 with the same fraction that drives the position, so
				// the heart vanishes as it reaches the top.
				view.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(3000);
		// A random interpolator from the four varies each heart's speed profile along its path.
		valueAnimator.setInterpolator(interpolators[new Random().nextInt(4)]);
 
		return valueAnimator;
	}
 
	private PointF[] computePoints(ImageView view) {
		PointF[] pointFs = new PointF[4];
		pointFs[0] = new PointF();
		// Integer math centers the start; a 1080 px layout and 120 px heart give x = 480, with the
		// heart's top one heart-height above the bottom.
		pointFs[0].x = (layoutWidth - heartParams.width) / 2;
		pointFs[0].y = layoutHeight - heartParams.height;
 
		pointFs[1] = new PointF();
		pointFs[1].x = new Random().nextInt(layoutWidth);
		// The first control point lies in the lower half shifted down by the heart height; with
		// height 1600 and heart 120, y falls in 920 to 1719.
		pointFs[1].y = new Random().nextInt(layoutHeight / 2)
				+ layoutHeight / 2 + heartParams.height;
 
		pointFs[2] = new PointF();
		pointFs[2].x = new Random().nextInt(layoutWidth);
		// The second control point lies in the upper half, which bends the curve before it reaches
		// the top.
		pointFs[2].y = new Random().nextInt(layoutHeight / 2);
 
		pointFs[3] = new PointF();
		pointFs[3].x = new Random().nextInt(layoutWidth);
		// Every path ends on the top edge at a random x.
		pointFs[3].y = 0;
 
		return pointFs;
	}
 
	private void initResources() {
		heartDrawables[0] = getResources().getDrawable(R.mipmap.sp_dianzanhou_da);
		heartDrawables[1] = getResources().getDrawable(R.mipmap.sp_dianzanhou_da);
		heartDrawables[2] = getResources().getDrawable(R.mipmap.sp_dianzanhou_da);
		heartDrawables[3] = getResources().getDrawable(R.mipmap.sp_dianzanhou_da);
 
		interpolators[0] = new AccelerateDecelerateInterpolator();
		interpolators[1] = new AccelerateInterpolator();
		interpolators[2] = new DecelerateInterpolator();
		interpolators[3] = new LinearInterpolator();
 
		int width = heartDrawables[0].getIntrinsicWidth();
		int height = heartDrawables[0].getIntrinsicWidth();
		heartParams = new LayoutParams(width, height);
		heartParams.addRule(CENTER_HORIZONTAL, TRUE);
		// These rules place the heart at bottom center during pop-in; the path animator later sets
		// x and y directly.
		heartParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
	}
 
	public void addHeart() {
		final ImageView heart = new ImageView(context);
		heart.setLayoutParams(heartParams);
		heart.setImageDrawable(heartDrawables[new Random().nextInt(4)]);
 
		// The view is added before its animation starts, so the first frame already targets an
		// attached view.
		addView(heart);
 
		AnimatorSet animatorSet = createHeartAnimation(heart);
		animatorSet.start();
 
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Removing each finished heart keeps hearts from piling up in the layout.
				removeView(heart);
			}
		});
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached here for computePoints, which runs once per heart when it is added.
		layoutWidth = getMeasuredWidth();
		layoutHeight = getMeasuredHeight();
	}
}
