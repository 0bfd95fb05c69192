/*
 * Builds the eight slide animations once, inside a singleton created on first use. Every getter
 * hands out the same Animation object each time, so all callers share one instance per animation.
 * Bars move vertically by their own height, and tabs move horizontally by their parent's width.
 */
package com.lorvitec.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 顶栏/底栏的显示、隐藏动画和标签页切换动画，用代码生成（不需要 Context）
 */
public class TransitionAnimations {
	/**
	 * Durations in milliseconds.
	 */
	private static final long BAR_DURATION = 300;
	private static final long TAB_DURATION = 350;

	private static TransitionAnimations instance;

	private Animation topBarShow;
	private Animation topBarHide;
	private Animation bottomBarShow;
	private Animation bottomBarHide;
	private Animation previousTabIn;
	private Animation previousTabOut;
	private Animation nextTabIn;
	private Animation nextTabOut;

	private TransitionAnimations() {
		// 顶栏从上方滑入/滑出，底栏从下方滑入/滑出
		topBarShow = verticalSlide(-1.0f, 0.0f, BAR_DURATION);
		topBarHide = verticalSlide(0.0f, -1.0f, BAR_DURATION);
		bottomBarShow = verticalSlide(1.0f, 0.0f, BAR_DURATION);
		bottomBarHide = verticalSlide(0.0f, 1.0f, BAR_DURATION);
		// 上一个标签页从左边进入，当前页向右移出；下一个标签页相反
		previousTabIn = horizontalSlide(-1.0f, 0.0f, TAB_DURATION);
		previousTabOut = horizontalSlide(0.0f, 1.0f, TAB_DURATION);
		nextTabIn = horizontalSlide(1.0f, 0.0f, TAB_DURATION);
		nextTabOut = horizontalSlide(0.0f, -1.0f, TAB_DURATION);
	}

	/**
	 * Synchronized so that two threads asking at once cannot build two instances.
	 */
	public static synchronized TransitionAnimations getInstance() {
		if (instance == null) {
			instance = new TransitionAnimations();
		}
		return instance;
	}

	private static Animation verticalSlide(float fromY, float toY, long duration) {
		// RELATIVE_TO_SELF values are fractions of the view's own height: -1.0 is one full height
		// above, so a top bar starts fully outside its place.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}

	private static Animation horizontalSlide(float fromX, float toX, long duration) {
		// RELATIVE_TO_PARENT values are fractions of the parent's width: 1.0 starts the tab one
		// parent width to the right, fully off screen.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration);
		return animation;
	}

	public Animation getTopBarShowAnimation() {
		return topBarShow;
	}

	public Animation getTopBarHideAnimation() {
		return topBarHide;
	}

	public Animation getBottomBarShowAnimation() {
		return bottomBarShow;
	}

	public Animation getBottomBarHideAnimation() {
		return bottomBarHide;
	}

	public Animation getPreviousTabInAnimation() {
		return previousTabIn;
	}

	public Animation getPreviousTabOutAnimation() {
		return previousTabOut;
	}

	public Animation getNextTabInAnimation() {
		return nextTabIn;
	}

	public Animation getNextTabOutAnimation() {
		return nextTabOut;
	}
}
