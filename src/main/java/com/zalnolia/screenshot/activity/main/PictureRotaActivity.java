/*
 * Shows the picture named by the "picture" intent extra in a CustomRotate view. The user can flip
 * it about either axis or turn it 90 degrees left or right. From there they either return to
 * PictureProcessingActivity with the original path, or save the result and reopen that activity on
 * the new file. rotaClick handles every bottom-bar tap: each transform button clears the highlight
 * of the other three, toggles its own, sets the rotated flag and updates two direction/step pairs.
 * The save button writes a file only once rotated is set; before that it just shows a toast.
 */
package com.zalnolia.screenshot.activity.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zalnolia.screenshot.view.picturecustomview.CustomRotate;

import java.io.IOException;

public class PictureRotaActivity extends MyBaseActivity {

    //@formatter:off
    private boolean rotated;
    /**
     * Together with horizontalStep this forms a pair that starts at (-1, 1) and walks a four-state
     * cycle on each turn. A left turn moves (-1,1) to (-1,-1) to (1,-1) to (1,1) and back to
     * (-1,1), and a right turn walks the same cycle backwards. A y flip negates this value.
     */
    private int horizontalDirection; // -1正，1负
    /**
     * Negated by an x flip; see horizontalDirection for the cycle this value takes part in.
     */
    private int horizontalStep;      // -1正，1负
    /**
     * Paired with verticalStep and starting at (1, 1). A left turn moves (1,1) to (-1,1) to
     * (-1,-1) to (1,-1) and back to (1,1), a right turn runs the cycle the other way, and a y flip
     * negates this value.
     */
    private int verticalDirection;   // -1正，1负
    /**
     * Negated by an x flip, together with horizontalStep.
     */
    private int verticalStep;        // -1正，1负

    /**
     * Holds the picture and performs the flips and turns; its base-layer bitmap is what the save
     * button writes out.
     */
    private CustomRotate customRotateView; // 根图层（保存的是根图层自定义view）
    /**
     * Path received in the "picture" extra; both back actions return to the editor with this
     * unchanged path, while save hands on a freshly written one instead.
     */
    private String picturePath;

    private TextView yFlipTextTv,xFlipTextTv,rotaLeftTextTv,rotaRightTextTv; // 文字
    private ImageView yFlipLogoImg,xFlipLogoImg,rotaLeftLogoImg,rotaRightLogoImg; // 图标
    private LinearLayout yFlipLayout,xFlipLayout,leftRotaLayout,rotaRightLayout; // 容器
    /**
     * Result of the most recent save attempt, checked right after saveBitmap to decide whether to
     * leave the screen.
     */
    private boolean saveSuccess;

    private RelativeLayout rotaRootLayout;

    //@formatter:on

    @Override
    public int getLayoutId() {
        // Sets the full-screen window flags as a side effect before handing back the layout
        // resource.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_picturerota;
    }

    @Override
    public View getRootView() {
        // Looks up the root layout once and keeps it in the field, so the same view is returned to
        // the base class.
        rotaRootLayout = findView(rotaRootLayout,R.id.rota_root_rl);
        return rotaRootLayout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Resets the transform state, loads the picture into the CustomRotate view and looks up the
     * four tool buttons, each made of a container, an icon and a label that rotaClick restyles
     * together.
     */
    private void initViews() {
        // Starting values of the two direction/step pairs; every later flip or turn moves from
        // these.
        horizontalDirection = -1;
        horizontalStep = 1;
        verticalStep = 1;
        verticalDirection = 1;
        rotated = false;
        customRotateView = findView(customRotateView,R.id.picturerota_customview);
        picturePath = getIntent().getStringExtra("picture");
        // 根图层加载img，装载到单独图层
        if (!TextUtils.isEmpty(picturePath)) {
            // An empty or missing path leaves the view without a picture. Any Throwable from
            // loading, OutOfMemoryError included, is caught: it is logged, a collection is
            // requested and the editor is reopened with the same path, and the view lookups below
            // still run.
            try {
                customRotateView.setSrcPath(picturePath);
            } catch (Throwable e) {
                Logger.logInline(AppConstants.ErrorMessages.loadFailed);
                System.gc();
                PictureProcessingActivity.start(true,picturePath);
                // activityCount and MAX_ACTIVITIES come from the base class; trimActivityStack
                // runs only when the count is above the limit, and the same check follows every
                // navigation in this class.
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
            }
        }
        yFlipLayout = findView(yFlipLayout, R.id.picturerota_bottom_yflip_ll);
        yFlipLogoImg = findView(yFlipLogoImg,R.id.rota_yflip_logo_img);
        yFlipTextTv = findView(yFlipTextTv,R.id.rota_yflip_text_tv);

        xFlipLayout = findView(xFlipLayout, R.id.picturerota_bottom_xflip_ll);
        xFlipLogoImg = findView(xFlipLogoImg,R.id.rota_xflip_logo_img);
        xFlipTextTv = findView(xFlipTextTv,R.id.rota_xflip_text_tv);

        leftRotaLayout = findView(leftRotaLayout, R.id.picturerota_bottom_leftrota_ll);
        rotaLeftLogoImg = findView(rotaLeftLogoImg,R.id.rota_left_logo_img);
        rotaLeftTextTv = findView(rotaLeftTextTv,R.id.rota_left_text_tv);

        rotaRightLayout = findView(rotaRightLayout, R.id.picturerota_bottom_rightrota_ll);
        rotaRightLogoImg = findView(rotaRightLogoImg,R.id.rota_right_logo_img);
        rotaRightTextTv = findView(rotaRightTextTv,R.id.rota_right_text_tv);
    }

    /**
     * Dispatches on the tapped view id. The four transform cases share one pattern: reset the
     * other three buttons to plain icon and white label, toggle this button's selected state, then
     * apply the transform. The transform runs on every tap, so a second tap on the same button
     * deselects it yet flips or turns the picture again.
     */
    public void rotaClick(View v) {
        switch (v.getId()) {
            case R.id.picturerota_bottom_back_rl: // 返回：返回到图片编辑页
                // Writes the path file through ScreenshotManager and goes back to the editor with
                // the original path, dropping any transforms applied here.
                ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
                PictureProcessingActivity.start(true,picturePath);
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;

            case R.id.picturerota_bottom_yflip_ll: // 翻转：翻转y轴
                xFlipLogoImg.setImageResource(R.drawable.rota_xflip);
                xFlipTextTv.setTextColor(Color.WHITE);
                xFlipLayout.setSelected(false);
                rotaLeftLogoImg.setImageResource(R.drawable.rota_left);
                rotaLeftTextTv.setTextColor(Color.WHITE);
                leftRotaLayout.setSelected(false);
                rotaRightLogoImg.setImageResource(R.drawable.rota_right);
                rotaRightTextTv.setTextColor(Color.WHITE);
                rotaRightLayout.setSelected(false);

                // Any Throwable while restyling is swallowed so the flip below still happens.
                try {
                    if (yFlipLayout.isSelected()) {
                        yFlipLogoImg.setImageResource(R.drawable.rota_yflip);
                        yFlipTextTv.setTextColor(Color.WHITE);
                        yFlipLayout.setSelected(false);
                    } else {
                        yFlipLogoImg.setImageResource(R.drawable.rota_yflip_select);
                        yFlipTextTv.setTextColor(0xff909090);
                        yFlipLayout.setSelected(true);
                    }
                } catch (Throwable e) {
                }

                rotated = true;
                // An error during the flip, such as running out of memory, is only logged; rotated
                // and the direction values still change.
                try {
                    customRotateView.flip("y");
                } catch (Throwable e) { // 如果翻转时有oom，吞吐异常和错误
                    Logger.log("OOM--" + e);
                }

                // A y flip negates both direction values and leaves the steps alone; the x flip
                // below does the opposite.
                horizontalDirection = -horizontalDirection;
                verticalDirection = -verticalDirection;
                break;

            case R.id.picturerota_bottom_xflip_ll: // 翻转：翻转x轴
                yFlipLogoImg.setImageResource(R.drawable.rota_yflip);
                yFlipTextTv.setTextColor(Color.WHITE);
                yFlipLayout.setSelected(false);
                rotaLeftLogoImg.setImageResource(R.drawable.rota_left);
                rotaLeftTextTv.setTextColor(Color.WHITE);
                leftRotaLayout.setSelected(false);
                rotaRightLogoImg.setImageResource(R.drawable.rota_right);
                rotaRightTextTv.setTextColor(Color.WHITE);
                rotaRightLayout.setSelected(false);
                try {
                    if (xFlipLayout.isSelected()) {
                        xFlipLogoImg.setImageResource(R.drawable.rota_xflip);
                        xFlipTextTv.setTextColor(Color.WHITE);
                        xFlipLayout.setSelected(false);
                    } else {
                        xFlipLogoImg.setImageResource(R.drawable.rota_xflip_select);
                        xFlipTextTv.setTextColor(0xff909090);
                        xFlipLayout.setSelected(true);
                    }
                } catch (Throwable e) {
                }

                rotated = true;
                try {
                    customRotateView.flip("x");
                } catch (Throwable e) { // 如果翻转时有oom，吞吐异常和错误
                    Logger.log("OOM--" + e);
                }

                // Negates both steps; for example the starting horizontal pair (-1, 1) becomes
                // (-1, -1).
                horizontalStep = -horizontalStep;
                verticalStep = -verticalStep;
                break;

            case R.id.picturerota_bottom_leftrota_ll: // 向左旋转
                yFlipLogoImg.setImageResource(R.drawable.rota_yflip);
                yFlipTextTv.setTextColor(Color.WHITE);
                yFlipLayout.setSelected(false);
                xFlipLogoImg.setImageResource(R.drawable.rota_xflip);
                xFlipTextTv.setTextColor(Color.WHITE);
                xFlipLayout.setSelected(false);
                rotaRightLogoImg.setImageResource(R.drawable.rota_right);
                rotaRightTextTv.setTextColor(Color.WHITE);
                rotaRightLayout.setSelected(false);
                if (leftRotaLayout.isSelected()) {
                    rotaLeftLogoImg.setImageResource(R.drawable.rota_left);
                    rotaLeftTextTv.setTextColor(Color.WHITE);
                    leftRotaLayout.setSelected(false);
                } else {
                    rotaLeftLogoImg.setImageResource(R.drawable.rota_left_select);
                    rotaLeftTextTv.setTextColor(0xff909090);
                    leftRotaLayout.setSelected(true);
                }
                rotated = true;
                // Passes -90 to the view, the negative of the right-turn angle.
                customRotateView.rotate(-90);
                // Advances the horizontal pair one step: from the start (-1, 1) a left turn gives
                // (-1, -1). The final else catches (1, 1) and returns it to (-1, 1).
                if ((horizontalDirection == -1) && (horizontalStep == 1)) {
                    horizontalDirection = -1;
                    horizontalStep = -1;
                } else if ((horizontalDirection == -1) && (horizontalStep == -1)) {
                    horizontalDirection = 1;
                    horizontalStep = -1;
                } else if ((horizontalDirection == 1) && (horizontalStep == -1)) {
                    horizontalDirection = 1;
                    horizontalStep = 1;
                } else {
                    horizontalDirection = -1;
                    horizontalStep = 1;
                }

                // Advances the vertical pair: from the start (1, 1) a left turn gives (-1, 1), and
                // four left turns restore the starting values.
                if ((verticalDirection == 1) && (verticalStep == 1)) {
                    verticalDirection = -1;
                    verticalStep = 1;
                } else if ((verticalDirection == -1) && (verticalStep == 1)) {
                    verticalDirection = -1;
                    verticalStep = -1;
                } else if ((verticalDirection == -1) && (verticalStep == -1)) {
                    verticalDirection = 1;
                    verticalStep = -1;
                } else {
                    verticalDirection = 1;
                    verticalStep = 1;
                }

                break;
            case R.id.picturerota_bottom_rightrota_ll: // 向右旋转
                yFlipLogoImg.setImageResource(R.drawable.rota_yflip);
                yFlipTextTv.setTextColor(Color.WHITE);
                yFlipLayout.setSelected(false);
                xFlipLogoImg.setImageResource(R.drawable.rota_xflip);
                xFlipTextTv.setTextColor(Color.WHITE);
                xFlipLayout.setSelected(false);
                rotaLeftLogoImg.setImageResource(R.drawable.rota_left);
                rotaLeftTextTv.setTextColor(Color.WHITE);
                leftRotaLayout.setSelected(false);
                if (rotaRightLayout.isSelected()) {
                    rotaRightLogoImg.setImageResource(R.drawable.rota_right);
                    rotaRightTextTv.setTextColor(Color.WHITE);
                    rotaRightLayout.setSelected(false);
                } else {
                    rotaRightLogoImg.setImageResource(R.drawable.rota_right_select);
                    rotaRightTextTv.setTextColor(0xff909090);
                    rotaRightLayout.setSelected(true);
                }
                rotated = true;
                // Passes 90 to the view.
                customRotateView.rotate(90);
                // Walks the horizontal cycle backwards: from (-1, 1) a right turn gives (1, 1). A
                // left turn followed by a right turn goes (-1,1) to (-1,-1) and, through the else,
                // back to (-1,1).
                if ((horizontalDirection == -1) && (horizontalStep == 1)) {
                    horizontalDirection = 1;
                    horizontalStep = 1;
                } else if ((horizontalDirection == 1) && (horizontalStep == 1)) {
                    horizontalDirection = 1;
                    horizontalStep = -1;
                } else if ((horizontalDirection == 1) && (horizontalStep == -1)) {
                    horizontalDirection = -1;
                    horizontalStep = -1;
                } else {
                    horizontalDirection = -1;
                    horizontalStep = 1;
                }

                // Vertical cycle backwards: the start (1, 1) becomes (1, -1).
                if ((verticalDirection == 1) && (verticalStep == 1)) {
                    verticalDirection = 1;
                    verticalStep = -1;
                } else if ((verticalDirection == 1) && (verticalStep == -1)) {
                    verticalDirection = -1;
                    verticalStep = -1;
                } else if ((verticalDirection == -1) && (verticalStep == -1)) {
                    verticalDirection = -1;
                    verticalStep = 1;
                } else {
                    verticalDirection = 1;
                    verticalStep = 1;
                }

                break;
            case R.id.picturerota_bottom_save_rl: // 保存：保存处理过的图片，并进入处理结果界面
                // Saving is refused until some transform has been applied. The bitmap written is
                // the view's base layer, stored at the next path ScreenshotManager hands out, and
                // the editor then opens on that new file.
                if (rotated) {
                    String newImagePath = ScreenshotManager.getInstance(MyApplication.getAppContext()).nextScreenshotPath();
                    Bitmap bitmap = customRotateView.getBmBaseLayer();
                    try {
                        saveSuccess  = ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(newImagePath,bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On success the preferences are marked compiled; on failure a toast is shown
                    // and the break keeps the user on this screen.
                    if (saveSuccess ) {
                        Preferences.getInstance(MyApplication.getAppContext()).setCompiled(true);
                    } else {
                        ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
                        break;
                    }
                    PictureProcessingActivity.start(true,newImagePath);
                    if (activityCount > MAX_ACTIVITIES) {
                        trimActivityStack();
                    }
                } else { // 如果没有修改，保存按钮无效
                    ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.Messages.noSaveTarget);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Only the first key-down event of a back press acts, so holding the key does not reopen
        // the editor repeatedly; it does the same as the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
            PictureProcessingActivity.start(true,picturePath);
            if (activityCount > MAX_ACTIVITIES) {
                trimActivityStack();
            }
            consumed = true;
        }

        // The base class only sees keys this method did not consume.
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected String getPageName() {
        return "rota";
    }

    /**
     * Starts this screen through ActivityStack. The "picture" key must match the one initViews
     * reads, and isFinish goes both into the bundle and directly to startActivity.
     */
    public static void start(boolean isFinish,String picturePath) {
        Bundle bundle = new Bundle();
        bundle.putString("picture", picturePath);
        bundle.putBoolean("isFinish",isFinish);
        ActivityStack.getInstance().startActivity(PictureRotaActivity.class,isFinish, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
