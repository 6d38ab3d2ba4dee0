/*
 * Draws a straight line with a closed triangular head at both ends, built from a drag gesture. The
 * constructor fixes the start point, updatePreview moves the end once the pointer is at least 4 px
 * from the start, draw renders the line shifted by offsetX/offsetY, and commit renders the same
 * line in unshifted coordinates. Both paths end in drawDoubleArrow, which uses rotateVector to
 * place the head corners.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 箭头直线
 */
class ArrowLine extends Shape {

  public Path path;
  public Paint paint;
  public float startX,startY,stopX,stopY;
  private float originX, originY;
  /**
   * End point in offset-shifted coordinates; both stay 0 until updatePreview accepts a point, and
   * draw and commit treat 0 as no end yet.
   */
  private float endX, endY;
  private int offsetX = 0;
  private int offsetY = 0;


  public ArrowLine(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    path = new Path();
    this.paint = paint;
    this.offsetX = offsetX;
    this.offsetY = offsetY;

    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStyle(Paint.Style.STROKE);
    this.originX = tmpX;
    this.originY = tmpY;
  }

  @Override
  public void updatePreview(float tmpX, float tmpY, Canvas canvas) {
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if (dx >= 4 || dy >= 4) {
      endX = tmpX + offsetX;
      endY = tmpY + offsetY;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (endX != 0 && endY != 0)
      drawDoubleArrow(canvas, paint, (int)(originX+ offsetX), (int)(originY+offsetY), (int)endX, (int)endY);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if ((dx >= 4 || dy >= 4) && endX != 0 && endY != 0) {
      startX = originX;
      startY = originY;
      // Remove the offset again so the end is in the same coordinates as originX/originY.
      stopX = endX - offsetX;
      stopY = endY - offsetY;
      drawDoubleArrow(canvas, paint, (int)startX, (int)startY, (int)stopX, (int)stopY);
    }
  }

  // 绘制双向箭头
  public void drawDoubleArrow(Canvas g, Paint paint, int x1, int y1, int x2, int y2) {
    int offsetArrow = 8;
    // Each head corner sits 8 px back along the line and 3.5 px to the side, so the angle is about
    // 0.412 rad and alen is sqrt(76.25), about 8.73.
    double offsetArrowAngle = Math.atan(3.5 / offsetArrow);
    double alen = Math.sqrt(offsetArrow * offsetArrow + 3.5 * 3.5);

    int idx = x2 - x1;
    int idy = y2 - y1;
    double d1[] = rotateVector(idx, idy, offsetArrowAngle, true, alen);
    double d2[] = rotateVector(idx, idy, -offsetArrowAngle, true, alen);

    idx = x1 - x2;
    idy = y1 - y2;
    double d3[] = rotateVector(idx, idy, -offsetArrowAngle, true, alen);
    double d4[] = rotateVector(idx, idy, offsetArrowAngle, true, alen);

    // For a line from (0,0) to (100,0), d1 is about (8.0, 3.5) and d2 about (8.0, -3.5), so the
    // end-head corners are (92, -3.5) and (92, 3.5), truncated by intValue to (92, -3) and (92,
    // 3).
    double xx3 = x2 - d1[0];
    double yy3 = y2 - d1[1];
    double xx4 = x2 - d2[0];
    double yy4 = y2 - d2[1];

    double xx3_ = x1 - d3[0];
    double yy3_ = y1 - d3[1];
    double xx4_ = x1 - d4[0];
    double yy4_ = y1 - d4[1];

    int x3 = new Double(xx3).intValue();
    int y3 = new Double(yy3).intValue();
    int x4 = new Double(xx4).intValue();
    int y4 = new Double(yy4).intValue();

    int x3_ = new Double(xx3_).intValue();
    int y3_ = new Double(yy3_).intValue();
    int x4_ = new Double(xx4_).intValue();
    int y4_ = new Double(yy4_).intValue();
    g.drawLine(x1, y1, x2, y2, paint);// 画线

    // When both ends coincide the direction vector is zero and rotateVector divides by zero, so
    // heads are drawn only for a line of nonzero length.
    if(x1 != x2 || y1 != y2) {
      Path path = new Path();
      path.moveTo(x1,y1);
      path.lineTo(x3_,y3_);
      path.lineTo(x4_,y4_);
      path.close();
      g.drawPath(path,paint);
    }

    if(!((x1 == x2) && (y1 == y2))) {
      Path path = new Path();
      path.moveTo(x2,y2);
      path.lineTo(x3,y3);
      path.lineTo(x4,y4);
      path.close();
      g.drawPath(path,paint);
    }
  }
  
  // 计算
  public double[] rotateVector(int px, int py, double ang, boolean isChLen, double newLen) {
    double mathstr[] = new double[2];
    // 2D rotation of (px, py) by ang, then scaled to length newLen; with isChLen false the result
    // stays (0, 0).
    double vx = px * Math.cos(ang) - py * Math.sin(ang);
    double vy = px * Math.sin(ang) + py * Math.cos(ang);
    if (isChLen) {
      double d = Math.sqrt(vx * vx + vy * vy);
      vx = vx / d * newLen;
      vy = vy / d * newLen;
      mathstr[0] = vx;
      mathstr[1] = vy;
    }
    return mathstr;
  }
}
