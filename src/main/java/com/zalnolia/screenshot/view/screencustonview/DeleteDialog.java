/*
 * A confirmation dialog: tapping the cancel text only dismisses it, while tapping the sure text
 * calls the registered ConfirmListener and then dismisses. onCreate inflates the layout, looks up
 * both text views and attaches their click handlers, in that order. show reads the display size
 * before the window is shown, then sets the window to nine tenths of the screen width with wrapped
 * height once super.show() has run.
 */
package com.zalnolia.screenshot.view.screencustonview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnolia.screenshot.R;

public class DeleteDialog extends Dialog {
    /**
     * Set through setConfirmListener and never null-checked, so it must be set before the sure
     * text can be tapped.
     */
    private ConfirmListener confirmListener;
    private TextView cancelTextView, sureTextView;

    public DeleteDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_piture);
        initViews();
        // Must follow initViews, since the handlers are attached to the views it finds.
        bindListeners();
    }

    private void initViews() {
        cancelTextView = (TextView) findViewById(R.id.cancel_tv);
        sureTextView = (TextView) findViewById(R.id.sure_tv);
    }

    private void bindListeners() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmListener.confirm();
                dismiss();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
    public void show() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = null;
        int width = 0;
        // Build.VERSION.SDK is the API level as a string; from API 13 the display size comes from
        // getSize, while earlier levels take nine tenths of getWidth at once.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            wm.getDefaultDisplay().getSize(size);
        } else {
            width = wm.getDefaultDisplay().getWidth() * 9 / 10;

        }
        super.show();
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 9 / 10 = 972.
            getWindow().setLayout(size.x * 9 / 10,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(width,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        public void confirm();
    }

}
