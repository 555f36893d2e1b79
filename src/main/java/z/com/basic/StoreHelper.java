/*
 * Static helpers that report whether external storage is mounted and return its root path.
 */
package z.com.basic;

/**
 * 文件工具类：用于管理一些文件信息管理与文件存储操作
 * 
 */
public class StoreHelper {
	
	/***
	 * @categories 是否装载SD卡
	 * @return
	 */
	public static boolean isSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(  
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/***
	 * @categories 获取SD路径 /sdcard/
	 * @return
	 */
	public static String getSDDir() {
		if (isSDCard()) {
			return android.os.Environment.getExternalStorageDirectory().toString();
		}else {
			// Returns an empty string, not null, when storage is not mounted.
			return "";
		}
	}
	
	
}
