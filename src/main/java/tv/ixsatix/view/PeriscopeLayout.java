/*
 * Each addHeart() adds an oval view in a random colour from a fixed palette and animates it along
 * a Bezier path built by PeriscopeBezierEvaluator. The path runs from the bottom centre to a
 * random point on the top edge, bending through two random control points. The heart fades out
 * over 3 seconds and is removed when the animation ends.
 */
package tv.ixsatix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Floating likes: each addHeart() starts a small heart at the bottom centre that rises along a
 * random Bezier path and fades out. A heart is removed when its animation ends, so the child
 * count is the number of hearts on screen.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * Each heart picks one of these ARGB colours at random.
     */
    private static final int[] COLORS = {0xFFFF5777, 0xFFFFB300, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8};
    private final Random mRandom = new Random();
    private final int mHeartSize;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hearts are 24 dp square, which is 72 px at density 3.
        mHeartSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(COLORS[mRandom.nextInt(COLORS.length)]);
        heart.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(mHeartSize, mHeartSize);
        // These rules only place the heart until the first animation update moves it with setX and
        // setY.
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);

        // Positions are the heart's top-left corner; the range keeps it inside the layout.
        int rangeX = Math.max(getWidth() - mHeartSize, 1);
        // Both bounds are at least 1 because Random.nextInt throws on a non-positive bound, as
        // when the layout has not been measured yet and its size is 0.
        int bottom = Math.max(getHeight() - mHeartSize, 1);
        // The start x centres the heart, matching the CENTER_HORIZONTAL rule: width 400 and heart
        // 72 give x = 164.
        PointF start = new PointF((getWidth() - mHeartSize) / 2f, bottom);
        PointF end = new PointF(mRandom.nextInt(rangeX), 0);
        // The first control point sits three quarters of the way down and the second a quarter
        // down, each at a random x, so the path can swing sideways as it rises.
        PointF control1 = new PointF(mRandom.nextInt(rangeX), bottom * 3 / 4f);
        PointF control2 = new PointF(mRandom.nextInt(rangeX), bottom / 4f);
        ValueAnimator animator = ValueAnimator.ofObject(new PeriscopeBezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                heart.setY(point.y);
                // Alpha falls linearly with the animated fraction, from 1 at the start to 0 at the
                // end.
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished hearts from piling up as children.
                removeView(heart);
            }
        });
        animator.setDuration(3000);
        animator.start();
    }
}
