/*
 * A dialog with a title, a body and two buttons that back and outside taps cannot cancel. Both
 * buttons share one listener, which dismisses the dialog first and then passes the clicked view
 * on, so the caller tells yes from no by the view. The setters return this for chaining.
 */
package com.edu.jimu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.edu.jimu.R;

/**
 * 协议对话框；点按钮时关闭，再把点击交给监听
 */
public class AgreementDialog extends Dialog {
    private final TextView tvOk;
    private final TextView tvNo;
    private View.OnClickListener onClickListener;

    public AgreementDialog(Context context, SpannableString text, String content, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        TextView tvContent = findViewById(R.id.tv_dialog_content);
        // A non-null plain content string wins over the spannable text; LinkMovementMethod makes
        // any clickable spans in the shown text respond to taps.
        tvContent.setText(content != null ? content : text);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvOk = findViewById(R.id.tv_dialog_ok);
        tvNo = findViewById(R.id.tv_dialog_no);
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is read at click time, so setOnClickListener may be called after
                // construction.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        tvOk.setOnClickListener(buttonListener);
        tvNo.setOnClickListener(buttonListener);
    }

    public AgreementDialog setBtName(String ok, String no) {
        tvOk.setText(ok);
        tvNo.setText(no);
        return this;
    }

    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }
}
