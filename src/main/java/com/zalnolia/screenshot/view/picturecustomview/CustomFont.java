/*
 * Renders a text sticker over a fitted background image and lets the user rotate, scale, drag or
 * delete it. The text is drawn into a bitmap that becomes the watermark. markMatrix places it, and
 * each onDraw maps its corners and center through that matrix to draw a border, a scale handle and
 * a delete handle. dispatchTouchEvent hit-tests those mapped points to pick a gesture. Text edits
 * take effect lazily: callers set the text and mark it dirty, and the next onDraw rebuilds the
 * bitmap. Nothing is drawn until a background, a watermark and a matrix all exist.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;

/**
 * 文本贴图
 * 点击一个按钮，输入点内容，显示一个对象
 */

public class CustomFont extends View {

    /**
     * Width and height come from the stored screen size, minus the bottom bar height, not from
     * layout. They are used for centering the sticker and fitting the background.
     */
    private float viewWidth;           //View宽度
    private float viewHeight;          //View高度
    private boolean showDrawController = true;  //显示画笔控制器的标志

    private float lastX;                                  //上一个事件点X坐标
    private float lastY;                                  //上一个事件点的Y坐标
    /**
     * scale is the cumulative scale factor of the sticker since the last setWaterMark; the move
     * handler keeps it within 0.5 to 2.
     */
    private float scale = 1.0F, scaleBitmapWidth, scaleBitmapHeight, deleteBitmapWidth, deleteBitmapHeight;//界面显示相关

    private Paint strokePaint, shadowPaint;          //创建画笔
    private Paint textPaint;                          //文本画笔
    private Canvas textCanvas;                       //创建画布对象

    private Bitmap backgroundBitmap = null;          //背景图片
    private Bitmap watermark;                        //水印（即贴图图片）的Bitmap对象
    /**
     * When set, the next text rebuild in onDraw makes the view unfocusable, which hides the
     * controls and stops touch handling.
     */
    private boolean focusResetPending = false;

    private Bitmap scaleBitmap;                      //缩放图标
    private Bitmap deleteBitmap;                     //删除图标

    private Matrix markMatrix;                      //用于水印变换的矩阵

    private int color = Color.BLACK, alpha = 255;     //画笔颜色
    private Bitmap textBitmap = null;                //文字bitmap
    /**
     * watermarkPoints holds five points in bitmap coordinates: top-left, top-right, bottom-right,
     * bottom-left corners, then the center. mappedPoints holds the same points after markMatrix as
     * of the last onDraw, so hit tests use the last drawn position.
     */
    private float[] watermarkPoints,                 //水印所在位置信息
            mappedPoints;               //水印变换后位置信息
    private RectF contentRect, mappedRect;           //定义初始内容矩形和映射后的矩形

    /**
     * While autoCenter is true, setWaterMark replaces markMatrix with a fresh centering
     * translation, dropping any rotation, scale or drag.
     */
    private boolean textCleared, textChanged, autoCenter = true; //文本清除，文本改变，自动居中
    private boolean rotating, translating, deleteTouched = false; //是否正在旋转，是否正在拖拽，删除状态

    /**
     * Created lazily from the measured size on the first focused touch; dragging keeps the sticker
     * center inside it.
     */
    private RectF touchBounds;                       //文本贴图的有效触控范围
    private float downX, downY;                      //ACTION_DOWN时的坐标值

    private String inputText = "";                   //输入的文本内容
    private float textSize, textWidth;               //文本大小，文本宽度

    /**
     * Offsets that center the fitted background inside the view area, set by setBackgroundImage.
     */
    private float offsetX, offsetY;                   //背景图片的偏移位移
    private StickerDeleteListener stickerDeleteListener;  //删除时候回调监听
    private GetTextImageListener getTextImageListener;    //获取文本图片时,回调接口
    private TouchListener touchListener;

    public CustomFont(Context context) {
        this(context, null);
    }

    public CustomFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The initial text is empty, so measureText returns 0 and the bitmap is textSize wide by
     * textSize + 15 tall. The closing setFocusable(false) undoes the focusable state set by
     * setWaterMark, so the sticker starts without controls or touch handling.
     */
    private void init() {
        textCleared = false;
        viewWidth = Preferences.getInstance(MyApplication.getContext()).getScreenWidth();
        viewHeight = Preferences.getInstance(MyApplication.getContext()).getScreenHeight() - PictureProcessingActivity.bottomBarHeight;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(color); //画笔的颜色

        shadowPaint = new Paint(strokePaint);
        shadowPaint.setColor(Color.BLACK); //画笔的颜色
        shadowPaint.setShadowLayer(dpToPx(getContext(),2), 0,0, Color.parseColor("#33000000"));

        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.font_shink); //缩放的图标
        scaleBitmapWidth = scaleBitmap.getWidth();
        scaleBitmapHeight = scaleBitmap.getHeight();
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.font_delete); //删除的图标
        deleteBitmapWidth = deleteBitmap.getWidth();
        deleteBitmapHeight = deleteBitmap.getHeight();
        textCanvas = new Canvas();                //创建画布
        textPaint = new Paint();                  //画笔初始化
        textPaint.setColor(color);                //字体颜色初始化
        // Text size follows screen width, e.g. 1080 / 13.5 = 80 px.
        textPaint.setTextSize(viewWidth / 13.5F);
        textPaint.setStyle(Paint.Style.FILL);     //字体画笔的初始化
        textSize = textPaint.getTextSize();       //文本的大小
        textWidth = textPaint.measureText(inputText);   //对应文本宽度赋值
        // The extra textSize of width leaves half a text size of margin on each side, since text
        // starts at x = textSize / 2 with its baseline at y = textSize.
        textBitmap = Bitmap.createBitmap((int) (textWidth + textSize),  //生成文本的Bitmap
                (int) textSize + 15, Bitmap.Config.ARGB_8888);
        textCanvas.setBitmap(textBitmap);                       //对应画布设置Bitmap
        textCanvas.drawText(inputText, textSize / 2,
                textSize, textPaint); //在画布上得到文本的Bitmap
        setWaterMark(textBitmap);                         //添加为水印
        setFocusable(false);
    }

    /**
     * 在view中设置水印
     *
     * @param waterMark 水印bitmap，不能为空
     */
    public void setWaterMark(@NonNull Bitmap waterMark) {
        this.watermark = waterMark;
        scale = 1.0F;
        setFocusable(true);
        try {
            //必须获取原始水印宽高，旋转以后取得的bitmap宽高会发生变化
            float mWidth = watermark.getWidth();
            float mHeight = watermark.getHeight();

            // The order matters: indices 0 to 7 are the four corners used for the border and
            // handles, and 8 to 9 are the center used as the rotation, scale and drag pivot.
            watermarkPoints = new float[]{0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight, mWidth / 2, mHeight / 2};
            contentRect = new RectF(0, 0, mWidth, mHeight);
            //此矩形用于判断手势落点，需跟随矩阵变换

            mappedPoints = new float[10];
            mappedRect = new RectF();
            if (autoCenter) {
                markMatrix = new Matrix();
                // Example: viewWidth 1080 and a 400 px wide bitmap give dx = 340, centering it
                // horizontally.
                float dx = (viewWidth - watermark.getWidth()) / 2;
                float dy = (viewHeight - watermark.getHeight()) / 2;
                markMatrix.postTranslate(dx, dy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postInvalidate();
    }
    
    public Matrix getMarkMatrix(){
        return markMatrix;
    }

    /**
     * Overridden so a change in focusability redraws at once, because it decides whether controls
     * are drawn.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (watermark != null && backgroundBitmap != null && markMatrix != null) {
            // The rebuilt bitmap is textSize * 4 / 3 tall, e.g. textSize 80 and text width 320
            // give a 400 by 106 bitmap.
            if (textChanged) {
                if (textBitmap != null) {
                    textBitmap = null;
                }
                //文本缓存的Bitmap的宽度
                textWidth = textPaint.measureText(inputText);
                textBitmap = Bitmap.createBitmap((int) (textWidth + textSize),  //生成文本的Bitmap
                        (int) (textSize + (textSize / 3)), Bitmap.Config.ARGB_8888);
                textCanvas.setBitmap(textBitmap);                       //对应画布设置Bitmap
                textCanvas.drawText(inputText, textSize / 2,
                        textSize, textPaint); //在画布上得到文本的Bitmap
                setWaterMark(textBitmap);                         //添加为水印
                // This must follow setWaterMark, which would otherwise leave the view focusable
                // again.
                if (focusResetPending) {
                    setFocusable(false);
                    focusResetPending = false;
                }
                textChanged = false;
            }
            // The background is drawn first, shifted by its centering offsets, so the sticker
            // appears on top.
            Paint bgPaint = new Paint();
            Matrix bgMatrix = new Matrix();
            bgMatrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(backgroundBitmap, bgMatrix, bgPaint);

            // Mapping here keeps mappedPoints and mappedRect in step with the drawn sticker, and
            // the touch handler reads them.
            markMatrix.mapPoints(mappedPoints, watermarkPoints); //矩阵映射，此时中间点留在了最后一个
            markMatrix.mapRect(mappedRect, contentRect); //矩阵映射
            canvas.drawBitmap(watermark, markMatrix, strokePaint); //先画出水印
            if (showDrawController && isFocusable()) {
                //缩放与旋转时画边框
                //save专用于贴贴图的保存，所以showDrawController需设为false,showDrawController的默认值为true
                canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3], shadowPaint);
                canvas.drawLine(mappedPoints[2], mappedPoints[3], mappedPoints[4], mappedPoints[5], shadowPaint);
                canvas.drawLine(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7], shadowPaint);
                canvas.drawLine(mappedPoints[6], mappedPoints[7], mappedPoints[0], mappedPoints[1], shadowPaint);
                // The scale handle is centered on the mapped bottom-right corner and the delete
                // handle on the mapped top-left corner, matching the hit tests below.
                canvas.drawBitmap(scaleBitmap, mappedPoints[4] - scaleBitmapWidth / 2, mappedPoints[5] - scaleBitmapHeight / 2, shadowPaint);//缩放按钮
                canvas.drawBitmap(deleteBitmap, mappedPoints[0] - deleteBitmapWidth / 2, mappedPoints[1] - deleteBitmapHeight / 2, shadowPaint);//图标删除
            }
        }

    }

    /**
     * 用于抓取View内容，生成Bitmap
     *
     * @return Bitmap 文本贴图
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth() - (int) offsetX,
                getHeight() - (int) offsetY,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        // Areas not covered by the background are filled with a solid grey.
        mCanvas.drawColor(0xFF515151);
        showDrawController = false;
        draw(mCanvas);
        showDrawController = true;
        mCanvas.save();
        return Bitmap.createBitmap(bitmap, Math.abs((int) offsetX), Math.abs((int) offsetY),
                bitmap.getWidth() - (int) offsetX,
                bitmap.getHeight() - (int) offsetY);
    }

    /**
     * 手动设置画笔的操作控制器，这个小方块可能保存在了本地图片上
     *
     * @param showDrawController 是否显示控制器
     */
    public void setShowDrawController(boolean showDrawController) {
        this.showDrawController = showDrawController;
    }

    /**
     * 判断用户按下的是否为图片缩放的控制小方块
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return true有效点，false无效点
     */
    private boolean isOnScaleHandle(float x, float y) {
        float cx = mappedPoints[4];
        float cy = mappedPoints[5];
        RectF scaleRect = new RectF(cx - scaleBitmapWidth / 2, cy - scaleBitmapHeight / 2, cx + scaleBitmapWidth / 2, cy + scaleBitmapHeight / 2);
        return scaleRect.contains(x, y);
    }

    /**
     * 判断用户按下的是否为图片删除
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return true有效点，false无效点
     */
    private boolean isOnDeleteHandle(float x, float y) {
        float cx = mappedPoints[0];
        float cy = mappedPoints[1];
        RectF deleteRect = new RectF(cx - deleteBitmapWidth / 2, cy - deleteBitmapHeight / 2, cx + deleteBitmapWidth / 2, cy + deleteBitmapHeight / 2);
        return deleteRect.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isFocusable()) {
            return super.dispatchTouchEvent(event);
        }
        if (touchBounds == null) {
            touchBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnScaleHandle(x, y)) {//判断本次事件是否为缩放与旋转
                    rotating = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    autoCenter = true;//重设自动居中标识
                } else if (isOnDeleteHandle(x, y)) {
                    deleteTouched = true;
                } else if (mappedRect.contains(x, y)) {
                    //按下位置，也手有水印时，首先判断水印是否可以移动
                    lastX = event.getX();
                    lastY = event.getY();
                    translating = true;
                    downX = lastX;
                    downY = lastY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating) {//缩放与旋转
                    // Rotates about the mapped center by the angle swept between the previous and
                    // current pointer positions.
                    markMatrix.postRotate(getRotationDelta(event),
                            mappedPoints[8],
                            mappedPoints[9]);
                    // The old distance is from the center to the mapped top-left corner, not to
                    // the last touch. Example: corner 200 px away and finger 220 px away give a
                    // step of 1.1; at scale 1.9 that would make 2.09, so it is rejected.
                    float pre = distanceToCenter(mappedPoints[0],
                            mappedPoints[1]);
                    float now = distanceToCenter(event.getX(),
                            event.getY());

                    // The square root of a square is the absolute difference, so scaling happens
                    // only when the two distances differ.
                    if (Math.sqrt((pre - now) * (pre - now)) > 0) {
                        float scaleStep = now / pre;
                        float newScale = scale * scaleStep;
                        if (newScale >= 0.5 && newScale <= 2) {//设置最大放大倍数和最小缩小比例
                            //来源于与前一手指点之间加入中心点坐标的距离比值
                            markMatrix.postScale(scaleStep, scaleStep,
                                    mappedPoints[8],
                                    mappedPoints[9]);
                            scale = newScale;
                        }
                    }
                    // The redraw remaps mappedPoints so the next move measures from the updated
                    // sticker.
                    invalidate();
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                else if (translating) {//拖拽到某个有效点
                    float dx = x - lastX;
                    float dy = y - lastY;
                    rotating = false;//是否在旋转
                    // Moves of 2 px or less are ignored without updating lastX and lastY, so small
                    // moves add up until they pass the threshold.
                    if (Math.sqrt(dx * dx + dy * dy) > 2) {
                        // A rejected move also leaves lastX and lastY unchanged, so the next event
                        // measures from the same point.
                        if (canMoveBy(dx, dy)) {//是否在有效移动范围
                            markMatrix.postTranslate(dx, dy);
                            postInvalidate();
                            lastX = event.getX();
                            lastY = event.getY();
                            return true;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Deletion needs both the press and the release on the delete handle.
                if (isOnDeleteHandle(x, y) && deleteTouched) {
                    clearText();
                }

                // A tap is a release within 4 px of the press point on each axis, where the press
                // fell inside the mapped sticker bounds.
                float dx = x - downX;
                float dy = y - downY;
                //用户点击贴图时响应点击事件
                if (mappedRect.contains(downX, downY)) {
                    if (dx > -4 && dx < 4 && dy > -4 && dy < 4) {
                        getTextImageListener.onTextImageRequest(); //文本转为bitmap
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                lastX = 0;
                lastY = 0;
                rotating = false;
                translating = false;
                deleteTouched = false;
                break;
        }
        return true;
    }

    /**
     * 清除文本内容
     */
    private void clearText() {
        textCleared = true;
        inputText = "";                //清空文本本文输入内容
        textChanged = true;            //改变文本输入标识
        focusResetPending = true;      //重设输入锁定标识
        invalidate();
        getTextImageListener.onTextImageRequest();
        if (stickerDeleteListener != null) {
            stickerDeleteListener.onStickerDelete();
        }
    }

    /**
     * 是否可以移动到当前坐标
     *
     * @param dx X轴移动距离
     * @param dy Y轴移动距离
     * @return true是，false否
     */
    private boolean canMoveBy(float dx, float dy) {
        float cx = mappedPoints[8] + dx;
        float cy = mappedPoints[9] + dy;
        return touchBounds.contains(cx, cy);
    }

    /**
     * 当前点到贴图中心的距离
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 两个点之间的长度
     */
    private float distanceToCenter(float x, float y) {
        float dx = x - mappedPoints[8];
        float dy = y - mappedPoints[9];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 角度变化差
     *
     * @param ev 当前触摸事件
     * @return 相对上一个事件点的角度差
     */
    private float getRotationDelta(MotionEvent ev) {
        float a1 = angleToCenter(lastX, lastY);
        float a2 = angleToCenter(ev.getX(), ev.getY());
        return a2 - a1;
    }

    /**
     * 计算当前坐标到中心点的角度
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 角度
     */
    private float angleToCenter(float x, float y) {
        double dx = x - mappedPoints[8];
        double dy = y - mappedPoints[9];
        // Screen y grows downward, so a positive angle here is clockwise on screen, the same sense
        // as Matrix.postRotate.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public void setOnStickerDeleteListener(StickerDeleteListener listener) {
        this.stickerDeleteListener = listener;
    }

    public GetTextImageListener getGetTextImageListener() {
        return getTextImageListener;
    }

    public void setGetTextImageListener(GetTextImageListener getTextImageListener) {
        this.getTextImageListener = getTextImageListener;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 给CustomFont对象传递文本值
     *
     * @param body 文本内容
     * @return 修改后的文本内容
     */
    public String setInputText(String body) {
        inputText = body;
        return body;
    }

    /**
     * 获取当前文本内容
     *
     * @return 当前的文本内容
     */
    public String getInputText() {
        return inputText;
    }

    /**
     * 文本改变的标识
     *
     * @param textChanged 文字改变
     * @return 文字是否改变
     */
    public boolean setTextDirty(boolean textChanged) {
        this.textChanged = textChanged;
        return textChanged;
    }

    /**
     * Fits the image into the view area, then centers it. Example: a 1080 by 540 result in a 1080
     * by 1600 area gives offsetY = 530.
     */
    public Bitmap setBackgroundImage(Bitmap backgroundBitmap) {
        this.backgroundBitmap = fitBitmap(backgroundBitmap, (int) viewWidth, (int) viewHeight);
        offsetX = (viewWidth - this.backgroundBitmap.getWidth()) / 2;
        offsetY = (viewHeight - this.backgroundBitmap.getHeight()) / 2;
        return this.backgroundBitmap;
    }

    /**
     * 按比例缩放图片以适应给定宽高
     *
     * @param sourceBitmap 原图
     * @param w 目标宽度
     * @param h 目标高度
     * @return 缩放后的图片
     */
    private Bitmap fitBitmap(Bitmap sourceBitmap, int w, int h) {
        float bw = sourceBitmap.getWidth();
        float bh = sourceBitmap.getHeight();

        float ratio = bw / bh;

        float scaleW = w / bw;
        float scaleH = h / bh;

        Matrix matrix = new Matrix();
        if (w / (float) h >= ratio) {
            matrix.postScale(scaleH, scaleH);
        } else {
            matrix.postScale(scaleW, scaleW);
        }
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    /**
     * 设置是否需要重设焦点
     *
     * @param needsFocusReset 需要重设焦点
     * @return 是否需要重设焦点
     */
    public boolean setNeedsFocusReset(boolean needsFocusReset) {
        return this.focusResetPending = needsFocusReset;
    }

    /**
     * 修改字体颜色
     *
     * @param color 字体颜色
     */
    public void setColor(int color) {
        this.color = color;
        textPaint.setColor(this.color);
        shadowPaint.setColor(this.color);
        textPaint.setAlpha(this.alpha);
        shadowPaint.setAlpha(this.alpha);
    }

    /**
     * 修改字体的透明度
     *
     * @param opacity 透明度 0 - 100
     */
    public void setOpacity(int opacity) {
        // Maps 0 to 100 onto 0 to 255, e.g. 100 gives 255 and 50 gives 127 after truncation.
        alpha = (int) (opacity * 2.55);
        textPaint.setAlpha(this.alpha);
        shadowPaint.setAlpha(this.alpha);
    }

    /**
     * 是否自动居中
     *
     * @param autoCenter 自动居中
     * @return 自动居中
     */
    public boolean setAutoCenter(boolean autoCenter) {
        return this.autoCenter = autoCenter;
    }

    /**
     * 获取当前文本清除标识
     *
     * @return true文本清除
     */
    public boolean isTextCleared() {
        return textCleared;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 3 and 2 dp give 6.
     * A null context gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 用于当贴图被删除时候向页面传递信号的监听接口
     */
    public interface StickerDeleteListener {
        void onStickerDelete();
    }

    /**
     * 请求生成文本图片时的回调接口
     */
    public interface GetTextImageListener {
        void onTextImageRequest();
    }

    /**
     * 监听用户对页面的操作
     *
     */
    public interface TouchListener {
    }

}
