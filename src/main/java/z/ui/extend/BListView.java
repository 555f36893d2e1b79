package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zkuangjia.R;

/**
 * 下拉刷新、加载更多的ListView。
 * 列表顶部有一个下拉刷新头(位置0)，底部有一个加载更多的脚：下拉松开后调用onRefresh；
 * 点击脚调用onLoadMore；滑到底部(脚可见)时调用onLoadMoreAuto。
 * 数据回来后调用onRefreshComplete()、onLoadMoreComplete(是否已全部加载)。
 */
public class BListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部移动距离的比例 */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ImageView ivArrow;
	private ProgressBar pbHead;
	private TextView tvTips;
	private TextView tvLastUpdated;
	private int headContentHeight;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private View footView;
	private TextView tvLoadMore;
	private View loadingLayout;

	private int state = DONE;
	/** 这次触摸是否从列表顶部开始记录下拉 */
	private boolean isRecored;
	private int startY;

	private boolean loadingMore;
	private boolean loadOver;
	private String loadOverText = "已全部加载完毕";

	/** 页面是否另外加了自己的头部(如搜索框) */
	private boolean headViewFlag;

	private OnRefreshLoadingMoreListener listener;

	/**
	 * 列表页面实现的回调，也是列表行的点击监听(onItemClick的position含头部)
	 */
	public interface OnRefreshLoadingMoreListener extends AdapterView.OnItemClickListener {
		/** 下拉松开后刷新 */
		void onRefresh();

		/** 点击底部加载更多 */
		void onLoadMore();

		/** 滑到底部，底部可见时调用 */
		void onLoadMoreAuto(AbsListView view);

		/** 设置头部的刷新时间文字 */
		void setRefresh(TextView tv);

		/** 滚动停止时，可见数据的第一行、最后一行(从0开始，不含头部) */
		void onsetPics(int tagposition, int itmeposition);
	}

	public BListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.z_head, this, false);
		ivArrow = (ImageView) headView.findViewById(R.id.z_head_arrowImageView);
		pbHead = (ProgressBar) headView.findViewById(R.id.z_head_progressBar);
		tvTips = (TextView) headView.findViewById(R.id.z_head_tipsTextView);
		tvLastUpdated = (TextView) headView.findViewById(R.id.z_head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.z_footer, this, false);
		tvLoadMore = (TextView) footView.findViewById(R.id.z_load_more_tv);
		loadingLayout = footView.findViewById(R.id.z_loading_layout);
		tvLoadMore.setText("点击加载更多");
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null && !loadingMore && !loadOver) {
					setonautoLoadMoreLoading();
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		setOnScrollListener(this);
	}

	/** 设置回调，同时作为行的点击监听 */
	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
		setOnItemClickListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (isRecored && state != REFRESHING) {
					int pull = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (pull <= 0) {
							changeState(DONE);
						} else if (pull < headContentHeight) {
							changeState(PULL_TO_REFRESH);
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pull <= 0) {
							changeState(DONE);
						} else if (pull >= headContentHeight) {
							changeState(RELEASE_TO_REFRESH);
						}
					} else if (state == DONE && pull > 0) {
						changeState(PULL_TO_REFRESH);
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					changeState(DONE);
				} else if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					listener.onRefresh();
				}
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 切换头部状态并更新头部的显示 */
	private void changeState(int newState) {
		int oldState = state;
		state = newState;
		switch (newState) {
		case RELEASE_TO_REFRESH:
			ivArrow.setVisibility(View.VISIBLE);
			pbHead.setVisibility(View.GONE);
			ivArrow.clearAnimation();
			ivArrow.startAnimation(animation);
			tvTips.setText(R.string.release_to_refresh);
			break;
		case PULL_TO_REFRESH:
			ivArrow.setVisibility(View.VISIBLE);
			pbHead.setVisibility(View.GONE);
			ivArrow.clearAnimation();
			if (oldState == RELEASE_TO_REFRESH) {
				ivArrow.startAnimation(reverseAnimation);
			}
			tvTips.setText(R.string.pull_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			pbHead.setVisibility(View.VISIBLE);
			tvTips.setText(R.string.refreshing);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.VISIBLE);
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh);
			break;
		}
	}

	/**
	 * 刷新完成：收起头部，并由页面设置刷新时间
	 */
	public void onRefreshComplete() {
		changeState(DONE);
		if (listener != null) {
			listener.setRefresh(tvLastUpdated);
		}
	}

	/**
	 * 底部显示"正在加载"
	 */
	public void setonautoLoadMoreLoading() {
		loadingMore = true;
		tvLoadMore.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载更多完成
	 *
	 * @param isLoadOver true表示已加载全部数据，底部显示setLoadOverText的文字
	 */
	public void onLoadMoreComplete(boolean isLoadOver) {
		loadingMore = false;
		loadOver = isLoadOver;
		loadingLayout.setVisibility(View.GONE);
		tvLoadMore.setVisibility(View.VISIBLE);
		tvLoadMore.setText(isLoadOver ? loadOverText : "点击加载更多");
	}

	/** 全部加载完毕时底部显示的文字 */
	public void setLoadOverText(String text) {
		loadOverText = text;
		if (loadOver) {
			tvLoadMore.setText(text);
		}
	}

	public boolean isHeadView() {
		return headViewFlag;
	}

	/** 页面加了自己的头部时设为true(页面据此计算底部的位置) */
	public void setHeadView(boolean headView) {
		this.headViewFlag = headView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when there are data rows, the foot is on screen and nothing is loading.
		if (listener != null && !loadingMore && !loadOver && state != REFRESHING
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			listener.onLoadMoreAuto(view);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			listener.onsetPics(Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount()),
					getLastVisiblePosition() - getHeaderViewsCount());
		}
	}
}
