package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 带纵向偏移的线条，提交后保留起止点用于撤销重做
 */
abstract class OffsetLine extends StyledLine {

  public float startX, startY, stopX, stopY;
  private float originX, originY;
  private float endX, endY;
  private int offsetX = 0;
  private int offsetY = 0;

  public OffsetLine(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY, int lineStyle) {
    super(tmpX, tmpY, paint, offsetX, lineStyle);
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
      drawSegment(canvas, originX + offsetX, originY + offsetY, endX, endY);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if ((dx >= 4 || dy >= 4) && endX != 0 && endY != 0) {
      startX = originX;
      startY = originY;
      stopX = endX - offsetX;
      stopY = endY - offsetY;
      drawSegment(canvas, startX, startY, stopX, stopY);
    }
  }

  abstract void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2);
}
