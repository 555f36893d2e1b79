/*
 * Callback run when the user taps the no-data or no-network tip.
 */
package z.com.systemutils;

/**
 * 点击无数据/无网络提示时的回调
 */
public interface NodataListClickfuninterface {
	void returnclick();
}
