package tv.ixsatix.payment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.ixsatix.R;

/**
 * Payment page view: runs JavaScript, keeps the page's own navigation inside the view and draws
 * the load progress as a thin bar along the top until the page is loaded.
 */
public class ProgressWebView extends WebView {
    private final Paint mPaint = new Paint();
    private final int mBarHeight;
    private int mProgress = 100;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.colorAccent));
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress = newProgress;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) {
            int top = getScrollY();
            canvas.drawRect(getScrollX(), top, getScrollX() + getWidth() * mProgress / 100f, top + mBarHeight, mPaint);
        }
    }
}
