/*
 * A dialog in the library's dialog style whose content is the loading layout. Builder collects the
 * two cancel settings, and each call to create applies them to a new dialog.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.union.component.R;

/**
 * 请求时的加载框（布局nd_union_dialog_loading）
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.nd_union_dialog_style);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both flags default to false, so if the setters are not called the dialog can be
         * dismissed neither by Back nor by a touch outside.
         */
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // With a null parent, the root view's layout_* attributes are not applied at inflate
            // time.
            View view = LayoutInflater.from(context).inflate(R.layout.nd_union_dialog_loading, null);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable. So
            // setCancelOutside(true) with setCancelable(false) still lets Back dismiss it.
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
