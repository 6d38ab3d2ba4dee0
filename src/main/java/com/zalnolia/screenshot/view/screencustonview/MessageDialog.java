/*
 * A message dialog showing one text and a cancel button, which calls the registered CancelListener
 * and then dismisses. The message given to the three-argument constructor goes into the text view
 * when onCreate builds the layout; initViews and bindListeners then attach the views and the
 * handler, in that order. show sizes the window to nine tenths of the screen width with wrapped
 * height, measuring before super.show() and applying the size after it.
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
import android.widget.Button;
import android.widget.TextView;

import com.zalnolia.screenshot.R;

public class MessageDialog extends Dialog {

    private TextView messageText;
    private Button cancelButton;
    private Context context;
    private CancelListener cancelListener;
    /**
     * Read only in initViews during onCreate; with the two-argument constructor it stays null,
     * which TextView shows as empty text.
     */
    private String message;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MessageDialog(Context context, int theme, String message) {
        this(context, theme);
        this.message = message;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
        bindListeners();
    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.message_content_tv);
        messageText.setText(message);
        cancelButton = (Button) findViewById(R.id.message_cancel_btn);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancelListener is not null-checked, so setCancelListener must be called before
                // the button is pressed; the listener runs before the dismiss.
                cancelListener.onCancel();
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
        // From API 13 the width comes from getSize; older levels take nine tenths of getWidth at
        // once, so 720 gives 648.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            wm.getDefaultDisplay().getSize(size);
        } else {
            width = wm.getDefaultDisplay().getWidth() * 9 / 10;

        }
        super.show();
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getWindow().setLayout(size.x * 9 / 10,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(width,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        public void onCancel();
    }

}
