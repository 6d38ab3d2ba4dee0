package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 单向箭头绘制
 */
class SingleArrowLine extends OffsetLine {

  public SingleArrowLine(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, 1);
  }

  @Override
  void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2) {
    drawSingleArrow(canvas, paint, (int) x1, (int) y1, (int) x2, (int) y2);
  }
}
