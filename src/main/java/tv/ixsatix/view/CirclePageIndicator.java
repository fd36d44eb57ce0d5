package tv.ixsatix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound pager, the current page's dot filled. A looping pager has a
 * padding page at each end (page 0 shows the last real page, page count-1 the first), so its
 * real page count is the adapter count minus 2.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private boolean mLoop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dots are 3 dp in radius with a 1 dp outline, so at density 2 the radius is 6 px and the
        // stroke 2 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaintPage.setColor(Color.WHITE);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setLoopViewPager(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    private int getPageCount() {
        if (mAdapter == null) {
            return 0;
        }
        int count = mAdapter.getCount();
        // In loop mode the two padding pages are dropped, so 5 adapter pages give 3 dots; an
        // adapter with fewer than 2 pages gives 0 instead of a negative count.
        return mLoop ? Math.max(count - 2, 0) : count;
    }

    /** Maps a pager position to the index of its dot. */
    private int toDot(int position) {
        if (!mLoop) {
            return position;
        }
        int count = getPageCount();
        // Position 0 is the padding copy of the last real page and lights the last dot; with 3
        // real pages it maps to dot 2.
        if (position == 0) {
            return count - 1;
        }
        // Position count+1 is the padding copy of the first page and maps to dot 0; real positions
        // 1..count map to dots 0..count-1.
        return position > count ? 0 : position - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dot centres are four radii apart, which leaves a two-radius gap, and the row is centred
        // in the view's width. With width 100, radius 6 and 3 dots, step is 24 and the first
        // centre is at (100-48)/2 = 26.
        float step = mRadius * 4;
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        int current = toDot(mCurrentPage);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, i == current ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The wanted width is count diameters, plus a two-radius gap between neighbours, plus
        // padding, plus 1 px for the truncation. With 3 dots, radius 6 and no padding this is
        // 36+24+1 = 61.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * 2 * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager and adapter first, so after a rebind the old ones no
        // longer call into this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewPager = view;
        // The adapter is read only here; an adapter set on the pager later is not seen until
        // setViewPager is called again.
        mAdapter = view.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        view.addOnPageChangeListener(this);
        // Takes the pager's current item so the right dot is filled before any page is selected.
        mCurrentPage = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed as well as invalidate, because the dot count decides the
        // measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must have run first, since mViewPager is used without a null check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
