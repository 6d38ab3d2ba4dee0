/*
 * Draws a filled oval inside the box spanned by the drag from a fixed start point to the pointer.
 * updatePreview rebuilds a Path shifted by offsetX/offsetY that draw renders, and commit paints
 * the oval at unshifted coordinates onto the given canvas.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 填充椭圆绘制
 */
class FilledOvalShape extends Shape {

  public Path path;
  public Paint paint;
  public float startX,startY,endX,endY;
  private float originX, originY;
  private float offsetX = 0;
  private float offsetY = 0;
  public RectF rect;

  public FilledOvalShape(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY) {
    path = new Path();
    this.paint = paint;
    this.offsetX = offsetX;
    this.offsetY = offsetY;

    // 设置画笔属性
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setStyle(Paint.Style.FILL);
    //赋值坐标
    this.originX = tmpX;
    this.originY = tmpY;
  }

  @Override
  public void updatePreview(float tmpX, float tmpY,Canvas canvas) {
    // 更新非实时触控点
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    // Moves under 4 px on both axes keep the previous corners, which are all 0 until the first
    // accepted point.
    if (dx >= 4 || dy >= 4) {
      startX = originX;
      startY = originY;
      endX = tmpX;
      endY = tmpY;
    }

    // left/top/right/bottom come from start and end in a fixed order.
    rect = new RectF(startX+offsetX, endY+offsetY, endX+offsetX, startY+offsetY);
    path.reset();
    if(rect != null)
      path.addOval(rect, Path.Direction.CW);
  }

  @Override
  public void draw(Canvas canvas) {
    if(path != null)
      canvas.drawPath(path, paint);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    // 更新非实时触控点
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if (dx >= 4 || dy >= 4) {
      startX = originX;
      startY = originY;
      endX = tmpX;
      endY = tmpY;
    }

    // Same box as the preview, but without the offsets.
    rect = new RectF(startX, endY, endX, startY);

    if(rect != null)
      canvas.drawOval(rect, paint);
  }
}
