/*
 * Binds the views of UPointActivity's layout to its fields and clears them again. inject looks up
 * each view id in source through the ButterKnife finder, casts the view to the field's type and
 * stores it on the target. reset sets the same fields back to null. The upoint_send_sms view is
 * stored in two fields, sendSmsBtn and upointSendSMS, so both refer to one view.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class UPointActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, UPointActivity target, Object source)
    {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, so every view listed here must exist in the inflated layout. Each cast likewise
        // fails if the layout declares a different widget type.
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView)view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (CustomTextView)view;
        view = finder.findRequiredView(source, R.id.upoint_purchase_info, "field 'upointPurchaseInfoView'");
        target.upointPurchaseInfoView = (TextView)view;
        view = finder.findRequiredView(source, R.id.upoint_mobile_number_edit, "field 'mobileNumberView'");
        target.mobileNumberView = (EditText)view;
        view = finder.findRequiredView(source, R.id.top_up_btn, "field 'topUpBtn'");
        target.topUpBtn = (TextView)view;
        // One lookup serves both fields because they share the id, and the description names both
        // fields for the error message.
        view = finder.findRequiredView(source, R.id.upoint_send_sms, "field 'sendSmsBtn' and field 'upointSendSMS'");
        target.sendSmsBtn = (TextView)view;
        target.upointSendSMS = ((TextView)view);
        view = finder.findRequiredView(source, R.id.upoint_response_layout, "field 'upointResponseLayout'");
        target.upointResponseLayout = ((LinearLayout)view);
        view = finder.findRequiredView(source, R.id.upoint_response_msg, "field 'upointResponseMsg'");
        target.upointResponseMsg = ((TextView)view);
        view = finder.findRequiredView(source, R.id.upoint_response_prompt, "field 'upointResponsePrompt'");
        target.upointResponsePrompt = ((TextView)view);
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'loadingBar'");
        target.loadingBar = ((ProgressBar)view);
    }

    public static void reset(UPointActivity target)
    {
        // Clears each field that inject assigns, so the activity holds no views until inject runs
        // again.
        target.mToolbar = null;
        target.backBtn = null;
        target.mTitle = null;
        target.upointPurchaseInfoView = null;
        target.mobileNumberView = null;
        target.topUpBtn = null;
        target.sendSmsBtn = null;
        target.upointSendSMS = null;
        target.upointResponseLayout = null;
        target.upointResponseMsg = null;
        target.upointResponsePrompt = null;
        target.loadingBar = null;
    }
}
