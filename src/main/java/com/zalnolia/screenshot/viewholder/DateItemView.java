package com.zalnolia.screenshot.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.b.ItemViewHolder;
import com.melsabex.assistant.b.ListItem;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ShotRecord;
import com.zalnolia.screenshot.fragment.PictureBrowsingFragment;

/**
 * 日期项: 编辑模式下点击选中/取消当天的图片
 */
public class DateItemView extends ItemViewHolder implements View.OnClickListener {
    private TextView dateText;
    private ImageView checkImage;

    @Override
    protected int getLayoutRes() {
        return R.layout.browse_item_date;
    }

    @Override
    public void onViewCreated() {
        dateText = (TextView) itemView.findViewById(R.id.browse_item_date_tv);
        checkImage = (ImageView) itemView.findViewById(R.id.browse_item_date_check_iv);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, int position, int size, boolean resetVisible) {
        super.bind(item, position, size, resetVisible);
        ShotRecord record = (ShotRecord) item;
        dateText.setText(record.label);
        if (PictureBrowsingFragment.editMode) {
            checkImage.setVisibility(View.VISIBLE);
            checkImage.setImageResource(record.checkState == 1 ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        } else {
            checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!PictureBrowsingFragment.editMode || listener == null) {
            return;
        }
        ShotRecord record = (ShotRecord) item;
        record.checkState = record.checkState == 1 ? 0 : 1;
        Preferences.getInstance(MyApplication.getContext()).setTimeHolder(record.checkState == 1
                ? AppConstants.DateFormats.TIME_HOLDER_CHECKED : AppConstants.TimeDefaults.timeHolder);
        listener.onItemClick(dateText, item, position);
    }
}
