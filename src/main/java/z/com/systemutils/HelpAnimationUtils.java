/*
 * Builds translate animations with a decelerating interpolator, with distances measured in
 * multiples of the view's own size, and starts them on views.
 */
package z.com.systemutils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画辅助
 */
public class HelpAnimationUtils {

	/**
	 * 移动动画，位置以控件自身大小为单位（-1.0 为向左/上一个自身宽/高）
	 * @param duration 时长(ms)
	 * @param order 出场次序，开始时间延后 order*100ms
	 */
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY,
			int duration, int order) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(duration);
		// Staggers views in a sequence: order 3 delays the start by 300 ms, and order 0 starts at
		// once.
		anim.setStartOffset(order * 100L);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	/**
	 * 控件执行一个动画
	 */
	public static void doanimationOne(View view, Animation animation) {
		view.startAnimation(animation);
	}
}
