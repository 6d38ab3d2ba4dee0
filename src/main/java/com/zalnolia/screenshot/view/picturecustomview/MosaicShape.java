package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 单向箭头绘制
 */
class MosaicShape extends OffsetLine {

  public MosaicShape(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, 1);
  }

  @Override
  void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2) {
    drawMosaic(canvas, paint, (int) x1, (int) y1, (int) x2, (int) y2);
  }

  // 绘制单向箭头
  public void drawMosaic(Canvas g, Paint paint, int x1, int y1, int x2, int y2) {
    drawSingleArrow(g, paint, x1, y1, x2, y2);
  }
}
