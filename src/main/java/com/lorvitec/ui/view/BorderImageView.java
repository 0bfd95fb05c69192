/*
 * Draws a rounded-rectangle outline on top of the image after the ImageView has drawn it, using
 * the cornerRadius, strokeColor and strokeWidth fields.
 */
package com.lorvitec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    private float cornerRadius;
	private int strokeColor;
	private int strokeWidth;

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		// The image is drawn first so the stroke lands over it.
		super.onDraw(canvas);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// The rectangle comes from the layout params, not the measured size, so it fits only when
		// width and height are exact pixel values; MATCH_PARENT and WRAP_CONTENT are negative
		// constants.
		RectF rect = new RectF(0.0F, 0.0F, layoutParams.width,
				layoutParams.height);
		Paint paint = new Paint();
		paint.setColor(this.strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
		canvas.drawRoundRect(rect, this.cornerRadius,
				this.cornerRadius, paint);
	}
}
