/*
 * Connects MyLevelActivity's widget fields to the views that carry the matching layout ids, and
 * can later clear those same fields. inject asks the ButterKnife finder to look up each id inside
 * source, casts the view it gets to the field's declared type and stores it on target. reset sets
 * each of those fields back to null. Both methods cover the same forty fields, so adding or
 * removing a bound view means editing both lists and the activity's annotated declarations
 * together.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class MyLevelActivity$$ViewInjector {
  /**
   * MyLevelActivity passes itself through ButterKnife.inject(this), so the finder searches that
   * activity's content view. findRequiredView throws when an id is absent, so this must run only
   * after a layout holding all forty ids has been set.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.MyLevelActivity target, Object source) {
    // One local is reused for every lookup, and each value is consumed by the next assignment
    // before it is overwritten.
    View view;
    // The quoted text only labels the field in a failure message; it has no effect on which view
    // is found.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The cast is checked only at runtime. If the layout holds a different widget type under this
    // id, a ClassCastException is thrown here, the fields assigned above stay set and the rest
    // stay unset.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // The layout element with this id must be a CustomTextView or a subclass, or this cast fails.
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.my_level_n, "field 'myLevelN'");
    target.myLevelN = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_level, "field 'currentLevel'");
    target.currentLevel = (TextView) view;
    view = finder.findRequiredView(source, R.id.next_level, "field 'nextLevel'");
    target.nextLevel = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_discription, "field 'levelDiscription'");
    target.levelDiscription = (TextView) view;
    // The four level honor name labels are bound in order 1 to 4. The activity later fills them
    // from the first four entries of the full level privilege list.
    view = finder.findRequiredView(source, R.id.level_honor_name1, "field 'levelHonor1'");
    target.levelHonor1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_honor_name2, "field 'levelHonor2'");
    target.levelHonor2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_honor_name3, "field 'levelHonor3'");
    target.levelHonor3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_honor_name4, "field 'levelHonor4'");
    target.levelHonor4 = (TextView) view;
    // Seven open-condition labels follow, one for each honor entry the activity reads.
    view = finder.findRequiredView(source, R.id.honor_open_condition1, "field 'honorOpenCondition1'");
    target.honorOpenCondition1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition2, "field 'honorOpenCondition2'");
    target.honorOpenCondition2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition3, "field 'honorOpenCondition3'");
    target.honorOpenCondition3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition4, "field 'honorOpenCondition4'");
    target.honorOpenCondition4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition5, "field 'honorOpenCondition5'");
    target.honorOpenCondition5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition6, "field 'honorOpenCondition6'");
    target.honorOpenCondition6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_open_condition7, "field 'honorOpenCondition7'");
    target.honorOpenCondition7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_progress_bar, "field 'levelProgressBar'");
    // The activity sets both max and progress on this bar from experience values.
    target.levelProgressBar = (ProgressBar) view;
    // Images are bound from 7 down to 1. The order of lookups has no effect, because each lookup
    // is independent of the others.
    view = finder.findRequiredView(source, R.id.honor_image7, "field 'honor_image7'");
    target.honor_image7 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image6, "field 'honor_image6'");
    target.honor_image6 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image5, "field 'honor_image5'");
    target.honor_image5 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image4, "field 'honor_image4'");
    target.honor_image4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image3, "field 'honor_image3'");
    target.honor_image3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image2, "field 'honor_image2'");
    target.honor_image2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image1, "field 'honor_image1'");
    target.honor_image1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar7, "field 'honor_avatar7'");
    // The avatar slots are Fresco drawee views, so the activity gives them a controller instead of
    // setting an image directly.
    target.honor_avatar7 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar6, "field 'honor_avatar6'");
    target.honor_avatar6 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar5, "field 'honor_avatar5'");
    target.honor_avatar5 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar4, "field 'honor_avatar4'");
    target.honor_avatar4 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar3, "field 'honor_avatar3'");
    target.honor_avatar3 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar2, "field 'honor_avatar2'");
    target.honor_avatar2 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.honor_avatar1, "field 'honor_avatar1'");
    target.honor_avatar1 = (SimpleDraweeView) view;
    // The ids honor1 to honor7 go to fields spelled honor_1 to honor_7. The field names, not the
    // ids, must match the activity's declarations.
    view = finder.findRequiredView(source, R.id.honor1, "field 'honor_1'");
    target.honor_1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor2, "field 'honor_2'");
    target.honor_2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor3, "field 'honor_3'");
    target.honor_3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor4, "field 'honor_4'");
    target.honor_4 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor5, "field 'honor_5'");
    target.honor_5 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor6, "field 'honor_6'");
    target.honor_6 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor7, "field 'honor_7'");
    target.honor_7 = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, in the same order, so the activity no longer holds the
   * views. It has no precondition, because it only assigns fields.
   */
  public static void reset(tv.ixsatix.activity.MyLevelActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.title = null;
    target.myLevelN = null;
    target.currentLevel = null;
    target.nextLevel = null;
    target.levelDiscription = null;
    target.levelHonor1 = null;
    target.levelHonor2 = null;
    target.levelHonor3 = null;
    target.levelHonor4 = null;
    target.honorOpenCondition1 = null;
    target.honorOpenCondition2 = null;
    target.honorOpenCondition3 = null;
    target.honorOpenCondition4 = null;
    target.honorOpenCondition5 = null;
    target.honorOpenCondition6 = null;
    target.honorOpenCondition7 = null;
    target.levelProgressBar = null;
    target.honor_image7 = null;
    target.honor_image6 = null;
    target.honor_image5 = null;
    target.honor_image4 = null;
    target.honor_image3 = null;
    target.honor_image2 = null;
    target.honor_image1 = null;
    target.honor_avatar7 = null;
    target.honor_avatar6 = null;
    target.honor_avatar5 = null;
    target.honor_avatar4 = null;
    target.honor_avatar3 = null;
    target.honor_avatar2 = null;
    target.honor_avatar1 = null;
    target.honor_1 = null;
    target.honor_2 = null;
    target.honor_3 = null;
    target.honor_4 = null;
    target.honor_5 = null;
    target.honor_6 = null;
    target.honor_7 = null;
  }
}
