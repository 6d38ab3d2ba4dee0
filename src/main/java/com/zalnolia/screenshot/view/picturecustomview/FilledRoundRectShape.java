package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Paint;

/**
 * 实心圆角矩形绘制
 */
class FilledRoundRectShape extends OffsetShape {

  public FilledRoundRectShape(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, true, 1);
  }
}
