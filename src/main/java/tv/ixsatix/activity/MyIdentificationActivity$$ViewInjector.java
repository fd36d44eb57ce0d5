/*
 * Copies the nine views of the identification screen from a view source into
 * MyIdentificationActivity's package-private fields, and reset clears them again. inject has to
 * run after the layout is set, because every lookup is a required one.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class MyIdentificationActivity$$ViewInjector {
  /**
   * Each lookup passes the field name as its description, so a missing id fails with a message
   * naming that field. Each result is cast to the field's declared type, so a layout view of
   * another class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyIdentificationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.auth_status, "field 'authStatus'");
    target.authStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
    target.realName = (EditText) view;
    view = finder.findRequiredView(source, R.id.id_card_number, "field 'idCardNumber'");
    target.idCardNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.id_card_front, "field 'idCardFront'");
    target.idCardFront = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.id_card_back, "field 'idCardBack'");
    target.idCardBack = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.auth_submit, "field 'submitBtn'");
    target.submitBtn = (Button) view;
  }

  /**
   * Drops every injected reference, so the activity no longer holds its views.
   */
  public static void reset(MyIdentificationActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.authStatus = null;
    target.realName = null;
    target.idCardNumber = null;
    target.idCardFront = null;
    target.idCardBack = null;
    target.submitBtn = null;
  }
}
