/*
 * A dialog listing ListItem entries, with a close image that dismisses it. The list passed to the
 * constructor is bound in onCreate through an ArrayAdapter on the platform's one-line item layout,
 * so each row shows the item's toString(). show sizes the window to nine tenths of the screen
 * width with wrapped height, measuring before super.show() and applying the size after it.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsabex.assistant.b.ListItem;
import com.zalnolia.screenshot.R;

import java.util.List;

public class RootListDialog extends Dialog implements View.OnClickListener {
    private ListView rootList;
    private ImageView closeImage;
    private List<ListItem> rootItems;

    public RootListDialog(Context context, int theme, List<ListItem> rootItems) {
        super(context, theme);
        this.rootItems = rootItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_root);
        initViews();
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.root_close_img);
        closeImage.setOnClickListener(this);
        rootList = (ListView) findViewById(R.id.root_list);
        // With a null list no adapter is set and the list view stays empty.
        if (rootItems != null) {
            rootList.setAdapter(new ArrayAdapter<ListItem>(getContext(), android.R.layout.simple_list_item_1, rootItems));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
    public void show() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = null;
        int width = 0;
        // Build.VERSION.SDK is parsed as the API level; from API 13 getSize supplies the width, so
        // 1080 becomes 972.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close image is registered with this listener; any other id falls through and
        // nothing happens.
        switch (id) {
            case R.id.root_close_img:
                dismiss();
                break;
        }
    }

}
