/*
 * Signal-strength icon drawn as stickCount vertical bars of rising height, centred in the view;
 * the first state bars take the fill colour and the rest the back colour.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SignalView extends View {
	private int stickCount=3;
	private float viewWidth;
	private float viewHeight;
	private final float ratio = 1.5F;
	private final float spacingFactor = 0.8888889F;
	private final float offsetFactor = 0.33333334F;
	private float signalSize;
	private int state = 0;
	private int backColor = Color.GRAY;
	private int fillColor = Color.GREEN;
	
	Paint paint = new Paint();
	
	@Override  
	protected void onDraw(Canvas canvas) {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// Size and stroke width are worked out on the first draw only, so they keep that draw's
		// view size and stick count.
		if(signalSize==0){
			// The icon box is signalSize wide and signalSize / 1.5 high, with the width capped so
			// that height fits; a 90x60 view gives signalSize 90.
			if(viewWidth/ratio>viewHeight)
				signalSize = viewHeight*ratio;
			else 
				signalSize = viewWidth;
			paint.setStrokeWidth(signalSize/stickCount/(1 + spacingFactor));
		}
			
		for(int i = 0; i < stickCount; i++) {
			if(i < state) {
				paint.setColor(fillColor);
			} else {
				paint.setColor(backColor);
			}

			// For a 90x60 view with 3 bars, the stroke is about 15.9 and the bars sit at x of
			// about 7.9, 37.9 and 67.9. All start at y 60 and rise to 40, 20 and 0, so the
			// shortest is a third of the box height and the tallest fills it.
			canvas.drawLine(viewWidth / 2 - signalSize / 2
			+ signalSize / stickCount / (1 + spacingFactor) /2 + signalSize/stickCount * i,
			viewHeight / 2 + signalSize / ratio / 2
			, viewWidth / 2 - signalSize / 2
			+ signalSize / stickCount / (1 + spacingFactor) / 2 + signalSize/stickCount * i,
			viewHeight / 2 + signalSize / ratio / 2
			- signalSize / ratio * offsetFactor - signalSize / ratio / (stickCount-1) * (1 - offsetFactor) * i, paint);
		}


	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	public void setNUMBER(int number){
		this.stickCount=number;
	}
	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public SignalView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
