/*
 * Erases along a smoothed freehand stroke; the DST_OUT transfer mode clears destination pixels
 * under the stroke. Each updatePreview call extends the path and draws the whole path onto the
 * given canvas, while draw and commit keep the base no-op behavior.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮擦绘制
 */
class EraserPen extends Shape {

  public Path path;
  public Paint paint;
  private float lastX, lastY;

  public EraserPen(float tmpX, float tmpY, Paint paint) {
    path = new Path();
    this.paint = paint;

    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    // 赋值坐标
    path.moveTo(tmpX, tmpY);
    lastX = tmpX;
    lastY = tmpY;
  }

  @Override
  public void updatePreview(float tmpX, float tmpY, Canvas canvas) {
    // 更新非实时触控点
    float dx = Math.abs(tmpX - lastX);
    float dy = Math.abs(lastY - tmpY);
    //并不是touch move的坐标点都要经过，可设置一个阈值，当移动超过几个像素的时候才绘制，以达到过滤点的效果
    if (dx >= 4 || dy >= 4) {
      // The previous point is the control point and the midpoint the end, e.g. last (10,10) and
      // new (20,10) give quadTo(10,10,15,10), so segments join smoothly.
      path.quadTo(lastX, lastY, (tmpX + lastX) / 2f, (tmpY + lastY) / 2f);
      lastX = tmpX;
      lastY = tmpY;
    }
    if(path != null)
      canvas.drawPath(path, paint);
  }

}
