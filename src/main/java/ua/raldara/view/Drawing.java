/*
 * Animates an ImageView along a quadratic Bezier curve defined by three control points. The view
 * is first placed at the first point. The curve is then sampled at five parameter values scaled by
 * mFinish/mCount, and X and Y translation animators play together for two seconds with an
 * accelerate-decelerate interpolator. When mCount is zero or negative no animators are added, so
 * only the initial placement has any effect.
 */
package ua.raldara.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Drawing{
	/**
	 * Moves the sun image along a quadratic Bezier curve through five sample points.
	 */
	public static void drawSun(ImageView mSun, Point mPoint1, Point mPoint2, Point mPoint3, int mCount, int mFinish) {
		mSun.setX(mPoint1.x);
		mSun.setY(mPoint1.y);
		
		AnimatorSet animatorSet = new AnimatorSet();
		
		List<Animator> animations = new ArrayList<Animator>();
		if (mCount > 0) {
			// Sets the fraction of the curve to cover, since the five samples run at 0.2 to 1.0 of
			// this value. For example, mFinish 3 and mCount 6 give tCount 0.5 and t from 0.1 to
			// 0.5, which stops halfway along the curve.
			float tCount = (float) mFinish / mCount;
			float t1 = (float)0.2 * tCount;
			float t2 = (float)0.4 * tCount;
			float t3 = (float)0.6 * tCount;
			float t4 = (float)0.8 * tCount;
			float t5 = (float)1. * tCount;
			// B(t) = (1-t)²·P1 + 2(1-t)t·P2 + t²·P3. At t 0.5 this is 0.25·P1 + 0.5·P2 + 0.25·P3,
			// and at t 1 it lands on P3.
			float t1X = (1f - t1) * (1f - t1) * mPoint1.x + (1f - t1) * 2f * t1 * mPoint2.x + t1 * t1 * mPoint3.x;
			float t1Y = (1f - t1) * (1f - t1) * mPoint1.y + (1f - t1) * 2f * t1 * mPoint2.y + t1 * t1 * mPoint3.y;

			float t2X = (1f - t2) * (1f - t2) * mPoint1.x + (1f - t2) * 2f * t2 * mPoint2.x + t2 * t2 * mPoint3.x;
			float t2Y = (1f - t2) * (1f - t2) * mPoint1.y + (1f - t2) * 2f * t2 * mPoint2.y + t2 * t2 * mPoint3.y;

			float t3X = (1f - t3) * (1f - t3) * mPoint1.x + (1f - t3) * 2f * t3 * mPoint2.x + t3 * t3 * mPoint3.x;
			float t3Y = (1f - t3) * (1f - t3) * mPoint1.y + (1f - t3) * 2f * t3 * mPoint2.y + t3 * t3 * mPoint3.y;

			float t4X = (1f - t4) * (1f - t4) * mPoint1.x + (1f - t4) * 2f * t4 * mPoint2.x + t4 * t4 * mPoint3.x;
			float t4Y = (1f - t4) * (1f - t4) * mPoint1.y + (1f - t4) * 2f * t4 * mPoint2.y + t4 * t4 * mPoint3.y;

			float t5X = (1f - t5) * (1f - t5) * mPoint1.x + (1f - t5) * 2f * t5 * mPoint2.x + t5 * t5 * mPoint3.x;
			float t5Y = (1f - t5) * (1f - t5) * mPoint1.y + (1f - t5) * 2f * t5 * mPoint2.y + t5 * t5 * mPoint3.y;

			animations.add(ObjectAnimator.ofFloat(mSun,
					View.TRANSLATION_X, mSun.getTranslationX(), t1X, t2X, t3X,
					t4X, t5X));
			animations.add(ObjectAnimator.ofFloat(mSun,
					View.TRANSLATION_Y, mSun.getTranslationY(), t1Y, t2Y, t3Y,
					t4Y, t5Y));
			
		}
		
		animatorSet.setDuration(2000);
		animatorSet.playTogether(animations);	
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
		animations.clear();
	}
}
