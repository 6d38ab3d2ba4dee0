/*
 * Records a smoothed freehand stroke as two parallel paths: offsetPath, shifted by
 * offsetX/offsetY, for draw, and path in raw coordinates for commit. updatePreview appends to both
 * only after a move of 4 px or more.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

// 画笔绘制
class SmoothPen extends Shape {

  public Path path;
  public Paint paint;
  private float lastX, lastY;
  float deltaX,deltaY;
  /**
   * Shifted copy of path, used only by draw.
   */
  private Path offsetPath;
  private float offsetX = 0;
  private float offsetY = 0;


  public SmoothPen(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY) {
    offsetPath = new Path();
    path = new Path();
    this.paint = paint;
    this.offsetX = offsetX;
    this.offsetY = offsetY;

    // 设置画笔属性
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setStyle(Paint.Style.STROKE);
    // 赋值画笔起点
    offsetPath.moveTo(tmpX + offsetX, tmpY+offsetY);
    //原始path也加上起始位置，用于保存
    path.moveTo(tmpX,tmpY);
    //暂时保存的坐标
    lastX = tmpX;
    lastY = tmpY;
  }

  @Override
  public void updatePreview(float tmpX, float tmpY,Canvas canvas) {
    // 更新非实时触控点
    deltaX = Math.abs(tmpX - lastX);
    deltaY = Math.abs(lastY - tmpY);
    if (deltaX >= 4 || deltaY >= 4) {
      // Each quadratic segment uses the previous point as control and ends at the midpoint between
      // the previous and current point, so the stroke stays smooth; the stroke therefore ends at
      // the last midpoint.
      offsetPath.quadTo(lastX+offsetX, lastY+offsetY, (tmpX + lastX) / 2f+offsetX, (tmpY + lastY) / 2f+offsetY);
      path.quadTo(lastX, lastY, (tmpX + lastX) / 2f, (tmpY + lastY) / 2f);
      lastX = tmpX;
      lastY = tmpY;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if(offsetPath != null)
      canvas.drawPath(offsetPath, paint);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    // tmpX and tmpY are not used; the stored raw path is drawn as it is.
    if(path != null)
      canvas.drawPath(path, paint);
  }
}
