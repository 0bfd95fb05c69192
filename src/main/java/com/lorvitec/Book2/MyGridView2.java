/*
 * Draws the same shelf image as MyGridView behind its items, at its original size, once per row
 * and centred horizontally. The rows start at the first visible child's top, so the shelves move
 * with scrolling.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lorvitec.utils.ResourceUtils;

public class MyGridView2 extends GridView {
	private Bitmap layerBitmap;

	public MyGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		layerBitmap = BitmapFactory.decodeResource(
				getResources(),
				ResourceUtils.getResourceId("drawable", "bookshelf_layer_center",
						context.getPackageName()));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) { 
		int y = (getChildCount() > 0 ? this.getChildAt(0).getTop() : 0); 
		int w = layerBitmap.getWidth(); 
		int h = layerBitmap.getHeight(); 
		final int width = this.getWidth(); 
		final int height = this.getHeight(); 
		// 每一行在水平居中位置绘制背景图片
		while (y < height) { 
			// A grid 480 px wide with a 400 px image draws at x=40; a wider image gets a negative
			// x and is cut off equally on both sides.
			canvas.drawBitmap(layerBitmap, (width - w) / 2, y, null); 
			y += h; 
		}
		super.dispatchDraw(canvas);
	}

}
