package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 直线绘制
 */
class LineShape extends OffsetLine {

  public LineShape(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, 0);
  }

  @Override
  void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2) {
    canvas.drawLine(x1, y1, x2, y2, paint);
  }
}
