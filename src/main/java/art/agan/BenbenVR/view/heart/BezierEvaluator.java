/*
 * A TypeEvaluator that maps animation progress to a point on a cubic Bézier curve. It runs from
 * the animator's start value to its end value, with two control points fixed at construction.
 */
package art.agan.BenbenVR.view.heart;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
 
 
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }
 
    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        final float u = 1.0f - time;
        final float t = time;
 
        PointF result = new PointF();
 
        // Standard Bernstein weights: t=0 yields startValue, t=1 yields endValue, and t=0.5
        // weights the four points 1/8, 3/8, 3/8 and 1/8.
        result.x = u * u * u * startValue.x + 3 * u * u * t * pointF1.x + 3 * u
                * t * t * pointF2.x + t * t * t * endValue.x;
        result.y = u * u * u * startValue.y + 3 * u * u * t * pointF1.y + 3 * u
                * t * t * pointF2.y + t * t * t * endValue.y;
        return result;
    }

}
