/*
 * A vertical widget with an image on top and an optional single-line caption below, both made in
 * code. Its styleable attributes set the image, text, color and size, and the text is hidden when
 * no text is given. Measuring lets the caption take its own height first and gives the image
 * exactly the height left. The public setters change the two children after construction.
 */
package tv.ixsatix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;

public class ImageTextView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public ImageTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Order matters: the image is added first so it sits above the caption.
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addView(mImageView);


        mTextView = new TextView(context);
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 4 is in raw pixels, giving a small gap between image and caption.
        mTextView.setPadding(0, 4, 0, 0);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine();
        mTextView.setTypeface(Utils.getFontType(context));
        addView(mTextView);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyle, 0);

        // Attributes are read by index into the ImageTextView styleable: 3 is the drawable, 0 the
        // text, 1 the color and 2 the size.
        Drawable drawable = arr.getDrawable(3);
        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        }
        String text = arr.getString(0);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
        // Without the attribute the text keeps the theme's text color.
        int txtColor = arr.getColor(1, mTextView.getCurrentTextColor());
        mTextView.setTextColor(txtColor);

        // setTextSize with a bare float uses scaled pixels, so the default is 10sp.
        float txtSize = arr.getFloat(2, 10.0f);
        mTextView.setTextSize(txtSize);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 先测量TextView
        int textSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST);
        mTextView.measure(widthMeasureSpec, textSpec);

        int imageHeight = mImageView.getMeasuredHeight();
        int txtHeight = mTextView.getMeasuredHeight();
        if (mTextView.getVisibility() != GONE) {
            // A visible caption's height is taken from the image; with the image measured at 100
            // and the text at 30, the image is then measured at exactly 70.
            imageHeight -= txtHeight;
        }
        int imageSpec = MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY);
        mImageView.measure(widthMeasureSpec, imageSpec);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setTextColor(int colorId) {
        mTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Makes the caption visible again, since init hides it when no text attribute was given.
     */
    public void setText(int textId) {
        mTextView.setText(textId);
        mTextView.setVisibility(View.VISIBLE);
    }

    public void setTextBackground(int resId) {
        mTextView.setBackgroundResource(resId);
    }

    public void setTextSize(int dimen) {
        // getDimension returns pixels, so the size is set in pixels.
        float size = getResources().getDimension(dimen);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    public void setTextPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        mTextView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Only the width argument is used; the height comes from the stream_member_bg_height
     * dimension, and the margins are 2 pixels on each side.
     */
    public void setTextLayoutParams(int width, int height) {
        int txtHeight = getResources().getDimensionPixelSize(R.dimen.stream_member_bg_height);
        LayoutParams lp = new LayoutParams(width, txtHeight);
        lp.setMargins(2,2,2,2);
        mTextView.setLayoutParams(lp);
    }
}
