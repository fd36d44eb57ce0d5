/*
 * Builds a wrap-content popup that lists report reasons and has a cancel button. The constructor
 * inflates the popup layout and hooks the cancel view to the caller's click listener and the list
 * rows to the caller's item listener. It then backs the list with an anonymous adapter that reads
 * its rows directly from the given ReportReason. The window is made focusable with
 * resize-on-keyboard input mode; showing and dismissing it are left to the caller.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.ReportReason;

public class ReportWindow extends PopupWindow {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mMenuView;
    private ListView listView;
    private LinearLayout pop;
    private TextView cancle;

    /**
     * The item listener gets the row position both as position and as id, because getItemId
     * returns the position; callers map it back into reportReason.getReasons() themselves.
     */
    public ReportWindow(Activity context, View.OnClickListener itemsOnClick,
                        AdapterView.OnItemClickListener reportOnItemClick, final ReportReason reportReason){
        super(context);
        mActivity = context;
        mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_report, null);
        listView = (ListView) mMenuView.findViewById(R.id.report_list);
        cancle = (TextView) mMenuView.findViewById(R.id.cancle);
        //取消按键
        cancle.setOnClickListener(itemsOnClick);
        listView.setOnItemClickListener(reportOnItemClick);
        listView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_item_report));

        // The popup background is a drawable of the transparent colour resource, so only the
        // inflated layout's own backgrounds, such as the list's, are visible.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colorTransparent));
        this.setBackgroundDrawable(dw);

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Size is read from the same reason list that getView indexes, on every call.
                return reportReason.getReasons().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ReasonHolder holder;
                // A row is inflated and its views cached in the tag only when no recycled row is
                // offered; recycled rows get their cached views back from the tag.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_report,parent,false);
                    holder = new ReasonHolder();
                    holder.reasonView = (TextView)convertView.findViewById(R.id.item_reason);
                    holder.dividerView = (View)convertView.findViewById(R.id.divider_line);
                    convertView.setTag(holder);
                } else {
                    holder = (ReasonHolder)convertView.getTag();
                }
                // Visibility is set on both branches because a recycled row keeps its old state;
                // e.g. with 4 reasons, rows 0 to 2 show the divider and row 3 hides it.
                if (position == getCount() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                // Each element is cast to String, so the reason list must hold strings or this
                // throws ClassCastException.
                String report = (String)reportReason.getReasons().get(position);
                holder.reasonView.setText(report);
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Views of one row, kept in its tag so reuse skips findViewById.
     */
    private class ReasonHolder {
        TextView reasonView;
        View dividerView;
    }
}
