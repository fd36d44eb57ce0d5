/*
 * Binds the feedback form's views to CustomFeedbackFragment's package-private fields by resource
 * id, and reset nulls those fields again. inject must run before the fragment touches any of the
 * fields, and after reset they are null, so code that may run then must null-check them.
 */
package tv.ixsatix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;

public class CustomFeedbackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CustomFeedbackFragment target, Object source) {
    View view;
    // Each lookup passes the field's name, so a missing view is reported by name; the cast after
    // it assumes the layout declares that exact view type.
    view = finder.findRequiredView(source, R.id.feedback_description, "field 'description'");
    target.description = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedback_contact, "field 'contact'");
    target.contact = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedback_pic_1, "field 'pic1'");
    target.pic1 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.feedback_pic_2, "field 'pic2'");
    target.pic2 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.feedback_pic_3, "field 'pic3'");
    target.pic3 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.feedback_pic_4, "field 'pic4'");
    target.pic4 = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.feedback_submit, "field 'submitBtn'");
    target.submitBtn = (Button) view;
  }

  public static void reset(CustomFeedbackFragment target) {
    target.description = null;
    target.contact = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
    target.pic4 = null;
    target.submitBtn = null;
  }
}
