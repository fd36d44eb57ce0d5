/*
 * Binds the eleven view fields of the settings screen to views found by resource id, and clears
 * them again. inject asks the ButterKnife Finder for each view within the given source, casts it
 * to the field's declared type and stores it on the target. reset sets the same fields back to
 * null. The quoted field name passed with each lookup is what the finder reports if that required
 * view is missing from the layout.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class SettingActivity$$ViewInjector {
    /**
     * Every lookup is required, so the layout must contain all eleven ids. A view whose class
     * doesn't match the field type fails with a ClassCastException at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (CustomTextView) view;
        view = finder.findRequiredView(source, R.id.my_app_number, "field 'myAppNumber'");
        target.myAppNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.copy, "field 'copyBtn'");
        target.copyBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.my_controller, "field 'controllerLayout'");
        target.controllerLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.clean_cache, "field 'cacheLayout'");
        target.cacheLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.cache_size, "field 'cacheSizeView'");
        target.cacheSizeView = (TextView) view;
        view = finder.findRequiredView(source, R.id.about_2bLive, "field 'aboutLayout'");
        target.aboutLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.log_out, "field 'logoutLayout'");
        target.logoutLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.correct_password, "field 'correct_pwd'");
        target.correct_pwd = (FrameLayout) view;
    }

    /**
     * Touches only the target's fields. Click listeners already set on the views stay in place.
     */
    public static void reset(SettingActivity target) {
        target.mToolbar = null;
        target.backBtn = null;
        target.title = null;
        target.myAppNumber = null;
        target.copyBtn = null;
        target.controllerLayout = null;
        target.cacheLayout = null;
        target.cacheSizeView = null;
        target.aboutLayout = null;
        target.logoutLayout = null;
        target.correct_pwd = null;
    }
}
