/*
 * ButterKnife.inject(activity) calls inject, which assigns the six AboutActivity view fields by id
 * lookup in source and casts each view to the field's type. findRequiredView throws when an id is
 * absent, and it uses the quoted field description in its message. reset nulls the same fields, so
 * the activity stops holding the views.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class AboutActivity$$ViewInjector {
  /**
   * source is what the lookups search, here the activity whose content view has already been set.
   */
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'appVersion'");
    target.appVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.about_terms, "field 'termsView'");
    target.termsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.about_website, "field 'websiteView'");
    target.websiteView = (TextView) view;
  }

  public static void reset(AboutActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.appVersion = null;
    target.termsView = null;
    target.websiteView = null;
  }
}
