package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 单向箭头绘制
 */
class MosaicShape extends StyledLine {

  public float startX, startY, deltaX, deltaY;
  private float originX, originY;
  private float endX, endY;
  private int offsetX = 0;
  private int offsetY = 0;

  public MosaicShape(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    super(tmpX, tmpY, paint, offsetX, 1);
    this.offsetX = offsetX;
    this.offsetY = offsetY;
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
      drawMosaic(canvas, paint, (int) (originX + offsetX), (int) (originY + offsetY), (int) endX, (int) endY);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if ((dx >= 4 || dy >= 4) && endX != 0 && endY != 0) {
      startX = originX;
      startY = originY;
      deltaX = endX - offsetX;
      deltaY = endY - offsetY;
      drawMosaic(canvas, paint, (int) startX, (int) startY, (int) deltaX, (int) deltaY);
    }
  }

  // 绘制单向箭头
  public void drawMosaic(Canvas g, Paint paint, int x1, int y1, int x2, int y2) {
    drawSingleArrow(g, paint, x1, y1, x2, y2);
  }
}
