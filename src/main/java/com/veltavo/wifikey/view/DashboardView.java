/*
 * Draws a speed gauge: a 270-degree arc with labelled slices, a triangular needle, a center dot
 * and a speed text. setProgrsee turns a value into the needle angle, and duang animates the dot,
 * needle and arc into view from a background thread by counting down fields that onDraw reads.
 * Angles follow Canvas, clockwise from three o'clock, so the arc runs from 135 up through 270 to
 * 405.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;

public class DashboardView extends View {
	private Paint paint;
	int centerX, centerY;
	float dotRadius, arrowOffset;
	float arrowInset;
	int sliceCount = 9;
	private int maxDegree = 270;
	private float degree = 270 - maxDegree / 2;
	private long maxSize = 50 * 1024 * 1024;
	private long speed;
	private float viewWidth;
	private float radius;
	private float density;
	/**
	 * Hidden length of the arc end; 270 hides the rest arc and all labels until duang lowers it.
	 */
	float arcOffset = maxDegree;
	private boolean visible = true;
	RectF arcBounds;
	private Context context;
	
	/**
	 * After 500 ms the dot grows, then the needle extends, then arcOffset falls by 5 every 15 ms
	 * to reveal the arc and labels; postInvalidate is used because these steps run off the UI
	 * thread.
	 */
	public void duang(){
		new Thread(){
			public void run() {
				try {
					Thread.sleep(500);//delay to wifi dot animate
					while(dotRadius > 0){
						dotRadius -= 2;
						Thread.sleep(10);
						postInvalidate();
					}
					while (arrowInset > 0) {
						arrowInset -= 5;
						if(arrowOffset > 0){
							arrowOffset--;
						}
						Thread.sleep(20);
						postInvalidate();
					}
					while(arcOffset > 0){
						arcOffset -= 5;
						Thread.sleep(15);
						postInvalidate();
					}
					// The last label needs arcOffset below 0, and the loop above stops at exactly
					// 0.
					arcOffset -= 0.0001d;
					Thread.sleep(15);
					postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public DashboardView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);

		paint.setTextAlign(Paint.Align.CENTER);

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		radius = 230 * density;
		
		context = ctx;
		
		// Start hidden: the tip radius 50dp - arrowInset and the dot radius 7dp - dotRadius are
		// both 0 until duang.
		arrowInset = 50 * density;
		
		dotRadius = 7 * density;
		arrowOffset = 3 * density;
	}

	/**
	 * Every branch reduces to centerX + cos(a)*r, centerY + sin(a)*r with y growing downward; 405
	 * takes the last branch and lands where 45 would.
	 */
	public float[] getCoordinatePoint(int radius, float cirAngle) {

		float[] point = new float[2];

		double arcAngle = Math.toRadians(cirAngle);
		if (cirAngle < 90) {
			point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
			point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
		} else if (cirAngle == 90) {
			point[0] = centerX;
			point[1] = centerY + radius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			arcAngle = Math.PI * (180 - cirAngle) / 180.0;
			point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
			point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
		} else if (cirAngle == 180) {
			point[0] = centerX - radius;
			point[1] = centerY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			arcAngle = Math.PI * (cirAngle - 180) / 180.0;
			point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
			point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
		} else if (cirAngle == 270) {
			point[0] = centerX;
			point[1] = centerY - radius;
		} else {
			arcAngle = Math.PI * (360 - cirAngle) / 180.0;
			point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
			point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
		}
		return point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(!visible){return;}
		
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		
		int oneSlice = maxDegree / sliceCount;
		int radius = (int) (80 * density);
		paint.setTextSize(16 * density);

		if (speed > 0) {
			canvas.drawText(CommonUtils.formatSpeed(speed), centerX, 200 * density, paint);//draw speed
		}

		Path arrowPoint = new Path();
		float[] point = getCoordinatePoint((int) (4 * density - arrowOffset), degree + 90);
		arrowPoint.moveTo(point[0], point[1]);
		point = getCoordinatePoint((int) (50 * density - arrowInset), degree);
		arrowPoint.lineTo(point[0], point[1]);
		point = getCoordinatePoint((int) (4 * density - arrowOffset), degree - 90);
		arrowPoint.lineTo(point[0], point[1]);
		arrowPoint.close();

		canvas.drawPath(arrowPoint, paint);//draw arrow

		float roundRadius = 7 * density;
		canvas.drawCircle(centerX, centerY, roundRadius - dotRadius, paint);//draw wifi dot

		paint.setStrokeWidth(2 * density);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(8 * density);

		float sliceDegrees = maxDegree / sliceCount;
		for (int i = 0; i <= sliceCount; i++) {
			
			// Label i needs arcOffset below (9 - i) * 30, so labels appear from the arc start
			// onward.
			if(arcOffset < ((float)sliceCount - i) * sliceDegrees){
				int sliceOffset = oneSlice * i;
				float cirAngle = 270 + sliceOffset - maxDegree / 2;
				float[] arrowLocation = getCoordinatePoint(radius, cirAngle);
				
				// Values halve toward the start: with 50 MiB, i = 9 gives 50 MiB, i = 1 gives 200
				// KiB, and i = 0 is 0.
				long val = (i == 0 ? 0 : maxSize >> (sliceCount - i));
				String size = DisplayUtils.formatFileSize(val);//calculate note size
				canvas.drawText(size, arrowLocation[0], arrowLocation[1], paint);//draw note
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * density);//draw arc
		canvas.drawArc(arcBounds, 270 - maxDegree / 2, (degree - 270) + maxDegree / 2, false, paint);//draw current
		paint.setColor(0x80FFFFFF);
		// Dimmer arc from the needle to 405 - arcOffset, empty until duang lowers arcOffset.
		canvas.drawArc(arcBounds, degree, (270 - degree) + maxDegree / 2 - arcOffset, false, paint);//draw rest
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		centerX = (int) (viewWidth / 2);
		// 115dp, half the 230dp radius field, is also the middle of the 19dp to 211dp arc bounds.
		centerY = (int) (radius / 2);
		arcBounds = new RectF(viewWidth / 2 - 96 * density, 19 * density, viewWidth / 2 + 96 * density, 211 * density);
	}

	/**
	 * deg counts from the arc start: 0 gives 135, 270 gives 405.
	 */
	public void setDegree(float deg) {
		degree = 270 + deg - maxDegree / 2;
		postInvalidate();
	}

	public void setMaxDegree(int maxDeg) {
		maxDegree = maxDeg;
		degree = 270 - maxDegree / 2;
		try {
			invalidate();
		} catch (Exception e) {
			postInvalidate();
		}
	}

	public void setMaxSize(long byteCount) {
		maxSize = byteCount;
		try {
			invalidate();
		} catch (Exception e) {
			postInvalidate();
		}
	}

	/**
	 * Scales the value by 8, then above maxSize >> 8 (204800 by default) uses log2(v / 102400) / 9
	 * of the arc, so 204800 gives 1/9 at the 200 KiB label and 50 MiB gives the end; below it the
	 * linear v / 204800 / 9 meets that point.
	 */
	public void setProgrsee(long progress_byte) {
		speed = progress_byte;
		progress_byte *= 8L;
		float val = 0;
		if (progress_byte > (maxSize >> (sliceCount - 1))) {
			val = (float) ((Math.log(progress_byte) - Math.log(maxSize >> sliceCount)) / (Math.log(maxSize) - Math.log(maxSize >> sliceCount)));
		} else {
			val = progress_byte + 0f;
			val = val / ((maxSize >> (sliceCount - 1))) / (float) sliceCount;
		}
		degree = val * maxDegree + 270 - maxDegree / 2;
		postInvalidate();
	}

	public void setSliceCount(int ct) {
		sliceCount = ct;
		postInvalidate();
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
