/*
 * Loading dialog built from the progress_hud layout. The static show sets spinner mode, message
 * text and cancel behavior, displays the dialog and returns it so the caller can dismiss it later.
 */
package com.taltanix.daijia.consumer.zwyclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanix.daijia.consumer.zwyclient.R;

/**
 * 加载中的对话框
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        ((ProgressBar) dialog.findViewById(R.id.progress)).setIndeterminate(indeterminate);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Shown before returning, so callers get a dialog that is already visible.
        dialog.show();
        return dialog;
    }
}
