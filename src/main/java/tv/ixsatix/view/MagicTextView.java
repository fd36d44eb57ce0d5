package tv.ixsatix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.ixsatix.R;

/**
 * Outlined text: the text is drawn once as a stroke in the outline colour, then filled in the
 * normal text colour on top.
 */
public class MagicTextView extends TextView {
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private boolean mDrawing;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
        mStrokeColor = getResources().getColor(R.color.magic_text_stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList fillColors = getTextColors();
        TextPaint paint = getPaint();
        // setTextColor invalidates; mDrawing stops that from redrawing in a loop.
        mDrawing = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        setTextColor(mStrokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(fillColors);
        super.onDraw(canvas);
        mDrawing = false;
    }

    @Override
    public void invalidate() {
        if (!mDrawing) {
            super.invalidate();
        }
    }
}
