/*
 * Binds eight views of MainActivity's layout to its fields, and clears them again. MainActivity
 * calls ButterKnife.inject after setContentView, and that fills the fields through inject. reset
 * undoes the binding. Each view is found by its resource id and cast to the type its field
 * declares.
 */
package tv.ixsatix.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.ImageTextView;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup is a required one, and the field name passed in is the text ButterKnife puts in
   * its error if the id is absent. A view of a different class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_tab_home, "field 'mainTabHome'");
    target.mainTabHome = (ImageTextView) view;
    view = finder.findRequiredView(source, R.id.main_tab_group, "field 'mainTabGroup'");
    target.mainTabGroup = (ImageTextView) view;
    view = finder.findRequiredView(source, R.id.main_tab_live, "field 'mainTabLive'");
    target.mainTabLive = (ImageTextView) view;
    view = finder.findRequiredView(source, R.id.main_tab_message, "field 'mainTabMessage'");
    target.mainTabMessage = (ImageTextView) view;
    view = finder.findRequiredView(source, R.id.new_message_tip, "field 'newMessageTip'");
    target.newMessageTip = (ImageView) view;
    view = finder.findRequiredView(source, R.id.main_tab_me, "field 'mainTabMe'");
    target.mainTabMe = (ImageTextView) view;
    view = finder.findRequiredView(source, R.id.main_tab_message_parent, "field 'mainTabMessageParent'");
    target.mainTabMessageParent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.start_live_prompt_layout, "field 'startLivePromptLayout'");
    target.startLivePromptLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, in the same order, so the activity keeps no reference to
   * those views.
   */
  public static void reset(MainActivity target) {
    target.mainTabHome = null;
    target.mainTabGroup = null;
    target.mainTabLive = null;
    target.mainTabMessage = null;
    target.newMessageTip = null;
    target.mainTabMe = null;
    target.mainTabMessageParent = null;
    target.startLivePromptLayout = null;
  }
}
