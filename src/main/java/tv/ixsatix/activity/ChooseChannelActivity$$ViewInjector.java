/*
 * Binds ChooseChannelActivity's eight toolbar and channel-button views by id, and nulls them again
 * in reset. Every lookup is required, so a missing id fails with the quoted field name, and each
 * view is cast to its field's type.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class ChooseChannelActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseChannelActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (CustomTextView) view;
    // The toolbar's right_btn becomes confirmBtn, the check button that returns the chosen
    // channels.
    view = finder.findRequiredView(source, R.id.right_btn, "field 'confirmBtn'");
    target.confirmBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sports_btn, "field 'sportsBtn'");
    target.sportsBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.news_btn, "field 'newsBtn'");
    target.newsBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifestyle_btn, "field 'lifestyleBtn'");
    target.lifestyleBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.learn_btn, "field 'learnBtn'");
    target.learnBtn = (TextView) view;
  }

  public static void reset(ChooseChannelActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitleView = null;
    target.confirmBtn = null;
    target.sportsBtn = null;
    target.newsBtn = null;
    target.lifestyleBtn = null;
    target.learnBtn = null;
  }
}
