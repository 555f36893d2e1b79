/*
 * Static helpers that each build a fresh AnimationSet, add one or two animations and start it on
 * the given view. Rotations and scales pivot on the view's centre (0.5 relative to itself).
 * Translations are measured as fractions of the view's own size. The sets do not set fillAfter, so
 * the view returns to its normal state when the animation ends.
 */
package z.com.basic;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ZAnimation {

	/**
	 * 一般旋转动画
	 * 
	 * @param layout
	 */
	public static void setRotateAnima(View layout) {
		// Passing true makes the children share the set's interpolator.
		AnimationSet mAnim = new AnimationSet(true);
		// One full turn around the centre, lasting 300 ms.
		RotateAnimation animaRotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animaRotate.setDuration(300);
		mAnim.addAnimation(animaRotate);
		layout.startAnimation(mAnim);
	}

	/**
	 * 自定义旋转角度，时间动画
	 * 
	 * @param layout
	 */
	public static void setRotateAnima(View layout, float rotate, long duration) {
		AnimationSet mAnim = new AnimationSet(true);
		RotateAnimation animaRotate = new RotateAnimation(0, rotate,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animaRotate.setDuration(duration);
		mAnim.addAnimation(animaRotate);
		layout.startAnimation(mAnim);
	}

	/**
	 * 一般透明动画
	 * 
	 * @param layout
	 */
	public static void setAlphaAnima(View layout) {
		AnimationSet mAnim = new AnimationSet(true);
		// Fades in from fully transparent to fully opaque over one second.
		AlphaAnimation animaAlpha = new AlphaAnimation(0, 1);
		animaAlpha.setDuration(1000);
		mAnim.addAnimation(animaAlpha);
		layout.startAnimation(mAnim);
	}

	/**
	 * 自定义透明度变化值，动画时间
	 * 
	 * @param layout
	 */
	public static void setAlphaAnima(View layout, float start, float end,
			long duration) {
		AnimationSet mAnim = new AnimationSet(true);
		AlphaAnimation animaAlpha = new AlphaAnimation(start, end);
		animaAlpha.setDuration(duration);
		mAnim.addAnimation(animaAlpha);
		layout.startAnimation(mAnim);
	}

	/**
	 * 组合动画，旋转，缩放
	 * 
	 * @param layout
	 */
	public static void setScaleRotateAnima(View layout, float start, float end,
			long duration) {
		AnimationSet mAnim = new AnimationSet(true);
		// Both axes use the same start and end values; for example, start 0.5 and end 1 grows the
		// view from half size to full size while it turns 360 degrees.
		ScaleAnimation animaScale = new ScaleAnimation(start, end, start, end,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		RotateAnimation animaRotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnim.addAnimation(animaRotate);
		mAnim.addAnimation(animaScale);
		// The duration is set on the set rather than on its children, so it applies to both and
		// they run together.
		mAnim.setDuration(duration);
		layout.startAnimation(mAnim);
	}

	/**
	 * 一般缩放动画
	 * 
	 * @param layout
	 */
	public static void setScaleAnima(View layout) {
		AnimationSet mAnim = new AnimationSet(true);
		// Grows from 80 percent to full size in 300 ms.
		ScaleAnimation animaScale = new ScaleAnimation(0.8f, 1, 0.8f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animaScale.setDuration(300);
		mAnim.addAnimation(animaScale);
		layout.startAnimation(mAnim);
	}

	/**
	 * 自定义缩放比例：开始X，开始Y，结束X，结束Y，动画时间
	 * 
	 * @param layout
	 * @param startX
	 * @param endX
	 * @param startY
	 * @param endY
	 * @param duration
	 */
	public static void setScaleAnima(View layout, float startX, float startY,
			float endX, float endY, long duration) {
		AnimationSet mAnim = new AnimationSet(true);
		// This method takes startX, startY, endX, endY, but ScaleAnimation expects fromX, toX,
		// fromY, toY, so the arguments are reordered here.
		ScaleAnimation animaScale = new ScaleAnimation(startX, endX, startY,
				endY, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animaScale.setDuration(duration);
		mAnim.addAnimation(animaScale);
		layout.startAnimation(mAnim);
	}

	/**
	 * 一般移动动画
	 * 
	 * @param layout
	 */
	public static void setTranslateAnima(View layout) {
		AnimationSet mAnim = new AnimationSet(true);
		// Moves the view from its place to half its width right and half its height down, over 300
		// ms.
		TranslateAnimation animaTran = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.f,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animaTran.setDuration(300);
		mAnim.addAnimation(animaTran);
		layout.startAnimation(mAnim);
	}

	/**
	 * 自定义动画，移动视角：X轴方向开始与结束，动画持续时间
	 * 
	 * @param layout
	 * @param fromX
	 * @param toX
	 * @param duration
	 */
	public static void setTranslateAnima(View layout, float fromX, float toX,
			long duration) {
		AnimationSet mAnim = new AnimationSet(true);
		// Only X is configurable, and Y always goes from 0 to half the height; for example, fromX
		// 0 and toX 1 slides the view one width right while it drops half its height.
		TranslateAnimation animaTran = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
				toX, Animation.RELATIVE_TO_SELF, 0.f,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animaTran.setDuration(duration);
		mAnim.addAnimation(animaTran);
		layout.startAnimation(mAnim);
	}
}
