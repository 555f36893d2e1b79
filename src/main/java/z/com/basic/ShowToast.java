/*
 * Static helpers that show short toasts, using either a given context or the application context
 * from InitMainApplication. showError maps numeric error codes to string resources.
 */
package z.com.basic;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.example.zkuangjia.R;

import z.com.systemutils.InitMainApplication;

public class ShowToast {
    /**
     * Reloaded from the application context before each use, so it never depends on an earlier
     * call.
     */
    private static Resources mResources;

    /**
     * 吐司文字信息提示框
     *
     * @param context 上下文
     * @param str     要显示的文字
     */
    public static void showText(Context context, String str) {
        // Every overload ends here, so all toasts use LENGTH_SHORT.
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 吐司文字信息提示框,使用系统默认上下文
     *
     * @param str 要显示的文字
     */
    public static void showText(String str) {
        showText(InitMainApplication.getContext(), str);
    }

    /**
     * 吐司文字信息提示框,使用系统默认上下文，并从ID中得到字符串
     *
     * @param stringId Id of string from res/values/strings.xml
     */
    public static void showText(int stringId) {
        mResources = InitMainApplication.getContext().getResources();
        showText(mResources.getString(stringId));
    }

    /**
     * 错误信息显示
     *
     * @param errorCode 错误码
     */
    public static void showError(int errorCode) {
        mResources = InitMainApplication.getContext().getResources();
        // showError(0) and showError(10013) both show error_of_nullobj, 10012 shows
        // error_of_parse, 2 shows error_of_network and 3 shows error_of_service; any other code,
        // such as 1, shows nothing.
        switch (errorCode) {
            case 10012:
                showText(mResources.getString(R.string.error_of_parse));
                break;
            case 0:
            case 10013:
                showText(mResources.getString(R.string.error_of_nullobj));
                break;
            case 2:
                showText(mResources.getString(R.string.error_of_network));
                break;
            case 3:
                showText(mResources.getString(R.string.error_of_service));
                break;
            default:
                break;
        }
    }
}
