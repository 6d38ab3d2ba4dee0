package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 带纵向偏移预览的形状，提交后保留rect用于撤销重做
 */
class OffsetShape extends ConfigurableShape {

  public RectF rect;
  private float offsetY = 0;

  public OffsetShape(float tmpX, float tmpY, Paint paint, float offsetX, float offsetY, boolean filled, int type) {
    super(tmpX, tmpY, paint, offsetX, filled, type);
    this.offsetY = offsetY;
  }

  @Override
  public void draw(Canvas canvas) {
    // 预览画在视图上，需加上纵向偏移
    canvas.save();
    canvas.translate(0, offsetY);
    super.draw(canvas);
    canvas.restore();
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    super.commit(tmpX, tmpY, canvas);
    rect = bounds;
  }
}
