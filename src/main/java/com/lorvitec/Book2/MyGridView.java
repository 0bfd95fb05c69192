/*
 * A grid view that tiles a shelf image behind its items. The image is stretched to the grid's
 * width and drawn row after row from the first visible child's top, so the shelves scroll with the
 * items.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lorvitec.utils.ResourceUtils;

public class MyGridView extends GridView {
	private Bitmap layerBitmap;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layerBitmap = BitmapFactory.decodeResource(
				getResources(),
				ResourceUtils.getResourceId("drawable", "bookshelf_layer_center",
						context.getPackageName()));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) { // 覆写该方法直接绘制背景
		final int childCount = this.getChildCount(); // 获得子元素数量
		final int width = this.getWidth(); // GridView宽度
		final int height = this.getHeight(); // GridView高度
		// Only the width changes: with a 480 px grid the bitmap becomes 480 px wide at its
		// original height, so each row is a single tile.
		layerBitmap = Bitmap.createScaledBitmap(layerBitmap, width,
				layerBitmap.getHeight(), false); // 重新缩放背景图片适应GridView宽度
		// The first child's top is negative when partly scrolled off, so the tiles shift in step
		// with the rows.
		int y = (childCount > 0 ? this.getChildAt(0).getTop() : 0); // 获得第一行元素距离GridView顶端距离
		int w = layerBitmap.getWidth(); // 图片的宽度
		int h = layerBitmap.getHeight(); // 图片的高度
		while (y < height) { // 填充完每一格
			int x = 0;
			while (x < width) { // 从第一行第一格开始绘制每一格
				canvas.drawBitmap(layerBitmap, x, y, null); // 在坐标(x,y)位置绘制当前背景图片
				x += w; // 移动到下一格(X轴)
			}
			y += h; // 移动到下一格(Y轴)
		}
		super.dispatchDraw(canvas); // 最后再调用基类的绘制方法重新绘制所有元素，以使背景在最下面
	}

}
