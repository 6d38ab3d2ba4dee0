/*
 * Lets the user hide parts of a picture by rubbing or stamping over it. setSourceBitmap must run
 * first: it fits the bitmap to the screen area, centres it with offsetX/offsetY, and builds a
 * result layer that starts as a copy of the image. setMode merges the current bottom layer into
 * the result layer and builds a new effect layer (blocky cells, blur or a stretched asset
 * picture). onDraw paints source, effect and result, and touch strokes erase the result layer with
 * DST_OUT so the effect shows through. In stamp mode, touches instead paint tinted brush images
 * straight into the result layer, and getBitmap flattens the layers for export.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AssetDecryptor;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片打码视图：马赛克、毛玻璃、图案及图章涂抹
 */
public class CustomMosaic extends View {

    private Bitmap sourceBitmap;        // 原图
    /**
     * Holds the same reference as sourceBitmap after setSourceBitmap; resetResult rebuilds the
     * result layer from it.
     */
    private Bitmap baseBitmap;          // 原图

    private boolean stampMode;          // 图章模式，仅在 mode == 3的情况下使用

    /**
     * Top layer: strokes cut holes in it and stamps paint onto it, and onDraw draws it over the
     * effect layer.
     */
    private Bitmap resultBitmap;        // 最终结果，原图 +特效
    private Bitmap effectBitmap;        // 已生成的特效图片
    /**
     * When true, the bottom layer is the source image instead of effectBitmap, both in onDraw and
     * in the merges done by setMode and getBitmap.
     */
    private boolean isSourceMode;
    private boolean isDragging;         // 是否响应移动事件进行涂抹

    private int viewWidth;
    private int viewHeight;

    /**
     * Shift that centres the fitted image in the view; onDraw adds it when drawing and
     * onTouchEvent subtracts it from touch points.
     */
    private int offsetX;
    private int offsetY;

    private Paint circlePaint;          // 最外层的圆遮罩
    private int circleRadius;           // 半径


    private boolean showCircle = false; // 是否需要遮罩圆

    /**
     * Image-sized overlay holding the circle; circleCanvas draws into it and onDraw shows it only
     * while showCircle is set.
     */
    private Bitmap circleBitmap;
    private Canvas circleCanvas;
    /**
     * Reused canvas that is pointed at resultBitmap right before each draw, because resultBitmap
     * is replaced by a new object on every merge or reset.
     */
    private Canvas drawCanvas;

    private TouchListener touchListener;

    public CustomMosaic(Context context) {
        super(context);
        init();
    }

    public CustomMosaic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化 bitmap, paint...
     */
    private void init() {
        sourceBitmap = null;
        resultBitmap = null;
        effectBitmap = null;
        baseBitmap = null;
        isSourceMode = true;

        isDragging = false;

        stampMode = false;

        // The size comes from the stored screen size, with the bottom bar height taken off the
        // height, not from layout measurement.
        viewWidth = Preferences.getInstance(MyApplication.getContext()).getScreenWidth();
        viewHeight = Preferences.getInstance(MyApplication.getContext()).getScreenHeight() - PictureProcessingActivity.bottomBarHeight;

        strokePaint = new Paint();
        brushSize = 25;
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND); // 线条转弯处使用圆角
        strokePaint.setStrokeCap(Paint.Cap.ROUND);   // 线条 end cap style
        strokePaint.setStyle(Paint.Style.STROKE);
        // DST_OUT makes each stroke remove pixels from resultBitmap instead of adding colour, so
        // only the paint's alpha affects the outcome.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//去除掉交集部分
        strokePaint.setColor(Color.parseColor("#c0c0c0"));
        // Width is 1.5 times brushSize: the default of 25 gives 37.5 pixels, and onTouchDown
        // reapplies this after setBrushSize.
        strokePaint.setStrokeWidth(brushSize * 1.5f);
        strokePath = new Path();

        circlePaint = new Paint();
        circlePaint.setColor(0x50FFFFFF);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(4);
    }

    /**
     * 将原图bitmap进行均匀打码~ 形成小格子。
     *
     * @return
     */
    private Bitmap getMosaic() {
        // Returns null until setSourceBitmap has set the image size.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }

        // 创建一个与原始图片大小相同的位图，这里使用Bitmap.Config.ARGB_8888的配置，因为它支持透明度
        Bitmap resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        //所有图像都是基于Canvas进行绘制的，而Canvas则基于传入的Bitmap进行绘制，这相当于就把Bitmap当作画布
        Canvas canvas = new Canvas(resultBitmap);

        // 计算像素块的行数和列数
        int columns = (int) Math.ceil((float) imageWidth / mosaicSize);
        // The ceiling keeps a partial last cell: a 1080 px wide image with cells of 50 gives 22
        // columns, the last spanning 1050 to 1080.
        int rows = (int) Math.ceil((float) imageHeight / mosaicSize);

        Paint paint = new Paint();
        paint.setAntiAlias(true);   // 抗锯齿
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // Each cell is filled with the colour of its top-left pixel; right and bottom are
                // clamped to the image, and the rectangle also extends 25 px up and left over
                // earlier cells.
                int left = x * mosaicSize;
                int top = y * mosaicSize;
                int right = Math.min(left + mosaicSize, imageWidth);
                int bottom = Math.min(top + mosaicSize, imageHeight);

                // 获取当前像素块的颜色
                int color = sourceBitmap.getPixel(left, top);

                // 绘制像素块，左上角向外扩展 25 像素
                Rect rect = new Rect(left - 25, top - 25, right, bottom);
                paint.setColor(color);
                canvas.drawRect(rect, paint);
            }
        }

        // 保存位图
        canvas.save();

        return resultBitmap;
    }

    /**
     * 模糊处理
     *
     * @return
     */
    private Bitmap getGlass() {
        // Blurs the current result layer, not the source, so when setMode calls this after
        // merging, earlier edits are part of the blurred picture.
        if (imageWidth <= 0 || imageHeight <= 0 || resultBitmap == null) {
            return null;
        }

        return BitmapUtils.blur(resultBitmap);
    }

    /**
     * 创建一个cherry 图案的特效位图
     *
     * @return
     */
    private Bitmap getHeart() {
        if (imageWidth <= 0 || imageHeight <= 0) return null;

        Bitmap decryptBitmap = null;
        try {
            // The asset is read through AssetDecryptor rather than decoded directly, then
            // stretched by scaleBitmap to exactly the displayed image size.
            InputStream sourceStream = getResources().getAssets().open("cherry.png");
            decryptBitmap = AssetDecryptor.getInstance("janedoe.key").decodeBitmap(sourceStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaleBitmap(decryptBitmap);
    }


    /**
     * 根据触摸点颜色和画笔大小准备图章笔刷。
     *
     * @param x Original X-coordinate of the center of brush.
     * @param y Original Y-coordinate of the center of brush.
     */
    private void prepareBrush(float x, float y) {
        // Get the brush color according to touched position.

        // 当前点击点的色值获取
        int color = Color.TRANSPARENT;
        // Points outside the image, or exactly on its left or top edge, keep a transparent brush
        // colour.
        if (x < sourceBitmap.getWidth() && x > 0 && y > 0 && y < sourceBitmap.getHeight()) {
            color = sourceBitmap.getPixel((int) x, (int) y);
        }

        // Get the brush bitmap.
        try {
            InputStream sourceStream = getResources().getAssets().open("brush.png");
            brushBitmap = createTintedBrush(sourceStream, color);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Scale brush according to the brush size.
        Matrix matrix = new Matrix();
        float scaleFactor = 1.0f;

        // Scale grows by brushSize/100 above 25 and shrinks by (25 − brushSize)/100 below it: 50
        // gives 1.5, 10 gives 0.85, 25 stays at 1.0, and 0 is fixed at 0.75.
        if (brushSize > 25) {
            scaleFactor += brushSize / 100.0f;
        } else if (brushSize < 25) {
            if (brushSize == 0) {
                scaleFactor = 0.75f;
            } else {
                scaleFactor -= (25 - brushSize) / 100.0f;
            }
        }
        matrix.postScale(scaleFactor, scaleFactor);

        // Replaces brushBitmap with a scaled copy; the next stamp rebuilds it from the asset, so
        // the scaling never compounds.
        brushBitmap = Bitmap.createBitmap(brushBitmap, 0, 0, brushBitmap.getWidth(),
                brushBitmap.getHeight(), matrix, true);
    }

    /**
     * 缩放当前的bitmap
     *
     * @param bitmap
     * @return
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Width and height scale independently, so the result matches displayWidth × displayHeight
        // even if the aspect ratio changes; displayWidth is a float, so the division is not
        // truncated.
        float scaleWidth = displayWidth / bitmap.getWidth();
        float scaleHeight = displayHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(                    // Create a Bitmap copy that has been resized.
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return resizedBitmap;
    }

    // region :   开放API


    /**
     * 设置功能性模式：　包括原图、模糊、像素化、爱心
     *
     * @param mode
     */
    public void setMode(int mode) {
        // 将之前所有的图案叠加在图层上
        if (isSourceMode) {
            // Flattens the current bottom layer under the result layer, so the strokes made so far
            // become permanent before the effect changes; with the pixel effect active, the erased
            // spots now hold the cells.
            resultBitmap = overlayBitmap(sourceBitmap, resultBitmap);
        } else {
            resultBitmap = overlayBitmap(effectBitmap, resultBitmap);
        }
        // 绘制路径清空
        strokePath.reset();

        // The path was cleared because onDraw re-applies strokePath to resultBitmap on every
        // frame, and an old path would cut into the freshly merged layer. Mode 3 keeps the
        // previous effectBitmap, and unknown modes only perform the merge.
        switch (mode) {
            case -1:
                stampMode = false;
                // 原始模式: 恢复到原图
                isSourceMode = true;
                break;
            case 0:
                // 像素
                isSourceMode = false;
                stampMode = false;
                effectBitmap = getMosaic();
                break;
            case 1:
                // 毛玻璃
                isSourceMode = false;
                stampMode = false;
                effectBitmap = getGlass();
                break;
            case 2:
                // 爱心
                isSourceMode = false;
                stampMode = false;
                effectBitmap = getHeart();
                break;
            case 3:
                // 图章
                isSourceMode = false;
                stampMode = true;
                break;
            default:
                break;
        }
    }

    /**
     * 依次绘制原图、特效、结果层、圆形触摸块，并将线条绘制到 resultBitmap 上。
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setSourceBitmap has run.
        if (sourceBitmap != null) {
            Paint mPaint = new Paint();
            Matrix matrix = new Matrix();
            // 注意绘制图片需要包括偏移量
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(sourceBitmap, matrix, mPaint);

            // Stamp mode skips the effect and the circle, and no stroke path is applied.
            if (stampMode) {

                canvas.drawBitmap(resultBitmap, matrix, mPaint);
            } else {

                // 显示特效
                if (!isSourceMode) {
                    canvas.drawBitmap(effectBitmap, matrix, mPaint);
                }

                canvas.drawBitmap(resultBitmap, matrix, mPaint);

                if (showCircle) {
                    canvas.drawBitmap(circleBitmap, matrix, mPaint);
                }
                // The stroke is written into resultBitmap after that bitmap was drawn, so the
                // screen shows it on the next frame, which the invalidate in onTouchMove requests.
                drawCanvas.setBitmap(resultBitmap);
                drawCanvas.drawPath(strokePath, strokePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();         // 注意用户手指事件需要减掉offset的值。
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The listener is called directly, so it must be set before the first touch.
                touchListener.onTouchStart();
                // Subtracting the offsets turns view coordinates into image coordinates, the space
                // of resultBitmap and circleBitmap.
                onTouchDown(stampMode, x - offsetX, y - offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    onTouchMove(stampMode, x - offsetX, y - offsetY);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps MOVE events coming after DOWN; moves are ignored
        // unless setDragging(true) was called.
        return true;
    }

    /**
     * 手指按下事件：图章模式下盖一次章，否则开始一条涂抹路径。
     *
     * @param isStamp
     * @param x
     * @param y
     */
    private void onTouchDown(boolean isStamp, float x, float y) {
        lastX = x;
        lastY = y;

        if (isStamp) {

            stampX = x;
            stampY = y;
            prepareBrush(x, y);
            // stampX equals x here, so angleBetween gets dx = dy = 0 and returns −90, and the
            // brush is rotated by −180 degrees.
            float degrees = angleBetween(stampX, stampY, x, y);
            brushBitmap = rotateBitmap(brushBitmap, degrees - 90);

            drawCanvas.setBitmap(resultBitmap);
            drawCanvas.drawBitmap(brushBitmap, x - brushBitmap.getWidth() / 2,
                    y - brushBitmap.getHeight() / 2, null);
            invalidate();

        } else {

            // The width is refreshed here because setBrushSize changes only brushSize.
            strokePaint.setStrokeWidth(brushSize * 1.5f);
            strokePath.moveTo(x, y);   //将绘制路径移动至（x，y），并不会绘制点图形，也不会绘制从初始点到新的点的路径。
        }
    }

    /**
     * 针对不同模式，touch 手势的move
     *
     * @param isStamp
     * @param x
     * @param y
     */
    private void onTouchMove(boolean isStamp, float x, float y) {

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);

        if (isStamp) {
            // Moves under 4 pixels on both axes are ignored, so stamps are not stacked on nearly
            // the same spot.
            if (dx < 4 && dy < 4) {
                return;
            }
            // Uses the x distance when it exceeds 75 and otherwise the y distance: from a stamp at
            // (100,100), a move to (150,200) gives an x distance of 50, so the y distance of 100
            // is used and a new stamp is placed.
            float distance = Math.abs(x - stampX) > 75 ? Math.abs(x - stampX) : Math.abs(y - stampY);

            if (distance <= 75) {
                return;
            }
            prepareBrush(x, y);
            float degrees = angleBetween(stampX, stampY, x, y);
            // Rotates by the travel direction from the last stamp plus 90 degrees, unlike the −90
            // used on touch down.
            brushBitmap = rotateBitmap(brushBitmap, degrees + 90);

            drawCanvas.setBitmap(resultBitmap);
            drawCanvas.drawBitmap(brushBitmap, x - brushBitmap.getWidth() / 2,
                    y - brushBitmap.getHeight() / 2, null);
            invalidate();

            stampX = x;
            stampY = y;

        } else {
            // 这部分path涂写会在onDraw中进行setBitmap(resultBitmap)；
            if (dx >= 4 || dy >= 4) {
                // Each quadratic segment uses the previous point as control and the midpoint as
                // end, which smooths the line; lastX and lastY advance only when a segment is
                // added.
                strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                lastX = x;
                lastY = y;
            }
            // 如果需要显示小圆点（跟随着move事件流展示）
            if (showCircle) {
                // Clears the whole overlay and then draws one circle, so only the latest position
                // shows; circleCanvas exists only after setSmallBitmap.
                if (circleCanvas != null) {
                    Paint p = new Paint();
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    circleCanvas.drawPaint(p);
                }
                circleCanvas.drawCircle(x, y, circleRadius, circlePaint);
            }
            invalidate();
        }
    }

    /**
     * 初始化一个base bitmap.(根据显示作的等比缩放)
     *
     * @param bitmap
     * @return
     */
    public Bitmap setSourceBitmap(Bitmap bitmap) {

        // 根据屏幕宽高，进行中间自适应bitmap图片。
        sourceBitmap = scaleToFit(bitmap, viewWidth, viewHeight);

        // 展示的宽高
        displayWidth = sourceBitmap.getWidth();
        // displayWidth and displayHeight become the target size for scaleBitmap, so the heart
        // pattern covers the image exactly.
        displayHeight = sourceBitmap.getHeight();

        // base对比图
        baseBitmap = sourceBitmap;

        // 计算x-y坐标下一个canvas draw的偏移量。
        offsetX = (viewWidth - sourceBitmap.getWidth()) / 2;
        // With a 1080 × 1700 area and a 2000 × 1000 picture, scaleToFit returns 1080 × 540, so
        // offsetX = 0 and offsetY = 580.
        offsetY = (viewHeight - sourceBitmap.getHeight()) / 2;

        // 最后发布出去的bitmap， Bitmap.Config.ARGB_8888 配置， 四个参数分别为 A、R、G、B。
        resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 初始结果层， 原图。
        resultBitmap = overlayBitmap(sourceBitmap, resultBitmap);

        // The image size and cell size are set here; getMosaic, getGlass and getHeart return null
        // before this.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        // Mosaic size
        mosaicSize = 50;

        // 已生成的特效图片
        effectBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // drawCanvas is created only here, so touches and onDraw depend on this method having run.
        drawCanvas = new Canvas();
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));

        return sourceBitmap;

    }

    /**
     * 加载笔刷资源图片, 生成指定颜色的单色笔刷图。
     *
     * @param brushInput
     * @param color
     * @return
     */
    private Bitmap createTintedBrush(InputStream brushInput, int color) {
        Bitmap b = AssetDecryptor.getInstance("janedoe.key").decodeBitmap(brushInput);
        // A Canvas can draw only into a mutable bitmap, hence the copy; the decoded original b
        // stays intact as the mask.
        Bitmap brush = b.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(brush);

        Paint bPaint = new Paint();
        bPaint.setColor(color);     // 用触摸点的颜色填充
        canvas.drawPaint(bPaint);

        Paint mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        // DST_OUT keeps the colour only where the brush image is transparent: each pixel ends with
        // the colour's alpha times (1 − brush alpha).
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(b, 0, 0, mPaint);   // 按笔刷图形挖空

        return brush;
    }

    /**
     * 将图片绕中心旋转指定角度
     *
     * @param source
     * @param degrees
     * @return
     */
    public Bitmap rotateBitmap(Bitmap source, float degrees) {
        // A zero angle or a null source returns the source unchanged; the rotated copy grows to
        // hold the rotated bounds, and on OutOfMemoryError the unrotated source is returned.
        if (degrees != 0 && source != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, (float) source.getWidth() / 2,
                    (float) source.getHeight() / 2);

            try {
                Bitmap b2 = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                        source.getHeight(), matrix, true);
                if (source != b2) {

                    return b2;
                }
            } catch (OutOfMemoryError ex) {

            }
        }
        return source;
    }

    /**
     * Gives the direction from centre to target in degrees, clockwise from the positive x axis
     * because screen y points down, in [0, 360): dx = 3 and dy = −3 give 315. A target straight
     * above, or the same point, gives −90.
     */
    private float angleBetween(float centerX, float centerY, float targetX, float targetY) {
        float dx = targetX - centerX;
        float dy = targetY - centerY;
        double angle = 0;

        if (dx != 0) {
            float k = Math.abs(dy / dx);
            if (dx > 0) {
                if (dy >= 0) {
                    angle = Math.atan(k);   // 右下
                } else {
                    angle = Math.PI * 2 - Math.atan(k); //右上
                }
            } else {
                if (dy >= 0) {
                    angle = Math.PI - Math.atan(k); //左下
                } else {
                    angle = Math.PI + Math.atan(k); // 左上
                }
            }
        } else {
            if (dy > 0) {
                angle = Math.PI / 2;
            } else {
                angle = -Math.PI / 2;
            }
        }

        return (float) (angle * 180 / Math.PI);
    }

    /**
     * 根据view的宽高，对位图进行自适应缩放~
     *
     * @param source
     * @param width
     * @param height
     * @return
     */
    private Bitmap scaleToFit(Bitmap source, int width, int height) {

        // If viewRatio ≥ srcRatio, the image is relatively taller and is scaled to the height,
        // otherwise to the width. A 500 × 1000 image in a 1080 × 1700 area gives 0.635 ≥ 0.5 and a
        // scale of 1.7, so it becomes 850 × 1700; small images are enlarged.
        float srcRatio = (float) source.getWidth() / source.getHeight();
        float scaleWidth = (float) width / source.getWidth();
        float scaleHeight = (float) height / source.getHeight();
        float viewRatio = (float) width / height;

        Matrix matrix = new Matrix();
        if (viewRatio >= srcRatio) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }

        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        return resizedBitmap;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * 将bitmap02居中绘制在bitmap01之上
     *
     * @param bitmap01
     * @param bitmap02
     * @return
     */
    public Bitmap overlayBitmap(Bitmap bitmap01, Bitmap bitmap02) {
        // The result takes bitmap01's size with bitmap02 centred on it, so equal sizes give
        // offsets of 0. A null bitmap01 gives null, bitmap02 must be non-null, and each call
        // returns a new bitmap.
        if (bitmap01 != null) {
            //背景图片
            Bitmap bitmap = bitmap01;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //叠加图片
            Bitmap watermark = bitmap02;
            int watermarkW = watermark.getWidth();
            int watermarkH = watermark.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//创建一个新的和SRC长度宽度一样的位图
            Canvas cv = new Canvas(result);
            cv.drawBitmap(bitmap, 0, 0, null);//在 0，0坐标开始画入src
            cv.drawBitmap(watermark, (width - watermarkW) / 2, (height - watermarkH) / 2, null);//居中画入叠加图
            //保存
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            return result;
        }
        return null;
    }

    /**
     * 设置是否响应移动事件进行涂抹
     *
     * @param isDragging
     * @return
     */
    public boolean setDragging(boolean isDragging) {
        this.isDragging = isDragging;
        return isDragging;
    }

    /**
     * 设置当前模式呈现，是否外露原图~
     *
     * @param isSourceMode
     * @return
     */
    public boolean setSourceMode(boolean isSourceMode) {
        // Unlike setMode, this only flips the flag, with no merge and no new effect.
        this.isSourceMode = isSourceMode;
        return isSourceMode;
    }

    /**
     * 将结果层重置为原图
     */
    public void resetResult() {

        // 最后发布出去的bitmap， Bitmap.Config.ARGB_8888 配置， 四个参数分别为 A、R、G、B。
        resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Discards all strokes, stamps and merges: a blank layer over baseBitmap is a plain copy
        // of the fitted image. It needs setSourceBitmap first.
        resultBitmap = overlayBitmap(baseBitmap, resultBitmap);

    }

    /**
     * 设置涂抹画笔大小
     */
    public int setBrushSize(int size) {
        // Clearing the path stops onDraw from re-applying it at the new width after the next touch
        // down; stamps pick up the size at the next prepareBrush.
        strokePath.reset();
        brushSize = size;
        return brushSize;
    }


    /**
     * 取当前的图片， 原图或特效 + 结果层
     *
     * @return
     */
    public Bitmap getBitmap() {
        // Builds the stack onDraw shows, without the circle, as a new bitmap and leaves the fields
        // unchanged; strokes are included once onDraw has written them into resultBitmap.
        Bitmap resultBitmap = null;
        if (isSourceMode) {
            resultBitmap = overlayBitmap(sourceBitmap, this.resultBitmap);
        } else {
            resultBitmap = overlayBitmap(effectBitmap, this.resultBitmap);
        }

        return resultBitmap;
    }


    /**
     * 画出一个半径 radius 的圆形（蒙层）
     *
     * @param radius
     */
    public void setSmallBitmap(int radius) {

        // Recycles the previous overlay before replacing it; sourceBitmap must already be set.
        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }

        circleRadius = radius;
        // 根据原图尺寸创建一个透明位图，用于绘制圆点
        circleBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // The overlay matches the image size and is drawn with the same offset matrix, so its
        // coordinates are the image coordinates that onTouchMove passes in.
        circleCanvas = new Canvas(circleBitmap);
        circleCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 初始圆形位于图片的中心点
        circleCanvas.drawCircle(circleBitmap.getWidth() / 2, circleBitmap.getHeight() / 2, radius, circlePaint);
    }

    /**
     * 设置外露小圆圈
     *
     * @param isShow
     * @return
     */
    public boolean setShowCircle(boolean isShow) {
        showCircle = isShow;
        return isShow;
    }

    // endregion  开放API

    // region :  图层参数


    private Bitmap brushBitmap;          // 图章笔刷位图

    private Paint strokePaint;           // 线条画笔
    private Path strokePath;             // 线条

    /**
     * Last point of the stroke path; stamp mode also uses it for the 4-pixel movement filter.
     */
    private float lastX;                 // 上次画线的位置
    private float lastY;

    /**
     * Centre of the last stamp; a new stamp needs a move of more than 75 px away from it.
     */
    private float stampX;               // 上次盖章的位置
    private float stampY;

    private float displayWidth;
    private float displayHeight;

    private int mosaicSize;             // 像素的方格大小

    /**
     * Drives both the stroke width (×1.5) and the stamp scale in prepareBrush.
     */
    private int brushSize;

    private int imageWidth;
    private int imageHeight;
    // endregion

    // region : 自定义回调

    public interface TouchListener {    // touch 功能监听器

        /**
         * Called on every ACTION_DOWN before the touch is processed.
         */
        void onTouchStart();
    }
    // endregion :  自定义回调
}
