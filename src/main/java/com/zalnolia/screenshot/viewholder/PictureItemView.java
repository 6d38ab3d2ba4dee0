package com.zalnolia.screenshot.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.melsabex.assistant.b.ItemViewHolder;
import com.melsabex.assistant.b.ListItem;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotQueue;
import com.zalnolia.screenshot.domain.ShotItem;
import com.zalnolia.screenshot.fragment.BaseFragment;
import com.zalnolia.screenshot.fragment.PictureBrowsingFragment;

/**
 * 图片项: 一行最多四张缩略图, tag为图片在行中的序号
 */
public class PictureItemView extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static final int[] PICTURE_IDS = {R.id.browse_item_picture_iv0, R.id.browse_item_picture_iv1,
            R.id.browse_item_picture_iv2, R.id.browse_item_picture_iv3};
    private static final int[] CHECK_IDS = {R.id.browse_item_picture_check_iv0, R.id.browse_item_picture_check_iv1,
            R.id.browse_item_picture_check_iv2, R.id.browse_item_picture_check_iv3};
    private ImageView[] pictures = new ImageView[4];
    private ImageView[] checks = new ImageView[4];

    @Override
    protected int getLayoutRes() {
        return R.layout.browse_item_pictures;
    }

    @Override
    public void onViewCreated() {
        for (int i = 0; i < 4; i++) {
            pictures[i] = (ImageView) itemView.findViewById(PICTURE_IDS[i]);
            pictures[i].setTag(i);
            pictures[i].setOnClickListener(this);
            pictures[i].setOnLongClickListener(this);
            checks[i] = (ImageView) itemView.findViewById(CHECK_IDS[i]);
        }
    }

    @Override
    public void bind(ListItem item, int position, int size, boolean resetVisible) {
        super.bind(item, position, size, resetVisible);
        ScreenshotQueue queue = (ScreenshotQueue) item;
        for (int i = 0; i < 4; i++) {
            checks[i].setVisibility(View.GONE);
            if (queue.items != null && i < queue.items.size()) {
                ShotItem shot = queue.items.get(i);
                pictures[i].setVisibility(View.VISIBLE);
                BaseFragment.imageLoader.displayImage("file://" + shot.path, pictures[i], BaseFragment.displayOptions);
                if (shot.state == ShotItem.STATE_CHECKED || shot.state == ShotItem.STATE_UNCHECKED) {
                    checks[i].setVisibility(View.VISIBLE);
                    checks[i].setImageResource(shot.state == ShotItem.STATE_CHECKED
                            ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
                }
            } else {
                pictures[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 点击处理前让选择状态与编辑模式一致
     */
    private void syncEditState() {
        Preferences preferences = Preferences.getInstance(MyApplication.getContext());
        preferences.setState(PictureBrowsingFragment.editMode);
        preferences.setLongState(PictureBrowsingFragment.editMode);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            syncEditState();
            listener.onItemClick(v, item, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            syncEditState();
            listener.onItemLongClick(v, item, position);
        }
        return true;
    }
}
