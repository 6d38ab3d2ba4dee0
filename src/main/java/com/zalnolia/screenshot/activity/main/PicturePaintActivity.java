/*
 * Lets the user draw on a saved screenshot with a pen, an eraser, shapes and a colour palette,
 * then save the result as a new screenshot file. onInit builds the views, loads the bitmap named
 * by the "picture" extra into CustomPaint, and only then wires the seek bars. The button handlers
 * and CustomPaint's callbacks share the panel views, the tool icons and the modified and touched
 * flags. Most handlers first reset the tool icons, then set a CustomPaint tool code and show or
 * hide the panels. Save and Back both hand off to PictureProcessingActivity with either the new
 * file path or the original one.
 */
package com.zalnolia.screenshot.activity.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.picturecustomview.CustomPaint;

import java.io.IOException;

/**
 * 画笔功能
 */
public class PicturePaintActivity extends MyBaseActivity implements CustomPaint.CallBackListener, CustomPaint.TouchListener {

    /**
     * Root of the layout, looked up lazily in getRootView rather than in initViews.
     */
    private RelativeLayout rootLayout;
    private CustomPaint customPaint;//画笔功能
    private String picturePath;
    /**
     * Result of the last saveBitmap call; btClick reads it right after the save to choose between
     * marking the picture as edited and showing the failure toast.
     */
    private boolean saveSuccess;
    /**
     * Bitmap loaded from picturePath and handed to CustomPaint; onDestroy recycles it.
     */
    private Bitmap picture;
    private LinearLayout paintSettingLayout;//画笔设置布局
    private SeekBar sizeSeekBar;//画笔粗细进度条
    private SeekBar transSeekBar;//画笔透明进度条

    /**
     * Twelve opaque ARGB colours. The index order matches the button order in initViews and the
     * cases in colorClick, and index 8 (black) doubles as the fallback colour.
     */
    private int[] colors;//存放颜色的数组
    private HorizontalScrollView colorScroll;//出现颜色选择的滚动条
    /**
     * Scratch reference reused for each palette button's background while the buttons are tinted
     * in initViews.
     */
    private GradientDrawable colorDrawable;//颜色按钮背景

    private Button redButton;//红色
    private Button greenButton;//绿色
    private Button blueButton;//蓝色
    private Button yellowButton;//黄色
    private Button orangeButton;//橙色
    private Button violetButton;//紫色
    private Button skyblueButton;//天蓝色
    private Button khakiButton;//卡其色
    private Button blackButton;//黑色
    private Button grayButton;//灰色
    private Button lightgrayButton;//浅灰色
    private Button whiteButton;//白色

    private HorizontalScrollView graphScroll;//出现图形选择的滚动条

    private RelativeLayout eraserSizeLayout;//橡皮擦大小
    private SeekBar eraserSeekBar;//橡皮擦大小调节条

    private ImageView paintLogo;//画笔图标
    private TextView paintText;
    private ImageView graphLogo;
    private TextView graphText;
    private ImageView eraserLogo;
    private TextView eraserText;
    private ImageView colorLogo;
    /**
     * Background of the colour indicator icon, retinted whenever colorClick picks a colour so it
     * shows the current pen colour.
     */
    private GradientDrawable colorIndicatorDrawable;
    private TextView colorText;
    private ImageView revocationImage;
    private ImageView advanceImage;

    /**
     * Decides whether the Save button writes a file or only shows the nothing-changed toast. The
     * pen and shape buttons and redo set it, and clear-all sets it back to false. Undo also clears
     * it when CustomPaint reports an empty history.
     */
    private boolean modified;//是否修改了图片
    /**
     * Set by the first touch on the canvas; undo and redo only set CustomPaint's advance and
     * revocation flags once it is true.
     */
    private boolean touched = false;//是否触摸过画板

    @Override
    protected String getPageName() {
        return "paint";
    }

    /**
     * 初始化
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        // initViews must run first, because initListeners calls methods on the seek bars and on
        // customPaint, which initViews assigns.
        initViews();
        initListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //初始化颜色
        colors = new int[]{
                0xFFD44736, 0xFF3DA939, 0xFF31A4E5, 0xFFEEB22D, 0xFFD05720, 0xFF5045A3, //红色、绿色、蓝色、黄色、橙色、紫色
                0xFF59C3D0, 0xFFF68A0C, 0xFF000000, 0xFF808080, 0xFFD0D0D0, 0xFFFFFFFF //天蓝色、卡其色、黑色、灰色、浅灰色、白色
        };

        //自定义画笔
        customPaint = findView(customPaint, R.id.picturepaint_custompaint);
        // Registers this activity for CustomPaint's touch-down and undo/redo-state callbacks,
        // which land in onTouchDown and onIsOptionChanged.
        customPaint.setTouchListener(this);
        customPaint.setCallBackListener(this);
        //获取要涂鸦的图片路径
        picturePath = getIntent().getStringExtra("picture");
        // Loading a full-size screenshot can run out of memory. Catching Throwable covers
        // OutOfMemoryError, so the activity logs it, requests a GC and closes instead of crashing.
        // picture then stays null and the next block is skipped.
        try {
            //获取图片
            picture = ScreenshotManager.getInstance(PicturePaintActivity.this).loadBitmap(picturePath);
        } catch (Throwable e) {
            Logger.logError(AppConstants.Errors.MEMORY_ERROR);
            System.gc();
            finish();
            if (sdkVersion > Build.VERSION_CODES.DONUT) {
                overrideExitTransition();
            }
        }//try
        // The rest of initViews still runs after a failed load; only the canvas setup depends on a
        // non-null bitmap.
        if (picture != null) {
            try {
                //给画笔设置画板
                customPaint.setSourceBitmap(picture);
            } catch (Throwable e) {
                Logger.logError(AppConstants.Errors.MEMORY_ERROR);
                System.gc();
                finish();
                if (sdkVersion > Build.VERSION_CODES.DONUT) {
                    overrideExitTransition();
                }
            }//try
        }

        //画笔设置
        paintSettingLayout = findView(paintSettingLayout, R.id.picturepaint_paint_setting_ll);
        sizeSeekBar = findView(sizeSeekBar, R.id.picturepaint_paint_size_sb);
        transSeekBar = findView(transSeekBar, R.id.picturepaint_paint_trans_sb);

        //给画笔设置大小和透明
        sizeSeekBar.setMax(50);//最大为50
        // Starts at 10, which is the pen size CustomPaint receives once the user releases the bar.
        sizeSeekBar.setProgress(10);//默认为10
        // Range 0–100 as a percentage. Because the listener passes 100 minus progress, the default
        // of 0 gives CustomPaint 100.
        transSeekBar.setMax(100);//最大为100
        transSeekBar.setProgress(0);//默认为0%

        //颜色选择器
        colorScroll = findView(colorScroll, R.id.picturepaint_color_hs);
        redButton = findView(redButton, R.id.picturepaint_color_red_bt);
        // Each palette button's background must be a GradientDrawable in the layout, or this cast
        // throws. Tinting it at runtime lets one shape drawable serve all twelve buttons.
        colorDrawable = (GradientDrawable) redButton.getBackground();
        colorDrawable.setColor(colors[0]);//给红色按钮设置颜色
        greenButton = findView(greenButton, R.id.picturepaint_color_green_bt);
        colorDrawable = (GradientDrawable) greenButton.getBackground();
        colorDrawable.setColor(colors[1]);//给绿色按钮设置颜色
        blueButton = findView(blueButton, R.id.picturepaint_color_blue_bt);
        colorDrawable = (GradientDrawable) blueButton.getBackground();
        colorDrawable.setColor(colors[2]);//给蓝色按钮设置颜色
        yellowButton = findView(yellowButton, R.id.picturepaint_color_yellow_bt);
        colorDrawable = (GradientDrawable) yellowButton.getBackground();
        colorDrawable.setColor(colors[3]);//给黄色按钮设置颜色
        orangeButton = findView(orangeButton, R.id.picturepaint_color_orange_bt);
        colorDrawable = (GradientDrawable) orangeButton.getBackground();
        colorDrawable.setColor(colors[4]);//给橙色按钮设置颜色
        violetButton = findView(violetButton, R.id.picturepaint_color_violet_bt);
        colorDrawable = (GradientDrawable) violetButton.getBackground();
        colorDrawable.setColor(colors[5]);//给紫色按钮设置颜色
        skyblueButton = findView(skyblueButton, R.id.picturepaint_color_skyblue_bt);
        colorDrawable = (GradientDrawable) skyblueButton.getBackground();
        colorDrawable.setColor(colors[6]);//给天蓝色按钮设置颜色
        khakiButton = findView(khakiButton, R.id.picturepaint_color_khaki_bt);
        colorDrawable = (GradientDrawable) khakiButton.getBackground();
        colorDrawable.setColor(colors[7]);//给卡其色按钮设置颜色
        blackButton = findView(blackButton, R.id.picturepaint_color_black_bt);
        colorDrawable = (GradientDrawable) blackButton.getBackground();
        colorDrawable.setColor(colors[8]);//给黑色按钮设置颜色
        grayButton = findView(grayButton, R.id.picturepaint_color_gray_bt);
        colorDrawable = (GradientDrawable) grayButton.getBackground();
        colorDrawable.setColor(colors[9]);//给灰色按钮设置颜色
        lightgrayButton = findView(lightgrayButton, R.id.picturepaint_color_lightgray_bt);
        colorDrawable = (GradientDrawable) lightgrayButton.getBackground();
        colorDrawable.setColor(colors[10]);//给浅灰色按钮设置颜色
        whiteButton = findView(whiteButton, R.id.picturepaint_color_white_bt);
        colorDrawable = (GradientDrawable) whiteButton.getBackground();
        colorDrawable.setColor(colors[11]);//给白色按钮设置颜色

        // Panel holding the shape buttons that graphClick handles.
        graphScroll = findView(graphScroll, R.id.picturepaint_graph_hs);//获取图形选择布局

        eraserSizeLayout = findView(eraserSizeLayout, R.id.picturepaint_eraser_size_rl);//获取橡皮擦大小布局
        eraserSeekBar = findView(eraserSeekBar, R.id.picturepaint_eraser_seekbar);//获取橡皮擦大小调节条

        // Same 0–50 range as the pen size bar, but it starts at 0.
        eraserSeekBar.setMax(50);//调节条最大值
        eraserSeekBar.setProgress(0);//调节条初始化值

        paintLogo = findView(paintLogo, R.id.paint_paint_logo_img);//画笔图标
        paintText = findView(paintText, R.id.paint_paint_text_tv);//画笔文字
        graphLogo = findView(graphLogo, R.id.paint_graph_logo_img);//图形图标
        graphText = findView(graphText, R.id.paint_graph_text_tv);//图形文字
        eraserLogo = findView(eraserLogo, R.id.paint_eraser_logo_img);//橡皮擦图标
        eraserText = findView(eraserText, R.id.paint_eraser_text_tv);//橡皮擦文字
        colorLogo = findView(colorLogo, R.id.paint_color_logo_img);//当前画笔颜色指示图标

        //设置黑色为默认颜色
        colorIndicatorDrawable = (GradientDrawable) colorLogo.getBackground();
        // Color.BLACK is the same value as colors[8], so the indicator agrees with colorClick's
        // fallback colour.
        colorIndicatorDrawable.setColor(Color.BLACK);
        colorText = findView(colorText, R.id.paint_color_text_tv);//颜色文字
        revocationImage = findView(revocationImage, R.id.paint_revocation_img);//撤销
        advanceImage = findView(advanceImage, R.id.paint_advance_img);//前进

        // Both history icons start in their unselected state; onIsOptionChanged switches them
        // later.
        revocationImage.setImageResource(R.drawable.revocation);//撤销按钮
        advanceImage.setImageResource(R.drawable.advance);//前进按钮

        // Starts true, so Save writes a file even before any stroke is drawn.
        modified = true;//已经涂鸦

        // Tool code 0x00 is the pen, the same code the pen button sends in btClick; drawing is
        // enabled so touches reach it right away.
        customPaint.setCurrentPaintTool(0x00);//切换为画笔工具
        customPaint.setDrawEnabled(true);//设置可触发
    }

    /**
     * 设置监听事件
     */
    private void initListeners() {
        //画笔大小的调节
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // While the thumb moves, CustomPaint shows a small preview bitmap sized from the
            // progress. The actual pen size is only applied in onStopTrackingTouch.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //点击调节条以后则开启小bitmap
                customPaint.setShowSmall(true);
                //给小bitmap的画笔设置小的bitmap
                try {
                    // Integer division halves the value: a progress of 10 gives 5, 50 gives 25,
                    // and 1 gives 0. The preview is allocated on every change, so memory failures
                    // are handled the same way as in initViews.
                    customPaint.setSmallBitmap(progress / 2);
                } catch (Throwable e) {
                    Logger.logError(AppConstants.Errors.MEMORY_ERROR);
                    System.gc();
                    finish();
                    if (sdkVersion > Build.VERSION_CODES.DONUT) {
                        overrideExitTransition();
                    }
                }
                // Redraws the canvas so the preview appears at once.
                customPaint.invalidate(); //重绘
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is applied; the size is set before the preview is turned
                // off.
                customPaint.setSize(seekBar.getProgress());//设置画笔大小
                //设置不可用，即小的bitmap消失
                customPaint.setShowSmall(false);
                customPaint.invalidate();
            }
        });
        //画笔透明度调节
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar measures transparency, so it is inverted before it reaches CustomPaint:
                // a progress of 30 gives 70, and 100 gives 0.
                customPaint.setTrans(100 - seekBar.getProgress());//设置透明度
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        //橡皮擦大小调节
        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same preview flow as the pen size bar, driven by the eraser bar's progress.
                customPaint.setShowSmall(true);
                //给小bitmap的画笔设置小的bitmap
                try {
                    customPaint.setSmallBitmap(progress / 2);
                } catch (Throwable e) {
                    Logger.logError(AppConstants.Errors.MEMORY_ERROR);
                    System.gc();
                    finish();
                    if (sdkVersion > Build.VERSION_CODES.DONUT) {
                        overrideExitTransition();
                    }
                }
                customPaint.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Eraser size is committed only when the thumb is released, like the pen size.
                customPaint.setEraserSize(seekBar.getProgress());//设置橡皮擦大小
                customPaint.setShowSmall(false);
                customPaint.invalidate();
            }
        });
    }

    /**
     * 点击事件
     */
    public void btClick(View v) {
        //点击某个按钮时所有按钮恢复到默认状态
        resetToolIcons();
        // Case ids are the clickable containers in the layout that route here. Ids not listed fall
        // through with only the icon reset done.
        switch (v.getId()) {
            // Saves the screenshot path list, reopens the processing screen with the unchanged
            // original path, then closes this activity.
            case R.id.picturepaint_bottom_backkey_rl://当前涂鸦活动返回键

                //保存截屏路径，退出
                ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
                //回到图片处理界面
                PictureProcessingActivity.start(true, picturePath);
                finish();
                if (sdkVersion > Build.VERSION_CODES.DONUT) {
                    overrideExitTransition();
                }
                break;

            // Once the canvas has been touched, CustomPaint's advance flag is set so redo is
            // offered after this undo.
            case R.id.picturepaint_top_revocation_rl://撤销
                if (touched) {
                    customPaint.setIsAdvance(true);
                }
                // Emptiness is checked before undo runs, so modified becomes false when
                // CustomPaint already reports empty at the moment of the press.
                if (customPaint.isEmpty()) {//当撤销回调对象为空时
                    modified = false;//修改事件为假
                }
                customPaint.undo();//撤销
                customPaint.invalidate();//会掉用dispatchDraw()方法
                break;

            // After a touch, sets the revocation flag so undo is offered again; redoing counts as
            // a change to save.
            case R.id.picturepaint_top_advance_rl://前进
                if (touched) {
                    customPaint.setIsRevocation(true);
                }
                modified = true;
                customPaint.redo();
                customPaint.invalidate();
                break;

            // Hides every settings panel, then writes CustomPaint's bitmap to a fresh screenshot
            // path instead of overwriting picturePath.
            case R.id.picturepaint_bottom_save_rl://保存
                if (modified) {
                    //隐藏粗细大小布局
                    paintSettingLayout.setVisibility(View.GONE);
                    //隐藏颜色选择布局
                    colorScroll.setVisibility(View.GONE);
                    //隐藏图形选择布局
                    graphScroll.setVisibility(View.GONE);
                    //隐藏橡皮擦大小布局
                    eraserSizeLayout.setVisibility(View.GONE);
                    //生成新的路径
                    String imagePath = ScreenshotManager.getInstance(MyApplication.getAppContext()).nextScreenshotPath();
                    //获取画笔的bitmap
                    Bitmap newbitmap = customPaint.getBitmap();//获取新的bitmap
                    // An IOException is only printed; saveSuccess then keeps whatever it held
                    // before this call.
                    try {
                        saveSuccess = ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(imagePath, newbitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A successful save records in Preferences that the picture was edited.
                    if (saveSuccess) {
                        Preferences.getInstance(MyApplication.getAppContext()).setCompiled(true);
                    } else {
                        ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
                        // This break leaves the whole switch, so after a failed save the
                        // processing screen is not opened and the user stays here.
                        break;
                    }
                    // The processing screen receives the new file's path, not the original one.
                    PictureProcessingActivity.start(true, imagePath);
                    if (sdkVersion > Build.VERSION_CODES.DONUT) {
                        overrideExitTransition();
                    }
                } else {
                    // Without changes there is nothing to write, so only a toast appears.
                    ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.Messages.NOTHING_CHANGED);
                }

                break;

            // Clearing resets modified and disables drawing; the user must choose a tool again
            // before touches draw. The eraser panel is not among the panels hidden here.
            case R.id.picturepaint_top_artwork_bt://清屏
                modified = false;
                customPaint.clearAll();//清空所有涂鸦
                customPaint.setDrawEnabled(false);//禁止触发
                paintSettingLayout.setVisibility(View.GONE);//隐藏画笔区域
                colorScroll.setVisibility(View.GONE);//隐藏颜色选择区域
                graphScroll.setVisibility(View.GONE);//隐藏图形布局
                break;

            // Selects the pen and toggles its settings panel. The icon and text colour follow the
            // panel's visibility, overriding the reset done at the top of btClick.
            case R.id.picturepaint_bottom_paint_ll://画笔
                modified = true;//当点击画笔时就进行修改状态
                customPaint.setCurrentPaintTool(0x00);//切换为画笔工具
                customPaint.setDrawEnabled(true);

                // A second tap on the pen button closes the panel but keeps the pen selected.
                if (paintSettingLayout.getVisibility() == View.VISIBLE) {
                    paintSettingLayout.setVisibility(View.GONE);
                    paintLogo.setImageResource(R.drawable.paint_paint);
                    paintText.setTextColor(Color.WHITE);
                } else {
                    paintSettingLayout.setVisibility(View.VISIBLE);
                    paintLogo.setImageResource(R.drawable.paint_paint_select);
                    paintText.setTextColor(0xFF909090);
                }
                colorScroll.setVisibility(View.GONE);//隐藏颜色选择区域
                graphScroll.setVisibility(View.GONE);//隐藏图形布局
                eraserSizeLayout.setVisibility(View.GONE);//隐藏橡皮擦大小布局
                break;

            // Opening the shape panel does not change the tool; a shape is chosen later in
            // graphClick.
            case R.id.picturepaint_bottom_graph_ll://图形
                modified = true;//已经涂鸦
                // Checks GONE rather than VISIBLE, so a panel in the INVISIBLE state would also be
                // opened.
                if (graphScroll.getVisibility() == View.GONE) {
                    graphScroll.setVisibility(View.VISIBLE);
                    graphLogo.setImageResource(R.drawable.paint_graph_select);
                    graphText.setTextColor(0xFF909090);
                } else {
                    graphScroll.setVisibility(View.GONE);
                    graphLogo.setImageResource(R.drawable.paint_graph);
                    graphText.setTextColor(Color.WHITE);
                }

                paintSettingLayout.setVisibility(View.GONE);//隐藏画笔区域
                colorScroll.setVisibility(View.GONE);//隐藏颜色选择区域
                eraserSizeLayout.setVisibility(View.GONE);//隐藏橡皮擦大小布局
                break;

            // Toggles the eraser size panel; the grey text marks the open state.
            case R.id.picturepaint_bottom_eraser_ll://橡皮擦

                if (eraserSizeLayout.getVisibility() == View.GONE) {
                    eraserSizeLayout.setVisibility(View.VISIBLE);
                    eraserLogo.setImageResource(R.drawable.eraser_select);
                    eraserText.setTextColor(0xFF909090);
                } else {
                    eraserSizeLayout.setVisibility(View.GONE); //隐藏橡皮擦大小布局
                    eraserLogo.setImageResource(R.drawable.eraser);
                    eraserText.setTextColor(Color.WHITE);
                }
                // Tool code 0x01 is the eraser. It is selected on every tap, even when the tap
                // closes the panel.
                customPaint.setCurrentPaintTool(0x01);//切换为橡皮擦工具
                customPaint.setDrawEnabled(true);
                paintSettingLayout.setVisibility(View.GONE);//隐藏画笔区域
                colorScroll.setVisibility(View.GONE);//隐藏颜色选择区域
                graphScroll.setVisibility(View.GONE);//隐藏图形布局
                break;

            // Only toggles the palette; the colour itself changes in colorClick.
            case R.id.picturepaint_bottom_color_ll://选择颜色
                if (colorScroll.getVisibility() == View.VISIBLE) {
                    colorScroll.setVisibility(View.GONE);
                    colorText.setTextColor(Color.WHITE);
                } else {
                    colorScroll.setVisibility(View.VISIBLE);
                    colorText.setTextColor(0xFF909090);
                }

                paintSettingLayout.setVisibility(View.GONE);//隐藏画笔区域
                graphScroll.setVisibility(View.GONE);//隐藏图形布局
                eraserSizeLayout.setVisibility(View.GONE);//隐藏橡皮擦大小布局
                break;
        }
    }

    /**
     * 选择颜色，颜色图片的点击事件
     */
    public void colorClick(View v) {
        // Every palette tap resets the icons and closes the palette before the colour is applied.
        resetToolIcons();//恢复到默认图标
        int id = v.getId();
        colorScroll.setVisibility(View.GONE);//隐藏颜色选择布局
        // If the id matches no case, black from colors[8] is used.
        int color = colors[8];
        switch (id) {
            case R.id.picturepaint_color_red_bt://红色按钮
                color = colors[0];
                break;
            case R.id.picturepaint_color_green_bt://绿色按钮
                color = colors[1];
                break;
            case R.id.picturepaint_color_blue_bt://蓝色按钮
                color = colors[2];
                break;
            case R.id.picturepaint_color_yellow_bt://黄色按钮
                color = colors[3];
                break;
            case R.id.picturepaint_color_orange_bt://橙色按钮
                color = colors[4];
                break;
            case R.id.picturepaint_color_violet_bt://紫色按钮
                color = colors[5];
                break;
            case R.id.picturepaint_color_skyblue_bt://天蓝色按钮
                color = colors[6];
                break;
            case R.id.picturepaint_color_khaki_bt://卡其色按钮
                color = colors[7];
                break;
            case R.id.picturepaint_color_black_bt://黑色按钮
                color = colors[8];
                break;
            case R.id.picturepaint_color_gray_bt://灰色按钮
                color = colors[9];
                break;
            case R.id.picturepaint_color_lightgray_bt://浅灰色按钮
                color = colors[10];
                break;
            case R.id.picturepaint_color_white_bt://白色按钮
                color = colors[11];
                break;
            default:
                break;
        }
        //更新颜色指示图标和画笔颜色
        colorIndicatorDrawable = (GradientDrawable) colorLogo.getBackground();
        // The indicator icon and the pen get the same colour value, so what the icon shows matches
        // what gets drawn.
        colorIndicatorDrawable.setColor(color);
        customPaint.setColor(color);
    }

    /**
     * 选择图形,点击事件
     */
    public void graphClick(View v) {
        // Icons are reset but modified is not changed here; the shape button in btClick already
        // set it.
        resetToolIcons();//恢复到默认图标

        // Each shape button maps to one CustomPaint tool code, from 0x02 to 0x0A, and re-enables
        // drawing in case clear-all had turned it off.
        switch (v.getId()) {
            case R.id.picturepaint_graph_line_bt://直线
                // Code 0x08 is the straight line, even though the other shape codes follow the
                // button order.
                customPaint.setCurrentPaintTool(0x08);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_rect_bt://空心方形
                customPaint.setCurrentPaintTool(0x02);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_round_rect_bt://空心圆角方形
                customPaint.setCurrentPaintTool(0x03);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_circle_bt://空心圆形
                customPaint.setCurrentPaintTool(0x04);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_sloid_rect_bt://实心方形
                customPaint.setCurrentPaintTool(0x05);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_sloid_round_rect_bt://实心圆角方形
                customPaint.setCurrentPaintTool(0x06);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_sloid_circle_bt://实心圆形
                customPaint.setCurrentPaintTool(0x07);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_arrow_bt://箭头
                customPaint.setCurrentPaintTool(0x09);
                customPaint.setDrawEnabled(true);
                break;

            case R.id.picturepaint_graph_double_arrow_bt://双箭头
                customPaint.setCurrentPaintTool(0x0A);
                customPaint.setDrawEnabled(true);
                break;
        }
        // Any tap, including an unmatched id, closes the shape panel.
        graphScroll.setVisibility(View.GONE);//隐藏图形选择布局
    }

    /**
     * 恢复默认所有图标的表现形式
     */
    private void resetToolIcons() {
        // Returns every tool to its unselected look. Callers that want one tool highlighted set it
        // again after this call.
        paintLogo.setImageResource(R.drawable.paint_paint);//恢复到画笔不是焦点的图标
        paintText.setTextColor(Color.WHITE);//白色

        graphLogo.setImageResource(R.drawable.paint_graph);//恢复到图形不是焦点的图标
        graphText.setTextColor(Color.WHITE);//白色

        eraserLogo.setImageResource(R.drawable.eraser);//恢复到橡皮擦不是焦点的图标
        eraserText.setTextColor(Color.WHITE);//白色

        colorText.setTextColor(Color.WHITE);//白色
    }

    /**
     * Called by CustomPaint when the canvas is pressed. It closes every open panel so they do not
     * cover the drawing, and it arms the touched flag that undo and redo check.
     */
    @Override//触摸事件
    public void onTouchDown() {
        //触摸画板时隐藏其他设置界面
        paintSettingLayout.setVisibility(View.GONE);//隐藏画笔区域
        graphScroll.setVisibility(View.GONE);//隐藏图形布局
        eraserSizeLayout.setVisibility(View.GONE);//隐藏橡皮擦大小布局
        colorScroll.setVisibility(View.GONE);//隐藏颜色选择区域
        resetToolIcons();
        touched = true;
    }

    /**
     * 撤销和前进状态变化的回调
     */
    @Override
    public void onIsOptionChanged() {
        //图标变换
        if (customPaint.getIsRevocation()) {
            // CustomPaint keeps the undo/redo availability flags; this callback only mirrors them
            // into the two icons.
            revocationImage.setImageResource(R.drawable.revocation_select);
        } else {
            revocationImage.setImageResource(R.drawable.revocation);
        }
        // Checked on its own, so both icons can be highlighted at the same time.
        if (customPaint.getIsAdvance()) {
            advanceImage.setImageResource(R.drawable.advance_select);
        } else {
            advanceImage.setImageResource(R.drawable.advance);
        }
    }

    /**
     * 与截屏的返回键相同
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts to the first key-down event only, so holding Back does not
        // start the processing screen several times.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
            PictureProcessingActivity.start(true, picturePath);
            if (sdkVersion > Build.VERSION_CODES.DONUT) {
                overrideExitTransition();
            }
            // Returning true consumes the key, so the default Back handling in the superclass is
            // skipped.
            return true;
        }
        // Every other key, and repeated Back events, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        // The fullscreen flag is set here because this runs before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_picturepaint;
    }

    @Override
    public View getRootView() {
        // Fills rootLayout on the first call; initViews does not set it.
        rootLayout = findView(rootLayout, R.id.paint_root_rl);
        return rootLayout;
    }

    /**
     * 启动涂鸦activity
     *
     * @param isFinish 当前activity是否销毁
     * @param path     当前涂鸦处理的图片路径
     */
    public static void launch(boolean isFinish, String path) {
        // The "picture" key is what initViews reads back from the intent.
        Bundle bundle = new Bundle();
        bundle.putString("picture", path);
        bundle.putBoolean("isFinish", isFinish);
        // ActivityStack starts the activity with the Bundle; isFinish is passed both as an
        // argument and inside the Bundle.
        ActivityStack.getInstance().startActivity(PicturePaintActivity.class, isFinish, bundle);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check prevents a double recycle, and setting picture to null drops the
        // reference once its pixels are freed.
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
            picture = null;
        }
        // A GC is requested after freeing the bitmap, matching the memory-failure paths above.
        System.gc();
    }

}
