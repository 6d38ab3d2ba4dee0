/*
 * Base type for drawing tools; all three hooks do nothing unless a subclass overrides them.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;

/**
 * 绘制需要实现接口
 */
public class Shape {
  public void updatePreview(float tmpX, float tmpY,Canvas canvas) {}
  public void commit(float tmpX, float tmpY, Canvas canvas) {}
  public void draw(Canvas canvas) {}
}
