package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 直线绘制
 */
class LineShape extends StyledLine {

  public float startX, startY, deltaX, deltaY;
  private float originX, originY;
  private float endX, endY;
  private int offsetX = 0;
  private int offsetY = 0;

  public LineShape(float tmpX, float tmpY, Paint paint, int offsetX, int offsetY) {
    super(tmpX, tmpY, paint, offsetX, 0);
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
      canvas.drawLine(originX + offsetX, originY + offsetY, endX, endY, paint);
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
      canvas.drawLine(startX, startY, deltaX, deltaY, paint);
    }
  }
}
