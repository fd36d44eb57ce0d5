/*
 * Shows a reward dialog built through the nested Builder. Callers set a title, a content resource
 * with an amount and a close callback, then call create, which inflates dialog_get_gold_coins
 * under DialogGetCoinStyle and wires those values in. The builder keeps only the last dialog it
 * created, while each dialog's close button holds its own reference.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;

public class GetCoinDialog extends Dialog {

    public GetCoinDialog(Context context) {
        super(context);
    }

    public GetCoinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GetCoinDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        protected final Context context;

        public final Context getContext() {
            return context;
        }

        private String title;
        private int resId;
        private long num;

        private DialogInterface.OnClickListener onCloseCallback;
        private GetCoinDialog dialog;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * num arrives as an int and is widened into the long field; create passes resId and num
         * together to Utils.setGetCoinMessage.
         */
        public Builder setContent(int resId, int num) {
            this.resId = resId;
            this.num = num;
            return this;
        }

        public Builder onClose(DialogInterface.OnClickListener callback) {
            this.onCloseCallback = callback;
            return this;
        }

        /**
         * Each call makes a new dialog and overwrites the dialog field, so values set on the
         * builder apply to every later create.
         */
        public GetCoinDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new GetCoinDialog(context, R.style.DialogGetCoinStyle);

            View layout = inflater.inflate(R.layout.dialog_get_gold_coins, null);

            ImageView close = (ImageView) layout.findViewById(R.id.close);
            CustomTextView titleView = (CustomTextView) layout.findViewById(R.id.title);
            CustomTextView contentView = (CustomTextView) layout.findViewById(R.id.content);

            // When no callback is set, this code attaches no listener to the close image.
            if (onCloseCallback != null) {
                // Copying dialog into a final local keeps the listener tied to this dialog even if
                // a later create replaces the field.
                final GetCoinDialog current = dialog;
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener passes the dialog built by this create() call.
                        // The callback must dismiss it itself.
                        onCloseCallback.onClick(current, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            // An empty or null title leaves the text the layout declares.
            if (!TextUtils.isEmpty(title))
                titleView.setText(title);

            Utils.setGetCoinMessage(context, contentView, num, resId);

            // The setContentView call below replaces the window content with this same layout, so
            // the layout ends up as the dialog's content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);

            return dialog;
        }
    }
}
