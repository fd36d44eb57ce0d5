/*
 * Computes points on a cubic Bézier curve for a property animation. The animator supplies the
 * start and end points, while the two control points stay fixed from construction, so every
 * animated PointF follows the same curved path.
 */
package tv.ixsatix.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PeriscopeBezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    /**
     * The two points are kept by reference, so changing them later bends the curve of any
     * animation still running.
     */
    public PeriscopeBezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        /*使用公式：贝塞尔曲线四个点，每一点为B(t)
        B(t) = P0(1-t)*(1-t)*(1-t) + 3*P1*t*(1-t)*(1-t) + 3*P2*t*t*(1-t) + P3*t*t*t
        ,(0 < t < 1)
        P0 是起点
        P1 和 P2 是控制点
        P3 是终点*/
        float timeLeft = 1.0f - time;
        PointF point = new PointF();
        // At time 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so the midpoint is pulled
        // mostly toward the two control points; each call returns a new PointF.
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x) + 3 * timeLeft * timeLeft * time * (pointF1.x) + 3 * timeLeft * time * time * (pointF2.x) + time * time * time * (endValue.x);
        point.y = timeLeft * timeLeft * timeLeft * (startValue.y) + 3 * timeLeft * timeLeft * time * (pointF1.y) + 3 * timeLeft * time * time * (pointF2.y) + time * time * time * (endValue.y);
        return point;
    }
}
