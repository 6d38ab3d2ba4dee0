package com.zalnolia.screenshot.view.screencustonview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.zalnolia.screenshot.callback.RefreshCallback;

/**
 * 可缩放拖动的大图ImageView, 单击回调onRefresh
 */
public class ZdpImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float baseScale = 0f;
	private int mode = NONE;
	private boolean tap;
	private int touchSlop;

	private RefreshCallback largeBannarListener;
	private Activity mActivity;
	private int screen_W;
	private int screen_H;

	public ZdpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		//新图片从默认显示开始
		baseScale = 0f;
		if (getScaleType() == ScaleType.MATRIX) {
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (baseScale == 0f) {
				//从当前显示的矩阵开始缩放
				matrix.set(getImageMatrix());
				baseScale = getScale(matrix);
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
			}
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			tap = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			tap = false;
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					tap = false;
				}
				if (getScale(savedMatrix) > baseScale) {
					getParent().requestDisallowInterceptTouchEvent(true);
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				}
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float scale = newDist / oldDist;
					float target = getScale(savedMatrix) * scale;
					if (target > baseScale * MAX_ZOOM) {
						scale = baseScale * MAX_ZOOM / getScale(savedMatrix);
					} else if (target < baseScale) {
						scale = baseScale / getScale(savedMatrix);
					}
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			center();
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			center();
			getParent().requestDisallowInterceptTouchEvent(false);
			if (tap) {
				performClick();
				if (largeBannarListener != null) {
					largeBannarListener.onRefresh();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			tap = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 图片比屏幕小时居中, 比屏幕大时不留空边
	 */
	private void center() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		int width = screen_W > 0 ? screen_W : getScreenMetrics().widthPixels;
		int height = screen_H > 0 ? screen_H : getScreenMetrics().heightPixels;
		float dx = 0, dy = 0;
		if (rect.width() <= width) {
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private DisplayMetrics getScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		if (mActivity != null) {
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} else {
			metrics = getResources().getDisplayMetrics();
		}
		return metrics;
	}

	private float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void setOnLargeBannarListener(RefreshCallback listener) {
		this.largeBannarListener = listener;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}
}
