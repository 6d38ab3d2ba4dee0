package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Paint;

/**
 * 空心椭圆绘制
 */
class OvalShape extends OffsetShape {

  public OvalShape(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY) {
    super(tmpX, tmpY, paint, offsetX, offsetY, false, 2);
  }
}
