package com.zalnolia.screenshot.view.screencustonview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnolia.screenshot.R;

/**
 * 编辑过的图片退出时的询问：保存分享或放弃退出.
 */
public class ExitDialog extends Dialog {
    private ExitDialogListener exitDialogListener;
    private TextView saveShareTextView, discardTextView;

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog_exit);
        saveShareTextView = (TextView) findViewById(R.id.edit_exit_save_share_tv);
        discardTextView = (TextView) findViewById(R.id.edit_exit_discard_tv);
        saveShareTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                exitDialogListener.saveAndShare();
            }
        });
        discardTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                exitDialogListener.discardAndExit();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        getWindow().setLayout(wm.getDefaultDisplay().getWidth() * 9 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setExitDialogListener(ExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
    }

    public interface ExitDialogListener {
        void saveAndShare();

        void discardAndExit();
    }
}
