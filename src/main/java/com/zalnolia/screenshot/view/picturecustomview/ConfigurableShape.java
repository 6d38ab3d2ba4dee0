/*
 * Draws a rectangle, rounded rectangle or oval, outlined or filled, spanned by the drag from a
 * fixed start point to the pointer. updatePreview rebuilds a Path shifted horizontally by offsetX,
 * which draw renders. commit paints the same figure straight onto the given canvas without the
 * shift.
 */
package com.zalnolia.screenshot.view.picturecustomview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

// 可配置的形状绘制
class ConfigurableShape extends Shape{

  public Path path;
  public Paint paint;
  public float startX,startY,endX,endY;
  private float originX, originY;
  public RectF bounds;
  private float offsetX;
  private boolean filled; //是否填充
  /**
   * 0 rectangle, 1 rounded rectangle with 20 px corner radii, 2 oval; any other value leaves the
   * path empty and commit draws nothing.
   */
  private int shapeType;//形状类型 0矩形 1 圆角矩形 2 椭圆


  public ConfigurableShape(float tmpX, float tmpY, Paint paint, float offsetX, boolean filled, int type) {
    path = new Path();
    this.paint = paint;
    this.offsetX = offsetX;
    this.filled = filled;
    shapeType = type;

    // 设置画笔属性
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    if (this.filled) {
      this.paint.setStyle(Paint.Style.FILL);
    } else {
      this.paint.setStyle(Paint.Style.STROKE);
    }
    //赋值坐标
    this.originX = tmpX;
    this.originY = tmpY;
  }

  @Override
  public void updatePreview(float tmpX, float tmpY, Canvas canvas) {
    // 更新非实时触控点
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    // Points within 4 px of the start on both axes are ignored; the corners then keep their last
    // accepted values, which are 0 before the first accepted point.
    if (dx >= 4 || dy >= 4) {
      startX = originX;
      startY = originY;
      endX = tmpX;
      endY = tmpY;
    }

    // Corners go in as left=start, top=end, right=end, bottom=start, in that fixed order.
    bounds = new RectF(startX+offsetX, endY, endX+offsetX, startY);
    path.reset();
    if(shapeType==0){
      path.addRect(bounds, Path.Direction.CW);
    } else if(shapeType==1) {
      path.addRoundRect(bounds, 20, 20, Path.Direction.CW);
    }else if(shapeType==2){
      path.addOval(bounds, Path.Direction.CW);
    }
  }

  @Override
  public void draw(Canvas canvas) {
      canvas.drawPath(path, paint);
  }

  @Override
  public void commit(float tmpX, float tmpY, Canvas canvas) {
    // 更新非实时触控点
    float dx = Math.abs(tmpX - originX);
    float dy = Math.abs(originY - tmpY);
    if (dx >= 4 || dy >= 4) {
      startX = originX;
      startY = originY;
      endX = tmpX;
      endY = tmpY;
    }

    bounds = new RectF(startX, endY, endX, startY);
    if(shapeType==0){
      canvas.drawRect(bounds, paint);
    } else if(shapeType==1) {
      canvas.drawRoundRect(bounds, 20, 20, paint);
    }else if(shapeType==2){
      canvas.drawOval(bounds, paint);
    }
  }
}
