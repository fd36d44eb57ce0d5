/*
 * Applies the application's shared textTypeface, read from SwiftLiveApplication, in each of the
 * three constructors, so every instance uses that font whether it is created in code or inflated
 * from XML.
 */
package tv.ixsatix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import tv.ixsatix.SwiftLiveApplication;

/**
 * 自定义TextView
 */
public class CustomTextView extends AppCompatTextView {
    private Context mContext = null;
    Typeface textTypeface = null;

    public CustomTextView(Context context) {
        super(context);
        if (mContext == null) {
            mContext = context;
        }

        // textTypeface is still null here because field initializers run after super() returns, so
        // each instance copies the static SwiftLiveApplication.textTypeface as it is when the view
        // is built; a later change to that static field does not reach existing views.
        if (textTypeface == null) {
            textTypeface = SwiftLiveApplication.textTypeface;
        }
        setTypeface(textTypeface);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mContext == null) {
            mContext = context;
        }

        if (textTypeface == null) {
            textTypeface = SwiftLiveApplication.textTypeface;
        }
        setTypeface(textTypeface);

    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (mContext == null) {
            mContext = context;
        }
        if (textTypeface == null) {
            textTypeface = SwiftLiveApplication.textTypeface;
        }
        setTypeface(textTypeface);
    }

}
