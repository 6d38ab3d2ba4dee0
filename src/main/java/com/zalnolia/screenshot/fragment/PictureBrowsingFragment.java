/*
 * Lists the device's screenshot images grouped under date headings, with tap-to-view, long-press
 * selection and batch delete. loadPictures queries MediaStore and fills items with date records
 * (view type 0) and picture rows (view type 1), plus a flat paths list for the full-screen viewer.
 * MultiTypeAdapter renders items and sends clicks to SelectionListener. Selection lives in each
 * picture's state and in shared Preferences flags, which onStop and the delete action reset. The
 * activity's title-bar buttons start an image picker or delete checked pictures and reload, and
 * onTaskUpdate lets outside tasks trigger a reload or leave edit mode.
 */
package com.zalnolia.screenshot.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melsabex.assistant.b.ItemViewHolder;
import com.melsabex.assistant.b.ListItem;
import com.melsabex.assistant.b.MultiTypeAdapter;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotQueue;
import com.zalnolia.screenshot.domain.ShotItem;
import com.zalnolia.screenshot.domain.ShotRecord;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.viewholder.DateItemView;
import com.zalnolia.screenshot.viewholder.PictureItemView;
import com.zalnolia.screenshot.util.UriPathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PictureBrowsingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ListView listView;
    private RelativeLayout emptyView;
    /**
     * Scratch values written by readPictureInfo for the cursor row just read; loadPictures reads
     * them right after each call.
     */
    private String currentDate;
    private String currentPath;
    private long currentDateTaken;
    /**
     * Rows shown by the adapter in display order; the adapter holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Every loaded path, newest-modified first, passed whole to the large viewer so it can page
     * across all screenshots.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * These two views belong to the activity's title bar, not rootView; only one is visible at a
     * time, the remove button while in edit mode.
     */
    private RelativeLayout addPictureLayout;
    private RelativeLayout removePictureLayout;
    /**
     * Static and reset by the constructor, so creating a new instance clears it for every
     * instance.
     */
    public static boolean editMode = false;
    private SelectionListener selectionListener = new SelectionListener();
    private MultiTypeAdapter adapter;
    private SparseArray<Class<? extends ItemViewHolder>> viewTypes;
    //创建是否可见状态的标识
    private boolean fragmentVisible = false;
    //创建是否需要再刷新状态的标识
    private boolean pendingRefresh = false;
    /**
     * Paths of pictures removed by the current delete action; emptied once their files and
     * MediaStore rows are deleted.
     */
    private ArrayList<String> pendingDeletePaths = new ArrayList<>();

    public PictureBrowsingFragment() {
        editMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picturebrowsing, container, false);
        // initViews must run first because it creates the adapter bound to items, which
        // loadPictures then fills.
        initViews();
        loadPictures();
        listView.setEmptyView(emptyView);

        // A task-3 update that arrived before the views existed is applied here, now that the
        // title buttons and adapter are available.
        fragmentVisible = true;
        if (pendingRefresh) {
            pendingRefresh = false;
            exitEditMode();
        }
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.picture_browsing_lv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.picturecompile_not_photo_rl);
        // Looked up through the activity, so the host layout must contain these ids before the
        // click listeners can be set.
        addPictureLayout = (RelativeLayout) getActivity().findViewById(R.id.home_title_add_picture_rl);
        removePictureLayout = (RelativeLayout) getActivity().findViewById(R.id.home_title_remove_picture_rl);
        addPictureLayout.setOnClickListener(this);
        removePictureLayout.setOnClickListener(this);
        initAdapter();
    }

    private void loadPictures() {
        items.clear();
        paths.clear();
        // Without mounted external storage nothing is queried and the list stays empty, which
        // shows emptyView.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Uri baseUri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = MyApplication.getContext().getContentResolver();
            // Selects JPEG or PNG images whose display name starts with Screenshot, ordered by
            // modification time ascending; walking back from the last row yields the newest first.
            Cursor cursor = contentResolver.query(baseUri, null,
                    "(mime_type=? or mime_type=?) and (_display_name like ? )",
                    new String[]{"image/jpeg", "image/png", "Screenshot%"},
                    Media.DATE_MODIFIED);
            if (cursor != null) {
                ScreenshotQueue queue = new ScreenshotQueue();
                // The newest row is handled outside the loop to open the first date heading and
                // seed lastDate.
                if (cursor.moveToLast()) {
                    readPictureInfo(cursor);
                    String lastDate = currentDate;
                    ShotRecord dateItem = new ShotRecord(currentDate);
                    items.add(dateItem);
                    // Whenever addItem returns 2, the current row is appended and a fresh queue
                    // begins, so one date can span several picture rows.
                    int status = queue.addItem(currentPath);
                    if (status == 2) {
                        items.add(queue);
                        queue = new ScreenshotQueue();
                    }
                    paths.add(currentPath);
                    while (cursor.moveToPrevious()) {
                        readPictureInfo(cursor);
                        // On a date change, the open row is closed if its items list is non-null,
                        // and only then is the new heading appended, so each row stays under its
                        // own date.
                        if (!lastDate.equals(currentDate)) {
                            lastDate = currentDate;
                            if (null != queue.items) {
                                items.add(queue);
                                queue = new ScreenshotQueue();
                            }
                            dateItem = new ShotRecord(currentDate);
                            items.add(dateItem);
                        }
                        paths.add(currentPath);
                        status = queue.addItem(currentPath);
                        if (status == 2) {
                            items.add(queue);
                            queue = new ScreenshotQueue();
                        }
                    }
                    // Appends the trailing row that never returned status 2.
                    if (null != queue.items) { // last one
                        items.add(queue);
                    }
                }
                cursor.close();
            }
        }
    }

    private void readPictureInfo(Cursor cursor) {
        // DATE_TAKEN is epoch milliseconds; formatted with DATE_PATTERN, it becomes the heading
        // key that loadPictures compares between rows.
        currentPath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
        cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
        cursor.getString(cursor.getColumnIndexOrThrow(Media.MIME_TYPE));
        currentDateTaken = cursor.getLong(cursor
                .getColumnIndexOrThrow(Media.DATE_TAKEN));

        Date time = new Date(currentDateTaken);

        // A new formatter per row using the default locale and time zone, so day boundaries follow
        // device settings.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                AppConstants.DateFormats.DATE_PATTERN);
        currentDate = sDateFormat.format(time);
    }

    private void initAdapter() {
        viewTypes = new SparseArray<>();
        viewTypes.put(0, DateItemView.class); //日期项
        viewTypes.put(1, PictureItemView.class); //图片项
        // Keys must match getViewType, since this class casts type 0 to ShotRecord and type 1 to
        // ScreenshotQueue throughout.
        adapter = new MultiTypeAdapter(MyApplication.getContext(), items,
                viewTypes, selectionListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing both flags means the next visit starts with taps opening the viewer and long
        // press entering selection.
        Preferences.getInstance(MyApplication.getContext()).setState(false);
        Preferences.getInstance(MyApplication.getContext()).setLongState(false);
    }

    private class SelectionListener implements ItemViewHolder.ItemClickListener {

        @Override
        public boolean onItemClick(View v, ListItem item, int position) {
            // The tapped view's tag carries the picture's index within its row; an untagged view
            // counts as index 0.
            int pictureIndex = 0;
            if (null != v.getTag()) {
                pictureIndex = (Integer) v.getTag();
            }
            if (item.getViewType() == 1) {
                // The isState flag decides whether a tap opens the viewer or toggles selection.
                if (!Preferences.getInstance(MyApplication.getContext()).isState()) {
                    String picturePath = ((ScreenshotQueue) item).items
                            .get(pictureIndex).path;
                    PictureLargeBrowsingActivity.launch(false,
                            (ArrayList<String>) paths, picturePath);
                    // The slide transition is used only above API level 4 (DONUT).
                    if (sdkVersion > Build.VERSION_CODES.DONUT) {
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                    }
                } else {
                    int state = ((ScreenshotQueue) item).items
                            .get(pictureIndex).state;
                    // Only checked and unchecked toggle; a picture in any other state, such as
                    // normal, is left as it is.
                    if (state == ShotItem.STATE_UNCHECKED) {
                        ((ScreenshotQueue) item).items.get(pictureIndex).setState(
                                ShotItem.STATE_CHECKED);
                    } else if (state == ShotItem.STATE_CHECKED) {
                        ((ScreenshotQueue) item).items.get(pictureIndex).setState(
                                ShotItem.STATE_UNCHECKED);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A heading tap finds the heading by identity, then sets every picture in the
                // consecutive rows after it, stopping at the next heading or the list end. For
                // example, a heading at index 2, rows at 3 and 4 and a heading at 5 affect only
                // rows 3 and 4.
                for (int i = 0; i < items.size(); i++) {
                    if (item == items.get(i)) {
                        int j = 1;
                        while ((i + j < items.size())
                                && ((items.get(i + j).getViewType() == 1))) {
                            for (int k = 0; k < ((ScreenshotQueue) items.get(i + j)).items
                                    .size(); k++) {
                                        // The stored time-holder value picks the state:
                                        // TIME_HOLDER_CHECKED checks all of them, any other value
                                        // unchecks all of them.
                                        if (Preferences.getInstance(MyApplication.getContext()).getTimeHolder().equals(AppConstants.DateFormats.TIME_HOLDER_CHECKED)) {
                                    ((ScreenshotQueue) items.get(i + j)).items
                                            .get(k)
                                            .setState(ShotItem.STATE_CHECKED);
                                } else {
                                    ((ScreenshotQueue) items.get(i + j)).items
                                            .get(k)
                                            .setState(ShotItem.STATE_UNCHECKED);
                                }
                            }
                            j++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Returns false whichever branch ran.
            return false;
        }

        @Override
        public boolean onItemLongClick(View v, ListItem item, int position) {
            // Long presses on headings do nothing.
            if (item.getViewType() == 1) {
                int pictureIndex = 0;
                if (null != v.getTag()) {
                    pictureIndex = (Integer) v.getTag();
                }
                // The isLongState flag decides between entering selection and leaving it.
                if (!Preferences.getInstance(MyApplication.getContext()).isLongState()) {
                    // Entering selection unchecks every picture in every row, then checks only the
                    // pressed one, so the selection starts with exactly that picture.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getViewType() == 1) {
                            ((ScreenshotQueue) items.get(i))
                                    .setAllStates(ShotItem.STATE_UNCHECKED);
                        }
                    }
                    ((ScreenshotQueue) item).items
                            .get(pictureIndex).setState(ShotItem.STATE_CHECKED);
                    addPictureLayout.setVisibility(View.GONE);
                    removePictureLayout.setVisibility(View.VISIBLE);
                    editMode = true;
                } else {
                    // Leaving selection resets pictures to normal and each heading's checkState to
                    // 0, the same steps exitEditMode performs.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getViewType() == 1) {
                            ((ScreenshotQueue) items.get(i))
                                    .setAllStates(ShotItem.STATE_NORMAL);
                        }
                    }
                    removePictureLayout.setVisibility(View.GONE);
                    addPictureLayout.setVisibility(View.VISIBLE);
                    editMode = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getViewType() == 0) {
                            ((ShotRecord) items.get(i)).checkState = 0;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            return false;
        }

    }

    public void onTaskUpdate(Task task) {
        // Index 1 reloads from MediaStore; the adapter check covers updates that arrive before
        // onCreateView.
        if (task.getIndex() == 1) {
            loadPictures();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (task.getIndex() ==3) {
            if(fragmentVisible){
                exitEditMode();
            }else{
               pendingRefresh= true;
            }


        }
    }

    /**
     * Resets every picture to normal and every heading's checkState to 0 and restores the add
     * button; unlike the delete action, it leaves the Preferences flags untouched.
     */
    private void exitEditMode() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == 1) {
                ((ScreenshotQueue) items.get(i))
                        .setAllStates(ShotItem.STATE_NORMAL);
            }
        }
        removePictureLayout.setVisibility(View.GONE);
        addPictureLayout.setVisibility(View.VISIBLE);
        editMode = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == 0) {
                ((ShotRecord) items.get(i)).checkState = 0;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_title_add_picture_rl: // 添加图片
                // Request code 1 is matched in onActivityResult.
                Intent intentPick = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (null != intentPick) {
                    intentPick.setType("image/*");
                    try {
                        startActivityForResult(intentPick, 1);
                    } catch (Exception e) {
                    }
                    // Set after the try, so it is recorded even when no picker could be started.
                    Preferences.getInstance(MyApplication.getContext()).setAddAfter(true);
                }

                break;
            case R.id.home_title_remove_picture_rl:
                // Pictures in each row are scanned back to front so removing a checked one does
                // not shift indexes still to visit; the pictures left are reset to normal.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getViewType() == 1) {
                        for (int j = ((ScreenshotQueue) items.get(i)).items
                                .size() - 1; j > -1; j--) {
                            if (((ScreenshotQueue) items.get(i)).items.get(j).state == ShotItem.STATE_CHECKED) {
                                pendingDeletePaths.add(((ScreenshotQueue) items
                                        .get(i)).items.get(j).path);
                                ((ScreenshotQueue) items.get(i)).items.remove(j);
                            }
                        }
                        ((ScreenshotQueue) items.get(i))
                                .setAllStates(ShotItem.STATE_NORMAL);
                    }
                }
                editMode = false;
                Preferences.getInstance(MyApplication.getContext()).setState(false);
                Preferences.getInstance(MyApplication.getContext()).setLongState(false);
                // Drops a heading whose following row became empty when that row ends the list or
                // is directly followed by another heading; for example, [D1, empty, D2, row]
                // becomes [empty, D2, row].
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getViewType() == 0) {
                        if (((ScreenshotQueue) items.get(i + 1)).items.size() < 1) {
                            if(i+2>=items.size()) {
                                items.remove(i);
                            }
                            else if (items.get(i + 2).getViewType() == 0) {
                                //相邻两个日期项
                                items.remove(i);
                            }
                        }
                    }
                }
                // Empty rows are then removed back to front, turning that example into [D2, row].
                for (int i = items.size() - 1; i > -1; i--) {
                    if (items.get(i).getViewType() == 1) {
                        if (((ScreenshotQueue) items.get(i)).items.size() < 1) {
                            items.remove(i);
                        }
                    }
                }
                // Files go before MediaStore rows, and the path list is cleared only after both
                // have read it; loadPictures then rebuilds items from what MediaStore still lists.
                deleteFiles();
                deleteFromMediaStore();
                pendingDeletePaths.clear();
                loadPictures();
                adapter.notifyDataSetChanged();
                removePictureLayout.setVisibility(View.GONE);
                addPictureLayout.setVisibility(View.VISIBLE);
                listView.setEmptyView(emptyView);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the MediaStore row whose DATA column equals each pending path; an empty path ends
     * the pass at that point.
     */
    public void deleteFromMediaStore() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Uri baseUri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = MyApplication.getContext()
                    .getContentResolver();
            for (String file : pendingDeletePaths) {
                if(!TextUtils.isEmpty(file)) {
                    contentResolver.delete(baseUri, Media.DATA + "=?",
                            new String[]{file});
                }else{
                    return;
                }
            }
        }
    }

    /**
     * Removes from disk each pending path that still exists.
     */
    public void deleteFiles() {
        for (String file : pendingDeletePaths){
            File pictureFile = new File(file);

            if (pictureFile.exists()) {
                pictureFile.delete();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        switch (requestCode) {
            case 1:
                // Only an OK result for request 1 is handled, and UriPathUtils turns the picked
                // content URI into a file path.
                if (resultCode == activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String selectedImagePath = UriPathUtils.getPath(
                            MyApplication.getContext(), uri);
                    // The after-select flag is set before the path is checked, so it is set even
                    // when the failure toast is shown.
                    Preferences.getInstance(MyApplication.getContext()).setAfterSelect(true);
                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        PictureProcessingActivity.start(false, selectedImagePath);
                    } else {
                        ToastUtil.showToast(MyApplication.getContext(), AppConstants.Messages.SELECT_IMAGE_FAILED);
                    }
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        // Page name that the base class's onResume and onPause report to MobclickAgent.
        return "browsing";
    }
}
