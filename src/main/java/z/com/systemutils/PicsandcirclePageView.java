/*
 * Image carousel built in code from a ViewPager that fills the frame, with a row of dots laid over
 * its bottom edge. setImages rebuilds both parts: one ImageView per URL (or a single default
 * image), a PagerAdapter that hands out those prebuilt views, and one dot per page. The
 * page-change listener added in init keeps the highlighted dot in step with the current page.
 * Auto-play is a Runnable that reposts itself on a Handler every four seconds, moves one page and
 * wraps to the first. It is scheduled only while the view is attached and removed when the view is
 * detached.
 */
package z.com.systemutils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zkuangjia.R;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.Thread.SetImage;

/**
 * 图片轮播：可左右滑动的网络图片，下方圆点指示当前页，可自动播放，点击图片时回调
 * （在布局中使用，由 PhoneUtils.setImagesPageView 设置图片）
 */
public class PicsandcirclePageView extends FrameLayout {
	/** 自动播放的间隔 */
	private static final long PLAY_INTERVAL = 4000;

	private ViewPager pager;
	private LinearLayout dots;
	/**
	 * Prebuilt page views; their indices match dotViews and the positions passed to the click
	 * callback.
	 */
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private final List<ImageView> dotViews = new ArrayList<ImageView>();
	private int dotRes;
	private int dotSelectedRes;
	private boolean autoPlay = false;
	/**
	 * Created along with the view, so playNext runs on the thread that built the view.
	 */
	private final Handler handler = new Handler();
	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			// With a single page nothing moves, but the runnable still reposts itself.
			if (pages.size() > 1) {
				// Wraps after the last page: with 3 pages, index 2 goes to (2+1)%3 = 0, scrolling
				// smoothly back to the first page.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
			}
			handler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	/**
	 * Only this two-argument constructor is defined, the one used when the view is inflated from
	 * XML.
	 */
	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		addView(dots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Swipes and auto-play both change the current page, so both update the dot highlight
		// through this listener.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设置轮播的图片
	 * @param urls 图片地址，为 null 或空时显示一张默认图片
	 * @param autoPlay 是否自动翻页
	 * @param showDots 是否显示圆点
	 * @param dotRes 圆点图片，0 为默认
	 * @param dotSelectedRes 当前页的圆点图片，0 为默认
	 * @param dotWidth 圆点宽(dp)，0 为 8dp
	 * @param dotHeight 圆点高(dp)，0 为 8dp
	 * @param dotMargin 圆点之间及与底边的距离(dp)
	 * @param dotGravity 1 为圆点居中，0 为靠右
	 * @param click 点击图片的回调
	 * @param key 本轮播的唯一编号（作为内部 ViewPager 的 id，保存和恢复翻页位置用）
	 */
	public void setImages(String[] urls, boolean autoPlay, boolean showDots, int dotRes, int dotSelectedRes,
			int dotWidth, int dotHeight, int dotMargin, int dotGravity,
			final ViewpageLookfunClickinterface click, int key) {
		// 0 selects the built-in gray and white point drawables.
		this.dotRes = dotRes != 0 ? dotRes : R.drawable.gray_point;
		this.dotSelectedRes = dotSelectedRes != 0 ? dotSelectedRes : R.drawable.white_point;
		this.autoPlay = autoPlay;
		// key 0 leaves the pager's id unset. ViewPager saves its page under its id, so each
		// carousel on one screen needs its own non-zero key.
		if (key != 0) {
			pager.setId(key);
		}

		pages.clear();
		// With no URLs there is still one page showing the default picture, so the pager is never
		// empty.
		int count = (urls == null || urls.length == 0) ? 1 : urls.length;
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each page shows the default picture first; the URL is then handed to SetImage.set2.
			iv.setImageResource(InitMainApplication.getDefaultofpic());
			if (urls != null && urls.length > 0) {
				SetImage.set2(iv, urls[i], 10 * (i + 1));
			}
			// Copied into a final local so each listener reports its own index; tapping the third
			// image calls returnclick(2).
			final int position = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click != null) {
						click.returnclick(position);
					}
				}
			});
			pages.add(iv);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Hands back the same prebuilt view for a position and never creates one, so a
				// page must be removed by destroyItem before it can be added again.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// 圆点
		dots.removeAllViews();
		dotViews.clear();
		float density = getResources().getDisplayMetrics().density;
		// dp becomes pixels by truncation: a width of 0 falls back to 8 dp, which is 12 px at
		// density 1.5; 5 dp at 1.5 is 7.5, truncated to 7.
		int w = (int) ((dotWidth > 0 ? dotWidth : 8) * density);
		int h = (int) ((dotHeight > 0 ? dotHeight : 8) * density);
		int margin = (int) (dotMargin * density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			// Half the margin on each side gives a full margin between neighbouring dots.
			lp.setMargins(margin / 2, 0, margin / 2, 0);
			dots.addView(dot, lp);
			dotViews.add(dot);
		}
		// dots was added in init with FrameLayout LayoutParams, so this cast holds, and the
		// gravity set here replaces the centred gravity from init.
		LayoutParams dlp = (LayoutParams) dots.getLayoutParams();
		dlp.gravity = Gravity.BOTTOM | (dotGravity == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
		dlp.setMargins(margin, 0, margin, margin);
		dots.setLayoutParams(dlp);
		// A single page hides the dots even when showDots is true.
		dots.setVisibility(showDots && count > 1 ? View.VISIBLE : View.GONE);
		selectDot(0);

		// Cancels any pending tick from an earlier call before a new one may be scheduled, so
		// repeated setImages calls do not pile up timers.
		handler.removeCallbacks(playNext);
		// Before the view is attached, scheduling is left to onAttachedToWindow, which reads the
		// autoPlay value stored above.
		if (autoPlay && getWindowToken() != null) {
			handler.postDelayed(playNext, PLAY_INTERVAL);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? dotSelectedRes : dotRes);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first leaves only one pending tick when the view is attached again.
		handler.removeCallbacks(playNext);
		if (autoPlay) {
			handler.postDelayed(playNext, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop, so no tick stays queued on the handler after the view is detached.
		handler.removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}
}
