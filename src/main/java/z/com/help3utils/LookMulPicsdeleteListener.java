/*
 * Callback for a picture deleted while viewing pictures.
 */
package z.com.help3utils;

/**
 * 看图时删除了一张图片后的回调
 */
public interface LookMulPicsdeleteListener {
	void lookdeleteMulpicsuccess();
}
