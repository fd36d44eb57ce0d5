/*
 * Binds four views of VirtualAccountActivity to its fields by resource id and can clear them
 * again. inject must run after the activity's layout is set, because every lookup searches source
 * for its id.
 */
package tv.ixsatix.payment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class VirtualAccountActivity$$ViewInjector {
    /**
     * Each lookup fails, naming the quoted field in its message, when its id is absent. A layout
     * lacking any of these four ids therefore stops injection at that view.
     */
    public static void inject(ButterKnife.Finder finder, final tv.ixsatix.payment.VirtualAccountActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView)view;
        view = finder.findRequiredView(source, R.id.textVa, "field 'textVa'");
        target.textVa = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
        target.btnSubmit = (Button) view;
    }

    /**
     * Drops all four view references so the activity stops holding them.
     */
    public static void reset(tv.ixsatix.payment.VirtualAccountActivity target) {
        target.mToolbar = null;
        target.title = null;
        target.textVa = null;
        target.btnSubmit = null;
    }
}
