/*
 * Checks form input before submitting: it returns false and shows a toast for the first required
 * row whose value is null or blank.
 */
package z.com.systemutils;

import z.com.basic.ShowToast;

/**
 * 提交前的数据检查
 */
public class Checkdatas {

	/**
	 * 逐行检查 {标记, 值, 提示}：标记为 "1" 的行值不能为空，为空时提示该行的信息并返回 false
	 */
	public static boolean checkAll(String[][] rows) {
		for (String[] row : rows) {
			if ("1".equals(row[0]) && (row[1] == null || row[1].trim().equals(""))) {
				ShowToast.showText(row[2]);
				return false;
			}
		}
		return true;
	}
}
