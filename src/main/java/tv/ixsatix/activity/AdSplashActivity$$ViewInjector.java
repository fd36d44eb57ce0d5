/*
 * Binds the view fields of AdSplashActivity to views found by id in a given source, and later
 * clears them. inject must run after the activity's layout is set, because each lookup reads views
 * from it.
 */
package tv.ixsatix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CirclePageIndicator;

public class AdSplashActivity$$ViewInjector {
  /**
   * Each field gets the view that findRequiredView finds for one id; the string names the field
   * for ButterKnife's error when the id is absent. Each cast must match the view type in the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.AdSplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_poster_layout, "field 'adPosterLayout'");
    target.adPosterLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ad, "field 'mAdDraweeView'");
    target.mAdDraweeView = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.viewpager_indicator, "field 'mIndicator'");
    target.mIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.skip, "field 'mSkip'");
    target.mSkip = (TextView) view;
    view = finder.findRequiredView(source, R.id.next_icon, "field 'mNextButton'");
    target.mNextButton = (ImageView) view;
  }

  /**
   * Nulls all six injected fields so the activity stops holding its views; inject must run again
   * before they are used.
   */
  public static void reset(tv.ixsatix.activity.AdSplashActivity target) {
    target.adPosterLayout = null;
    target.mAdDraweeView = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mSkip = null;
    target.mNextButton = null;
  }
}
