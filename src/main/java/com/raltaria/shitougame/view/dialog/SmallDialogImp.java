/*
 * Small dialog whose content is given by setContent and applied in onCreate, which Dialog runs on
 * first show. setContent must therefore come before show, and later calls do not change the views.
 * Confirm dismisses and then runs the confirm listener. The cancel button, like any other cancel
 * of the dialog, goes through the OnCancelListener to the cancel listener.
 */
package com.raltaria.shitougame.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.R;

/**
 * 小对话框：图片、标题和内容；type为"yes"时有确定和取消两个按钮，否则只有确定
 */
public class SmallDialogImp extends Dialog {
    private DialogConfirmListener confirmListener;
    private DialogCancelListener cancelListener;
    private String title;
    private String imageUrl;
    private String message;
    private String type;

    public SmallDialogImp(Context context) {
        super(context);
    }

    public void setContent(String title, String imageUrl, String message, String type) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.message = message;
        this.type = type;
    }

    public void setConfirmListener(DialogConfirmListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(DialogCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_dialog);
        setTitle(title);
        ((TextView) findViewById(R.id.small_dialog_message)).setText(message);
        ((AsyncImageView) findViewById(R.id.small_dialog_image)).setImageUrl(imageUrl);
        findViewById(R.id.small_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the OnCancelListener, so confirming never
                // also reports a cancel.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.small_dialog_cancel);
        // A null type also hides the button, because the comparison is called on the literal.
        cancel.setVisibility("yes".equals(type) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() triggers the OnCancelListener set below, which then calls
                // cancelListener.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // The listener may be null; the dialog then just closes.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }
}
