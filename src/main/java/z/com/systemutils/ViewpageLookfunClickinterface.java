package z.com.systemutils;

/**
 * 图片轮播中点击图片的回调
 */
public interface ViewpageLookfunClickinterface {
	/**
	 * @param position 点击的是第几张图片（从 0 开始）
	 */
	void returnclick(int position);
}
