package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Paint;

/**
 * 实心矩形绘制
 */
class FilledRectShape extends OffsetShape {

  public FilledRectShape(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, true, 0);
  }
}
