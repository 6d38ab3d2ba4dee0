/*
 * Lets the user draw freehand strokes and shapes on top of a picture that is scaled to fit the
 * screen area above the bottom bar, then export the picture with the drawing merged in.
 * setSourceBitmap scales the picture, computes the centring offsets and creates a transparent
 * overlay bitmap with its canvas. A touch-down builds a Shape from the current tool settings,
 * moves update its preview, and touch-up commits it to the overlay and appends it to shapes.
 * onDraw stacks picture, overlay, optional circle layer and live preview. Undo and redo move the
 * last shape between the two lists, rebuild the overlay by replaying shapes, and report the new
 * undo/redo flags through CallBackListener.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;

import java.util.ArrayList;
import java.util.List;

public class CustomPaint extends View {
    /**
     * Told whenever isRevocation or isAdvance change; the setters, touch-up, undo and redo call it
     * without a null check, so it must be set before any of them run.
     */
    private CallBackListener callBackListener;
    private Canvas smallCanvas;
    /**
     * Order matters: undo and redo replay this list front to back, so later shapes and eraser
     * strokes land over earlier ones.
     */
    private List<Shape> shapes;     //已画好的图形
    /**
     * Replaced by an empty list on every touch-down, so starting a new stroke discards anything
     * that could still be redone.
     */
    private List<Shape> redoShapes; //每次删除时暂存的画过的笔迹
    private Paint paint;
    private Shape currentShape = null;  //当前图形
    private int lastShapeIndex = -1;    //最后一个图层的index
    private int color = Color.BLACK;
    private int size = 10;  //笔触大小
    private int eraserSize = 10;    //橡皮大小
    /**
     * Treated as a percent and multiplied by 2.55 for the paint alpha, e.g. 100 gives 255 and 50
     * gives 127 after the int cast drops 127.5.
     */
    private int transparency = 100; //透明度
    private Bitmap bitmap = null;
    /**
     * Transparent layer the same size as sourceBitmap that holds committed shapes; undo and redo
     * replace it with a fresh bitmap each time.
     */
    private Bitmap paintBitmap;
    /**
     * Draws into paintBitmap; undo and redo rebind it with setBitmap, so later commits go to the
     * new overlay.
     */
    private Canvas drawCanvas;
    private boolean hasChanged = false;
    /**
     * True from the first enabled move until touch-up; onDraw only draws the live preview while it
     * is set.
     */
    private boolean isDrawing = false;
    /**
     * Gates move and up only: a touch-down still creates a shape and empties redoShapes even while
     * drawing is disabled.
     */
    private boolean isDrawEnabled = false;
    private TouchListener touchListener;
    /**
     * Passed, together with shapeType, only to the tool 20 shape; lineStyle goes only to tool 30.
     */
    private boolean shapeFilled = false;
    private int shapeType = 0;
    private int lineStyle = 0;
    private boolean showSmall = false;

    /**
     * True while there is a committed shape that undo can remove.
     */
    public boolean getIsRevocation() {
        return isRevocation;
    }

    /**
     * Notifies the listener so it can refresh the undo state it shows.
     */
    public void setIsRevocation(boolean isRevocation) {
        this.isRevocation = isRevocation;
        callBackListener.onIsOptionChanged();
    }

    public boolean getIsAdvance() {
        return isAdvance;
    }

    public void setIsAdvance(boolean isAdvance) {
        this.isAdvance = isAdvance;
        callBackListener.onIsOptionChanged();
    }

    /**
     * Set to true only by undo when it finds nothing left; isEmpty returns this.
     */
    private boolean isCleared;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    private boolean isRevocation = false;
    private boolean isAdvance=false;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEraserSize(int size) {
        this.eraserSize = size;
    }

    public void setTrans(int trans) {
        this.transparency = trans;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentPaintTool(int type) {
        currentPaintTool = type;
    }

    /**
     * Returns the value just assigned.
     */
    public boolean setDrawEnabled(boolean isEnabled) {
        return this.isDrawEnabled = isEnabled;
    }

    /**
     * Chooses the Shape class in startShape; values other than 0 to 10, 20 and 30 create no shape,
     * so move and up then do nothing.
     */
    private int currentPaintTool;

    private Bitmap sourceBitmap = null;
    /**
     * Margins between the view and the centred picture; subtracted from touch positions to turn
     * view coordinates into overlay-bitmap coordinates.
     */
    private int offsetX;
    private int offsetY;
    public CustomPaint(Context context) {
        super(context);
    }

    public CustomPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawing area comes from the stored screen size minus the bottom bar height, not from
        // layout measurement, and feeds scaling, offsets and clipping.
        viewWidth = Preferences.getInstance(MyApplication.getContext()).getScreenWidth();
        viewHeight=Preferences.getInstance(MyApplication.getContext()).getScreenHeight()- PictureProcessingActivity.bottomBarHeight;
        this.setFocusable(true);
        shapes = new ArrayList<>();
        redoShapes = new ArrayList<>();
    }

    /**
     * Scales b uniformly to the largest size that fits inside w by h. Example: 1080x1920 into
     * 1080x1700 scales by 1700/1920 to about 956x1700; 1920x1080 into the same area scales by
     * 1080/1920 to about 1080x608.
     */
    private Bitmap scaleBitmap(Bitmap b, int w, int h) {
        float ratio = (float) b.getWidth() / (float) b.getHeight();
        float scaleW = (float) w / (float) b.getWidth();
        float scaleH = (float) h / (float) b.getHeight();
        float scale;
        Matrix matrix = new Matrix();
        // A target wider, relative to its height, than the picture means height is the limiting
        // side, so the height ratio is used; otherwise the width ratio.
        if ((float) w / (float) h >= ratio) {
            scale = scaleH;
            matrix.postScale(scale, scale);
        } else {
            scale = scaleW;
            matrix.postScale(scale, scale);
        }

        // Filtering is on so the scaled picture is smoothed; the result is a new bitmap.
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The unmasked action is used, so secondary-pointer actions match no case and are ignored.
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Called without a null check, so a TouchListener must be set before the first
                // touch.
                touchListener.onTouchDown();
                startShape(touchX-offsetX, touchY-offsetY);
                // A new gesture invalidates the redo history.
                redoShapes = new ArrayList<Shape>();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    if (isDrawEnabled) {
                        // The shape receives bitmap coordinates and the overlay canvas; invalidate
                        // triggers onDraw, which draws the preview while isDrawing is set.
                        currentShape.updatePreview(touchX-offsetX, touchY-offsetY, drawCanvas);
                        isDrawing = true;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {
                    if (isDrawEnabled) {

                        // commit receives the overlay canvas; the shape is then kept in shapes so
                        // undo and redo can replay it later.
                        currentShape.commit(touchX-offsetX, touchY-offsetY, drawCanvas);
                        isRevocation=true;
                        callBackListener.onIsOptionChanged();
                        isDrawing = false;

                        shapes.add(currentShape);
                        lastShapeIndex++;
                    }
                    // Cleared even when drawing was disabled, so a gesture begun then is simply
                    // dropped.
                    currentShape = null;
                }
                break;
        }

        return true;
    }

    /**
     * Builds a fresh Paint for each gesture so earlier shapes keep their own colour and width.
     * Every tool except the eraser uses color, transparency and size; the eraser uses only
     * eraserSize. Tools 20 and 30 take offsetX but not offsetY.
     */
    private void startShape(float startX, float startY){
        switch (currentPaintTool){
            case 0:
                paint = new Paint();
                paint.setColor(color);
                // Converts the percent transparency to a 0 to 255 alpha.
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new SmoothPen(startX, startY, paint, offsetX, offsetY);
                break;
            case 1:
                paint = new Paint();
                paint.setStrokeWidth(eraserSize);
                currentShape = new EraserPen(startX, startY, paint);
                break;
            case 2:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new RectShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 3:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new RoundRectShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 4:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new OvalShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 5:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new FilledRectShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 6:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new FilledRoundRectShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 7:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new FilledOvalShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 8:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new LineShape(startX, startY, paint, offsetX, offsetY);
                break;
            case 9:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new SingleArrowLine(startX, startY, paint, offsetX, offsetY);
                break;
            case 10:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                currentShape = new ArrowLine(startX, startY, paint, offsetX, offsetY);
                break;
            case 20:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                // Configurable shape: filled or outlined and its kind come from shapeFilled and
                // shapeType.
                currentShape = new ConfigurableShape(startX, startY, paint, offsetX, shapeFilled, shapeType);
                break;
            case 30:
                paint = new Paint();
                paint.setColor(color);
                paint.setAlpha((int) (transparency * 2.55));
                paint.setStrokeWidth(size);
                // Line whose style comes from lineStyle.
                currentShape = new StyledLine(startX, startY, paint, offsetX, lineStyle);
                break;


        }
    }
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        // Portrait pictures are clipped to offsetX on each side; landscape pictures keep the full
        // view width. Vertically the clip is the centred band, e.g. height 1700 in a 1700 view
        // gives top 0.
        if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
            canvas.clipRect(new Rect(offsetX, (viewHeight - sourceBitmap.getHeight()) / 2, viewWidth-offsetX, viewHeight - (viewHeight - sourceBitmap.getHeight()) / 2));
        } else {
            canvas.clipRect(new Rect(0, (viewHeight- sourceBitmap.getHeight()) / 2, viewWidth, sourceBitmap.getHeight() + (viewHeight - sourceBitmap.getHeight()) / 2));
        }

        int widthSub = sourceBitmap.getWidth();
        int heightSub = sourceBitmap.getHeight();
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // Centring here uses the canvas size, while touch offsets use viewWidth and viewHeight;
        // strokes line up with the picture only when these agree.
        int left = (canvasWidth - widthSub) / 2;
        int top = (canvasHeight - heightSub) / 2;

        canvas.drawBitmap(sourceBitmap, left, top, mPaint);
        canvas.drawBitmap(paintBitmap, left, top, mPaint);
        if (showSmall) {
            canvas.drawBitmap(smallBitmap, left, top, mPaint);
        }
        if (isDrawing) {
            // currentShape stays non-null while isDrawing is set because both are cleared together
            // at touch-up.
            currentShape.draw(canvas);
        }
    }


    /**
     * Replaces the overlay with a blank bitmap, moves the last shape to redoShapes, then redraws
     * every remaining shape in order from its stored geometry and paint. With nothing to undo the
     * overlay is still reset, isCleared becomes true and undo is reported unavailable; clearAll
     * relies on this.
     */
    public void undo() {
        if (paintBitmap != null) {
            paintBitmap.recycle();
            paintBitmap=null;
        }
        // The new bitmap must be bound to drawCanvas before replay so the shapes land on it.
        paintBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(paintBitmap);
        if (shapes != null && shapes.size() > 0) {
            isCleared = false;
            Shape shape = shapes.get(shapes.size() - 1);
            redoShapes.add(shape);
            shapes.remove(shape);
            for (Shape s : shapes) {
                if (s instanceof SmoothPen) {
                    SmoothPen p = (SmoothPen) s;
                    drawCanvas.drawPath(p.path, p.paint);
                }
                if (s instanceof EraserPen) {
                    EraserPen ep = (EraserPen) s;
                    drawCanvas.drawPath(ep.path, ep.paint);
                }
                if (s instanceof RectShape) {
                    RectShape r = (RectShape) s;
                    if (r.rect != null) {
                        drawCanvas.drawRect(r.rect, r.paint);
                    }
                    }
                if (s instanceof RoundRectShape) {
                    RoundRectShape r = (RoundRectShape) s;
                    if (r.rect != null) {
                        // Rounded rectangles are replayed with a fixed 20 px corner radius on both
                        // axes.
                        drawCanvas.drawRoundRect(r.rect,20,20, r.paint);
                    }
                }
                if (s instanceof OvalShape) {
                    OvalShape r = (OvalShape) s;
                    drawCanvas.drawOval(r.rect, r.paint);
                }
                if (s instanceof FilledRectShape) {
                    FilledRectShape r = (FilledRectShape) s;
                    if (r.rect != null) {
                        drawCanvas.drawRect(r.rect, r.paint);
                    }
                }
                if (s instanceof FilledRoundRectShape) {
                    FilledRoundRectShape r = (FilledRoundRectShape) s;
                    if (r.rect != null) {
                        drawCanvas.drawRoundRect(r.rect,20,20, r.paint);
                    }
                }
                if (s instanceof FilledOvalShape) {
                    FilledOvalShape r = (FilledOvalShape) s;
                    drawCanvas.drawOval(r.rect, r.paint);
                }
                if (s instanceof LineShape) {
                    LineShape r = (LineShape) s;
                    drawCanvas.drawLine(r.startX,r.startY,r.stopX,r.stopY, r.paint);
                }
                if (s instanceof SingleArrowLine) {
                    SingleArrowLine r = (SingleArrowLine) s;
                    // Arrow end points are truncated to whole pixels for the arrow helpers.
                    r.drawSingleArrow(drawCanvas,r.paint,(int)r.startX,(int)r.startY,(int)r.stopX,(int)r.stopY);
                   }

                if (s instanceof ArrowLine) {
                    ArrowLine r = (ArrowLine) s;
                    r.drawDoubleArrow(drawCanvas,r.paint,(int)r.startX,(int)r.startY,(int)r.stopX,(int)r.stopY);
                }
            }
            invalidate();
            // Undo stays available while any shape remains.
            isRevocation = !shapes.isEmpty();
            callBackListener.onIsOptionChanged();
        } else {
            isCleared = true;
            isRevocation=false;
            callBackListener.onIsOptionChanged();
        }
    }

    /**
     * With an empty redo list it only reports redo as unavailable and leaves the overlay
     * untouched. Otherwise it moves the most recently undone shape back to the end of shapes and
     * rebuilds the overlay from the whole list, as undo does.
     */
    public void redo() {
        if(redoShapes.size()<1){
            isAdvance=false;
            callBackListener.onIsOptionChanged();
        }else{
        if (paintBitmap != null) {
            paintBitmap.recycle();
            paintBitmap=null;
        }
        paintBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(paintBitmap);
        if (redoShapes != null && redoShapes.size() > 0) {
            Shape shape = redoShapes.get(redoShapes.size() - 1);
            shapes.add(shape);
            redoShapes.remove(shape);
            for (Shape s : shapes) {
                if (s instanceof SmoothPen) {
                    SmoothPen p = (SmoothPen) s;
                    drawCanvas.drawPath(p.path, p.paint);
                }
                if (s instanceof EraserPen) {
                    EraserPen ep = (EraserPen) s;
                    drawCanvas.drawPath(ep.path, ep.paint);
                }
                if (s instanceof RectShape) {
                    RectShape r = (RectShape) s;
                    if (r.rect != null) {
                        drawCanvas.drawRect(r.rect, r.paint);
                    }
                }
                if (s instanceof RoundRectShape) {
                    RoundRectShape r = (RoundRectShape) s;
                    if (r.rect != null) {
                        drawCanvas.drawRoundRect(r.rect,20,20, r.paint);
                    }
                }
                if (s instanceof OvalShape) {
                    OvalShape r = (OvalShape) s;
                    drawCanvas.drawOval(r.rect, r.paint);
                }
                if (s instanceof FilledRectShape) {
                    FilledRectShape r = (FilledRectShape) s;
                    drawCanvas.drawRect(r.rect, r.paint);
                }
                if (s instanceof FilledRoundRectShape) {
                    FilledRoundRectShape r = (FilledRoundRectShape) s;
                    drawCanvas.drawRoundRect(r.rect,20,20, r.paint);
                }
                if (s instanceof FilledOvalShape) {
                    FilledOvalShape r = (FilledOvalShape) s;
                    drawCanvas.drawOval(r.rect, r.paint);
                }
                if (s instanceof LineShape) {
                    LineShape r = (LineShape) s;
                    drawCanvas.drawLine(r.startX,r.startY,r.stopX,r.stopY, r.paint);
                }
                if (s instanceof SingleArrowLine) {
                    SingleArrowLine r = (SingleArrowLine) s;
                    r.drawSingleArrow(drawCanvas,r.paint,(int)r.startX,(int)r.startY,(int)r.stopX,(int)r.stopY);
                }
                if (s instanceof ArrowLine) {
                    ArrowLine r = (ArrowLine) s;
                    r.drawDoubleArrow(drawCanvas,r.paint,(int)r.startX,(int)r.startY,(int)r.stopX,(int)r.stopY);
                }
                // Runs once per replayed shape, inside the loop.
                invalidate();
            }
        } else {
            isAdvance=false;
            callBackListener.onIsOptionChanged();
        }}
    }

    /**
     * Empties both lists, then undo finds no shapes, so it installs a blank overlay, marks the
     * view cleared and reports undo unavailable; nothing can be redone afterwards.
     */
    public void clearAll() {

        if (shapes != null)
            shapes.clear();
        if (redoShapes != null)
            redoShapes.clear();
        undo();

        invalidate();
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(TouchListener l) {
        touchListener = l;
    }
    public interface CallBackListener{
        void onIsOptionChanged();
    }

    public interface TouchListener {
        void onTouchDown();
    }
    /**
     * Draws topBitmap centred over a copy of backgroundBitmap at the background's size; with equal
     * sizes, as for picture and overlay, the offsets are 0. Returns null when the background is
     * null.
     */
    public Bitmap mergeBitmaps(Bitmap backgroundBitmap, Bitmap topBitmap) {
        Bitmap mergedBitmap = null;

        if (backgroundBitmap != null) {
            int bgWidth = backgroundBitmap.getWidth();
            int bgHeight = backgroundBitmap.getHeight();

            int topWidth = topBitmap.getWidth();
            int topHeight = topBitmap.getHeight();

            mergedBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

            Canvas comboImage = new Canvas(mergedBitmap);
            comboImage.drawBitmap(backgroundBitmap, 0, 0, null);

            comboImage.drawBitmap(topBitmap, (bgWidth - topWidth) / 2,
                    (bgHeight - topHeight) / 2, null);


            comboImage.save(Canvas.ALL_SAVE_FLAG);

            comboImage.restore();
        }

        return mergedBitmap;
    }

    /**
     * Must run before the view draws or is touched, since onDraw, undo, redo and commits use
     * sourceBitmap and drawCanvas. Example: a 956 px wide picture in a 1080 px view gives offsetX
     * 62. The shape lists are left as they are.
     */
    public Bitmap setSourceBitmap(Bitmap b) {
        sourceBitmap = scaleBitmap(b, viewWidth, viewHeight);
        offsetX = (viewWidth- sourceBitmap.getWidth())/2;
        offsetY=(viewHeight-sourceBitmap.getHeight())/2;
        paintBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(paintBitmap);
        // Adds anti-aliasing and bitmap filtering to every paint used through this canvas.
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return sourceBitmap;
    }

    /**
     * The result has the scaled picture's size, not the size of the bitmap passed to
     * setSourceBitmap.
     */
    public Bitmap getBitmap() {
        return mergeBitmaps(sourceBitmap, paintBitmap);
    }

    /**
     * Reflects only isCleared, so it stays false until undo or clearAll runs with no shapes left.
     */
    public boolean isEmpty() {
        return isCleared;
    }

    private Bitmap smallBitmap;
    /**
     * Rebuilds a picture-sized layer holding one translucent white filled circle of the given
     * radius at its centre; onDraw shows it only when showSmall is set. sourceBitmap must already
     * be set.
     */
    public void setSmallBitmap(int radius){
        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap=null;
        }
        smallBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        smallCanvas = new Canvas(smallBitmap);
        smallCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint p = new Paint();
        p.setColor(0x50FFFFFF);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(4);
        smallCanvas.drawCircle(smallBitmap.getWidth() / 2, smallBitmap.getHeight() / 2, radius, p);
    }
    /**
     * Returns the assigned value; it does not invalidate, so the change shows on the next redraw.
     */
    public boolean setShowSmall(boolean showSmall){
        return this.showSmall=showSmall;
    }

}
