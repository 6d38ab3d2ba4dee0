/*
 * Settings screen that reads each option from the Preferences singleton, shows it in the widgets
 * and writes it back when the user changes it. initViews draws the stored state (labels, button
 * backgrounds and clickability, animation pose, seek bar stop, folder name), and initListeners
 * adds the seek bar handler. setClick, dispatched by view id, flips the mode, format, shake and
 * notification options. The folder button opens the system image picker, and onActivityResult
 * turns the picked image's directory into the save folder. Back, from the button or the key,
 * returns to HomeActivity.
 */
package com.zalnolia.screenshot.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.util.UriPathUtils;
import com.zalnolia.screenshot.view.screencustonview.SettingAnimationView;

import java.io.File;

public class ScreenSettingActivity extends MyBaseActivity {

    /**
     * Two-state image views: the first gets the screen mode pair of images, the second the format
     * pair.
     */
    private SettingAnimationView screenModeAnim;
    private SettingAnimationView formatAnim;
    /**
     * Each mode or format pair keeps one button clickable at a time, the one whose tap switches to
     * the other value. The button for the value already set is unclickable and shows its _no
     * background.
     */
    private ImageButton screenModeRetrate;
    private ImageButton screenModeAdvance;
    private ImageButton saveFormatRetrate;
    private ImageButton saveFormatAdvance;
    /**
     * Four drawables: indices 0 and 1 feed screenModeAnim, and 2 and 3 feed formatAnim.
     */
    private int[] animationImages;
    private TextView screenModeText, saveFormatText,picturePathText;
    private ImageButton shakeButton;
    private ImageButton notificationButton;
    private SeekBar sensitivitySeekBar;
    private ImageButton pathButton;
    private RelativeLayout rootLayout;

    @Override
    protected String getPageName() {
        return "setting";
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initViews() {
        animationImages = new int[]{R.drawable.setting_mode_compile, R.drawable.setting_mode_continuscreen, R.drawable.setting_format_jpg, R.drawable.setting_format_png};
        screenModeAnim = findView(screenModeAnim,R.id.setting_anima_mode);
        screenModeAnim.setImages(animationImages[0],animationImages[1]);

        screenModeText = findView(screenModeText,R.id.setting_screen_mode_text);
        screenModeRetrate = findView(screenModeRetrate,R.id.setting_screen_mode_retrate);
        screenModeAdvance = findView(screenModeAdvance,R.id.setting_screen_mode_advance);

        formatAnim = findView(formatAnim,R.id.setting_anima_format);
        formatAnim.setImages(animationImages[2],animationImages[3]);

        saveFormatText= findView(saveFormatText,R.id.setting_save_format_text);
        saveFormatRetrate=findView(saveFormatRetrate,R.id.setting_save_format_retrate);
        saveFormatAdvance=findView(saveFormatAdvance,R.id.setting_save_format_advance);

        screenModeText.setText(Preferences.getInstance(this).getScreenMode().toString());
        saveFormatText.setText(Preferences.getInstance(this).getPictureFormat().toString());

        // With COMPILE stored, retrate is live because tapping it switches to CONTINUOUS.
        // Otherwise the reverse holds, and the animation gets the same rotate(0,90,0) call that
        // setClick makes when switching to CONTINUOUS, so the view starts in the matching pose.
        if (Preferences.getInstance(this).getScreenMode().toString().equals(AppConstants.ScreenModeDefaults.COMPILE)) {
            screenModeAdvance.setClickable(false);
            screenModeRetrate.setBackgroundResource(R.drawable.setting_retrate_ok);
            screenModeAdvance.setBackgroundResource(R.drawable.setting_advance_no);
        } else {
            screenModeRetrate.setClickable(false);
            screenModeAdvance.setBackgroundResource(R.drawable.setting_advance_ok);
            screenModeRetrate.setBackgroundResource(R.drawable.setting_retrate_no);
            screenModeAnim.rotate(0,90,0);
        }
        // Same scheme for the format: with JPG stored, retrate is live and switches to PNG. Any
        // other stored value is treated like PNG, and the animation is rotated as after a switch
        // to PNG.
        if (Preferences.getInstance(this).getPictureFormat().toString().equals("JPG")) {
            saveFormatAdvance.setClickable(false);
            saveFormatRetrate.setBackgroundResource(R.drawable.setting_retrate_ok);
            saveFormatAdvance.setBackgroundResource(R.drawable.setting_advance_no);
        } else {
            saveFormatRetrate.setClickable(false);
            saveFormatAdvance.setBackgroundResource(R.drawable.setting_advance_ok);
            saveFormatRetrate.setBackgroundResource(R.drawable.setting_retrate_no);
            formatAnim.rotate(0,90,0);
        }

        shakeButton=findView(shakeButton,R.id.setting_shake);
        notificationButton=findView(notificationButton,R.id.setting_notifiction);
        // The toggles show setting_select when on and setting_unselect when off; setClick flips
        // the background and the stored flag together.
        if (Preferences.getInstance(this).isScreenShake()) {
            shakeButton.setBackgroundResource(R.drawable.setting_select);
        }else {
            shakeButton.setBackgroundResource(R.drawable.setting_unselect);
        }
        if (Preferences.getInstance(this).isScreenOnNotification()) {
            notificationButton.setBackgroundResource(R.drawable.setting_select);
        }else {
            notificationButton.setBackgroundResource(R.drawable.setting_unselect);
        }

        sensitivitySeekBar=findView(sensitivitySeekBar,R.id.setting_sensitivity);
        // The bar runs from 0 to 60 but only rests on three stops, 0, 30 and 60, which stand for
        // stored sensitivities 2500, 3500 and 4500. Any stored value other than 4500 or 3500 lands
        // on 0.
        sensitivitySeekBar.setMax(60);
        if (Preferences.getInstance(this).getSensitivity() == 4500) {
            sensitivitySeekBar.setProgress(60);
        }else if (Preferences.getInstance(this).getSensitivity() == 3500){
            sensitivitySeekBar.setProgress(30);
        }else {
            sensitivitySeekBar.setProgress(0);
        }

        pathButton=findView(pathButton,R.id.setting_path);
        picturePathText=findView(picturePathText,R.id.setting_picture_path);
        // Shows the short folder name saved by onActivityResult rather than the full path.
        picturePathText.setText(Preferences.getInstance(MyApplication.getAppContext()).getIncompletePath());
        // When FileNameUtil reports the path as locked, the folder button is disabled and drawn
        // with the _no background, so the picker cannot be opened.
        if (FileNameUtil.isPathLocked(this)) {
            pathButton.setClickable(false);
            pathButton.setBackgroundResource(R.drawable.setting_photo_path_no);
        }else {
            pathButton.setBackgroundResource(R.drawable.setting_photo_path_ok);
        }
    }

    private void initListeners() {
        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            // Only the release of the thumb is handled, so dragging writes nothing. Release snaps
            // to a stop: 40 and above becomes 60 (4500), 20 to 39 becomes 30 (3500), and below 20
            // becomes 0 (2500). For example, releasing at 25 moves the thumb to 30 and stores
            // 3500.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress=seekBar.getProgress();
                if (progress >= 40) {
                    sensitivitySeekBar.setProgress(60);
                    Preferences.getInstance(ScreenSettingActivity.this).setSensitivity(4500);
                }else if (progress >= 20){
                    sensitivitySeekBar.setProgress(30);
                    Preferences.getInstance(ScreenSettingActivity.this).setSensitivity(3500);
                }else {
                    sensitivitySeekBar.setProgress(0);
                    Preferences.getInstance(ScreenSettingActivity.this).setSensitivity(2500);
                }
            }
        });
    }

    /**
     * Each mode and format case updates the label, the preference, both buttons' clickability and
     * backgrounds, and the animation in one step, keeping the one-live-button rule set up by
     * initViews.
     */
    public void setClick(View v) {

        switch (v.getId()) {
            case R.id.setting_back_rl:
                HomeActivity.launch(true,0,null);
                // The transition is applied only when the base class's sdkVersion is above DONUT.
                if(sdkVersion > Build.VERSION_CODES.DONUT) overrideExitTransition();
                break;
            case R.id.setting_about_rl:
            	AboutActivity.launch(false);
                if(sdkVersion > Build.VERSION_CODES.DONUT) applyOpenTransition();
                break;
            // Retrate stores CONTINUOUS and advance stores COMPILE, each with its own rotate
            // arguments; initViews reuses the first set for a stored CONTINUOUS mode.
            case R.id.setting_screen_mode_retrate:
                screenModeText.setText(AppConstants.ScreenModeDefaults.CONTINUOUS);
                Preferences.getInstance(this).setScreenMode(AppConstants.ScreenModeDefaults.CONTINUOUS);
                screenModeAdvance.setClickable(true);
                screenModeRetrate.setClickable(false);
                screenModeAdvance.setBackgroundResource(R.drawable.setting_advance_ok);
                screenModeRetrate.setBackgroundResource(R.drawable.setting_retrate_no);
                screenModeAnim.rotate(0,90,0);
                break;
            case R.id.setting_screen_mode_advance:
                screenModeText.setText(AppConstants.ScreenModeDefaults.COMPILE);
                Preferences.getInstance(this).setScreenMode(AppConstants.ScreenModeDefaults.COMPILE);
                screenModeRetrate.setClickable(true);
                screenModeAdvance.setClickable(false);
                screenModeRetrate.setBackgroundResource(R.drawable.setting_retrate_ok);
                screenModeAdvance.setBackgroundResource(R.drawable.setting_advance_no);
                screenModeAnim.rotate(180,90,1);
                break;
            // Retrate stores PNG and advance stores JPG, as literal strings matching the JPG check
            // in initViews.
            case R.id.setting_save_format_retrate:
                saveFormatText.setText("PNG");
                Preferences.getInstance(this).setPictureFormat("PNG");
                saveFormatAdvance.setClickable(true);
                saveFormatRetrate.setClickable(false);
                saveFormatAdvance.setBackgroundResource(R.drawable.setting_advance_ok);
                saveFormatRetrate.setBackgroundResource(R.drawable.setting_retrate_no);
                formatAnim.rotate(0,90,0);
                break;
            case R.id.setting_save_format_advance:
                saveFormatText.setText("JPG");
                Preferences.getInstance(this).setPictureFormat("JPG");
                saveFormatRetrate.setClickable(true);
                saveFormatAdvance.setClickable(false);
                saveFormatRetrate.setBackgroundResource(R.drawable.setting_retrate_ok);
                saveFormatAdvance.setBackgroundResource(R.drawable.setting_advance_no);
                formatAnim.rotate(180,90,1);
                break;
            case R.id.setting_shake:
                if (Preferences.getInstance(this).isScreenShake()) {
                    shakeButton.setBackgroundResource(R.drawable.setting_unselect);
                    Preferences.getInstance(this).setScreenShake(false);
                }else {
                    shakeButton.setBackgroundResource(R.drawable.setting_select);
                    Preferences.getInstance(this).setScreenShake(true);
                }
                break;
            case R.id.setting_notifiction:
                if (Preferences.getInstance(this).isScreenOnNotification()) {
                    notificationButton.setBackgroundResource(R.drawable.setting_unselect);
                    Preferences.getInstance(this).setScreenOnNotification(false);
                }else {
                    notificationButton.setBackgroundResource(R.drawable.setting_select);
                    Preferences.getInstance(this).setScreenOnNotification(true);
                }
                break;
            case R.id.setting_path:
                openImagePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Result of the last pick: savePath is the full parent directory and savePathName is its last
     * segment.
     */
    private String savePath, savePathName;
    /**
     * Picks from external images with request code 1, which onActivityResult matches. If starting
     * the picker throws, the exception is caught and a failure toast is shown instead.
     */
    private void openImagePicker(){
        Intent intent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(intent!=null){
            intent.setType("image/*");
            try {
                startActivityForResult(intent,1);
            } catch (Exception e) {
                ToastUtil.showToast(MyApplication.getAppContext(),AppConstants.Messages.SELECT_PATH_FAILED);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 1:
                    getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    String path = UriPathUtils.getPath(MyApplication.getAppContext(),originalUri);
                    // Reset first, so that a pick whose path cannot be resolved does not reuse the
                    // previous result.
                    savePath = null;
                    savePathName = null;
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        savePath = file.getParent();
                        // getParent is null for a path without a separator, such as a.jpg. The
                        // root is then used, which gives lastIndexOf 0 and an empty savePathName.
                        if (savePath == null) {
                            savePath = "/";
                        }
                        // Takes the last segment: for /storage/emulated/0/DCIM/Camera the index
                        // points at the slash before Camera, so savePathName is Camera. With no
                        // slash, the whole string is kept.
                        int index = savePath.lastIndexOf("/");
                        savePathName = savePath.substring(-1 == index ? 0 : index + 1);
                    }
                    // Only an unresolved path leaves both values null; a toast is shown and
                    // nothing is stored.
                    if(TextUtils.isEmpty(savePath) && TextUtils.isEmpty(savePathName)){
                        ToastUtil.showToast(MyApplication.getAppContext(),AppConstants.Messages.SELECT_PATH_FAILED);
                        return;
                    }
                    Preferences.getInstance(MyApplication.getAppContext()).setFullPath(savePath);
                    Preferences.getInstance(MyApplication.getAppContext()).setIncompletePath(savePathName);
                    picturePathText.setText(savePathName);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press goes home and consumes the event; repeats from
        // holding the key go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HomeActivity.launch(true,0,null);
            if(sdkVersion > Build.VERSION_CODES.DONUT) overrideExitTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public int getLayoutId() {
		// Sets the base class useLayout flag before returning the layout id.
		useLayout = true;
		return R.layout.activity_setting;
	}

	@Override
    public View getRootView() {
        return rootLayout = findView(rootLayout,R.id.setting_root_rl);
    }

	/**
	 * Starts this screen through ActivityStack, passing isFinish both as an argument and in the
	 * bundle.
	 */
	public static void launch(boolean isFinish) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(ScreenSettingActivity.class, isFinish, bundle);
	}
}
