/*
 * Supplies animator positions along a cubic Bezier curve, weighting start, the two fixed control
 * points and end as (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3.
 */
package tv.ixsatix.view;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

// Evaluates a cubic Bezier curve between the start and end points,
// using the two control points given in the constructor.
@SuppressLint("NewApi")
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * Returns a new point on each call; time 0 gives the start point and time 1 gives the end.
     */
    public PointF evaluate(float time, PointF startPointF, PointF endPointF) {

        PointF result = new PointF();
        // At t=0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so x values 0, 100, 200 and 300
        // give 150.
        result.x = (float) (startPointF.x * Math.pow((1 - time), 3)
                + 3 * controlPoint1.x * time* Math.pow((1 - time), 2)
                + 3 * controlPoint2.x * (1 - time)* Math.pow(time, 2)
                + endPointF.x * Math.pow(time, 3));
        result.y = (float) (startPointF.y * Math.pow((1 - time), 3)
                + 3 * controlPoint1.y * time* Math.pow((1 - time), 2)
                + 3 * controlPoint2.y * (1 - time)* Math.pow(time, 2)
                + endPointF.y * Math.pow(time, 3));
        return result;
    }

}
