/*
 * Gallery subclass that tilts each child about the Y axis according to how far its center lies
 * from the gallery's center. Both constructors enable static transformations, so the Gallery asks
 * getChildStaticTransformation about each child. That method turns the pixel offset into an angle
 * clamped to plus or minus maxOffset, and applyTransformation builds the matrix from a shared
 * Camera. centerX is cached in onSizeChanged and stays 0 until the first size change.
 */
package com.lorvitec.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 封面流
 */
public class CoverFlow extends Gallery {
	private Camera camera;
	private boolean fadeEnabled;
	private int centerX;
	private int maxOffset;
	private int depthOffset;
	private boolean reflectEnabled = false;
	private static boolean debugEnabled = false;

	/**
	 * CoverFlow Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.camera = new Camera();
		this.fadeEnabled = true;
		// maxOffset is both the angle limit in degrees and the angle a child gets when it sits one
		// full width from center.
		this.maxOffset = 50;
		this.depthOffset = -400;
		setStaticTransformationsEnabled(true);
	}

	/**
	 * CoverFlow Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CoverFlow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.camera = new Camera();
		this.fadeEnabled = true;
		this.maxOffset = 50;
		this.depthOffset = -400;
		setStaticTransformationsEnabled(true);
	}

	/**
	 * 返回中心点X位置
	 * 
	 * @return 中心点X位置
	 */
	private int getCenter() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	/**
	 * 返回指定View的中心位置X
	 * 
	 * @param view
	 * @return
	 */
	private static int getViewCenter(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * 应用转换
	 * 
	 * @param imageView
	 * @param transformation
	 * @param angle
	 */
	private void applyTransformation(ImageView imageView,
			Transformation transformation, int angle) {
		this.camera.save();
		Matrix matrix = transformation.getMatrix();
		int height = imageView.getLayoutParams().height;
		int width = imageView.getLayoutParams().width;
		int absAngle = Math.abs(angle);
		// Z shifts add up. For absAngle 0 the net z is 100 - 400 = -300; for 20 it is 100 - 370 =
		// -270; for 50 it is -225.
		this.camera.translate(0.0F, 0.0F, 100.0F);
		if (absAngle <= this.maxOffset) {
			float depth = (float) (this.depthOffset + (absAngle * 1.5D));
			this.camera.translate(0.0F, 0.0F, depth);
			if (this.reflectEnabled) {
				if (absAngle < 40) {
					this.camera.translate(0.0F, 155.0F, 0.0F);
				} else {
					float lift = 255.0F - 2.5F * absAngle;
					this.camera.translate(0.0F, lift, 0.0F);
				}
			}
			if (this.fadeEnabled) {
				// Alpha runs from 255 at the center to 130 at absAngle 50, and the clamp keeps
				// absAngle within this branch's range.
				int alpha = (int) (255.0D - absAngle * 2.5D);
				imageView.setAlpha(alpha);
			}
		}
		this.camera.rotateY(angle);
		this.camera.getMatrix(matrix);
		// Moving the pivot to the image's middle makes it rotate about its center, not its
		// top-left corner; the size comes from the layout params.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
		// Restoring pairs with the save above, so the shared camera carries no leftover
		// translation or rotation into the next child.
		this.camera.restore();
	}

	/**
	 * 绘制子组件
	 * 
	 * @param canvas
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * 返回静态转换
	 * 
	 * @param view
	 * @param transformation
	 */
	protected boolean getChildStaticTransformation(View view,
			Transformation transformation) {
		int viewCenter = getViewCenter(view);
		int viewWidth = view.getWidth();
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);
		if (viewCenter == this.centerX) {
			// Every child is cast to ImageView, so the adapter must supply ImageViews or this
			// throws ClassCastException.
			applyTransformation((ImageView) view, transformation, 0);
		} else {
			// Example: width 200 and a center 100 px left of centerX give 100/200*50 = 25 degrees,
			// positive for children left of center. Two widths away gives 100, which is clamped to
			// 50.
			int angle = (int) ((float) (this.centerX - viewCenter) / viewWidth * this.maxOffset);
			if (Math.abs(angle) > this.maxOffset) {
				if (angle < 0) {
					angle = -this.maxOffset;
				} else {
					angle = this.maxOffset;
				}
			}
			applyTransformation((ImageView) view, transformation, angle);
		}
		// Returning true makes the Gallery apply the matrix filled in above.
		return true;
	}

	/**
	 * Size变化时
	 * 
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		this.centerX = getCenter();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
