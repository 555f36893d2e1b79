/*
 * Helpers for pages: navigation, loading dialogs, toasts, dialing, preferences, list measuring,
 * viewing and picking images, and closing the app. Its static state works with
 * InitMainApplication: the page list there lets dialogContext find the top page and lets
 * clearactivity close pages, while EXITING and TASKS record the app's shutdown. Only one loading
 * dialog is tracked at a time: getLoading closes the previous one before storing the new one, and
 * closeApp closes it too. Several methods pass data to other pages through STATICMAP and TMPMAP
 * keys, and those key strings must match on both sides.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zkuangjia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.activity.commons.Z_gridview_pics_item_adapter;
import z.activity.commons.ZpiclookGpics3DActivity;
import z.com.help3utils.ZHandler;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 手机端常用操作：页面跳转、加载框、提示、拨号、本地保存、看图选图、退出程序等
 */
public class PhoneUtils {
	/** 本地保存使用的文件名 */
	private static final String SHAREPRE_NAME = "z_sharepre";
	/** 当前的加载框（同一时间只有一个） */
	private static Dialog loading;
	/** 登记过的网络任务（退出程序时清除） */
	private static List<AsynPost> TASKS = new ArrayList<AsynPost>();
	/** 程序正在退出 */
	static boolean EXITING = false;

	/**
	 * 登记程序的默认图标、无数据提示图片、主色调（标题栏颜色）和无数据提示布局
	 */
	public static void InitApplication(int defaultPic, int nodataPic, int mainColor, int nodataLayout) {
		// These values go into package-level fields of InitMainApplication. Until this runs they
		// stay 0: getDefaultofpic then falls back to the app icon, and NodataListClickfun has no
		// layout to inflate.
		InitMainApplication.defaultPic = defaultPic;
		InitMainApplication.nodataPic = nodataPic;
		InitMainApplication.mainColor = mainColor;
		InitMainApplication.nodataLayout = nodataLayout;
	}

	/**
	 * 程序启动时重置退出状态（新启动的程序还没有加载框）
	 */
	public static void exitinit() {
		// Called from InitMainApplication.onCreate, so each process starts with requests allowed,
		// no tracked dialog and no registered tasks.
		EXITING = false;
		loading = null;
		TASKS.clear();
	}

	/**
	 * 登记网络任务（保存在静态列表中，退出程序时清除）
	 */
	public static void addTasktoStatic(AsynPost task) {
		TASKS.add(task);
	}

	/**
	 * 退出程序：此后 HelpUtils.canDoning() 为 false，不再发起请求；清除登记的任务并关闭所有页面
	 */
	public static void closeApp() {
		// Set first, so HelpUtils.canDoning already returns false for any work started while the
		// pages are finishing below.
		EXITING = true;
		TASKS.clear();
		closeLoading();
		clearactivity();
	}

	/**
	 * 关闭所有打开的页面
	 */
	public static void clearactivity() {
		// Loops over a copy and clears the shared list afterwards, so finished pages leave the
		// list at once instead of when their onDestroy runs.
		List<Activity> all = new ArrayList<Activity>(InitMainApplication.allACTIVITY);
		for (Activity a : all) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		InitMainApplication.allACTIVITY.clear();
	}

	/**
	 * 关闭页面，但保留类名写在 contents 中的页面（多个类名用 # 连接）
	 */
	public static void clearactivityAllbesidescontents(String contents) {
		List<Activity> all = new ArrayList<Activity>(InitMainApplication.allACTIVITY);
		for (Activity a : all) {
			// A page stays when its fully qualified class name appears anywhere in contents. With
			// "a.Main#a.Login", pages of a.Main and a.Login stay; every other page is finished and
			// removed from allACTIVITY.
			if (!contents.contains(a.getClass().getName())) {
				if (!a.isFinishing()) {
					a.finish();
				}
				InitMainApplication.allACTIVITY.remove(a);
			}
		}
	}

	/**
	 * 页面恢复显示时，清除该页面对应的通知及其计数（通知 ID 由 HelpUtils.getSfromI 查得）
	 */
	public static void clearSocketcount(String notificationId) {
		if (!HelpUtils.isnotNull(notificationId)) {
			return;
		}
		// The numeric key is kept with an empty value instead of removed, so getSfromI no longer
		// maps any page to this id.
		InitMainApplication.STATICMAP.put(notificationId, "");
		InitMainApplication.STATICMAP.remove(notificationId + "Notify");
		InitMainApplication.STATICMAP.remove(notificationId + "Notify_of_ID_count");
		NotificationManager nm = (NotificationManager) InitMainApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notificationId must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		nm.cancel(Integer.parseInt(notificationId));
	}

	/**
	 * 跳转到 target 的页面
	 * @param requestCode 大于 0 时以 startActivityForResult 打开
	 */
	public static void hrefActivity(Activity from, Activity target, Bundle bundle, int requestCode) {
		// Only the class of target is used to build the Intent; that instance itself is never
		// started.
		Intent intent = new Intent(from, target.getClass());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A requestCode of 0 or less uses plain startActivity, so onActivityResult is not called
		// for it.
		if (requestCode > 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
	}

	public static void hrefActivity(Activity from, Activity target, int requestCode) {
		hrefActivity(from, target, null, requestCode);
	}

	/**
	 * 取得页面传递的 params 参数，没有时为空字符串
	 */
	public static String getIntentParams(Intent intent) {
		String params = intent == null ? null : intent.getStringExtra("params");
		return params == null ? "" : params;
	}

	/**
	 * 生成加载框（调用者 show），同一时间只保留一个
	 * @param activity 所在页面，为 null 时用最上面的页面
	 * @param type 0 为带文字的加载框，其它为只有转动图片的小框
	 * @param msg 提示文字，为 null 时用默认文字
	 * @param cancelable 能否用返回键取消
	 */
	public static Dialog getLoading(Activity activity, int type, String msg, boolean cancelable) {
		// Closing first keeps at most one tracked dialog: a still-showing dialog from an earlier
		// call is dismissed before the new one is built.
		closeLoading();
		Dialog dialog;
		if (type == 0) {
			dialog = new Dialog(dialogContext(activity), R.style.LondingDialog);
			dialog.setContentView(R.layout.z_loadingdialog);
			// Without msg, the text from the layout itself stays.
			if (msg != null) {
				((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
			}
			startRound(dialog.findViewById(R.id.loadingImageView));
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog = loadingWindow(activity);
		}
		// Applied after either branch, so cancelable controls both kinds. Touching outside stays
		// disabled, so only the back key can cancel.
		dialog.setCancelable(cancelable);
		loading = dialog;
		return dialog;
	}

	/**
	 * 只有转动图片的小加载框（getLoading type 1 与 HelpLoadingUtils 共用），调用者 show
	 */
	static Dialog loadingWindow(Activity activity) {
		// Does not close or record PhoneUtils.loading by itself. getLoading records the result
		// when it calls this, while HelpLoadingUtils keeps its own reference.
		Dialog dialog = new Dialog(dialogContext(activity), R.style.LondingDialog);
		dialog.setContentView(R.layout.z_loadingwindow);
		dialog.setCanceledOnTouchOutside(false);
		startRound(dialog.findViewById(R.id.z_loading_images_windeow));
		return dialog;
	}

	public static Dialog getLoading(Activity activity, int type, String msg) {
		return getLoading(activity, type, msg, true);
	}

	/**
	 * 关闭加载框
	 */
	public static void closeLoading() {
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			loading = null;
		}
	}

	private static void startRound(View v) {
		// The spinner view must exist in the inflated layout, or findViewById returns null and
		// this throws NullPointerException.
		v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.z_progress_round));
	}

	/**
	 * 对话框所在的页面：没有指定时用最上面还在运行的页面；Tab 中的页面用它的父页面
	 */
	static Context dialogContext(Activity activity) {
		Activity a = activity;
		if (a == null) {
			List<Activity> all = InitMainApplication.allACTIVITY;
			// Walks allACTIVITY from the last added entry backwards and stops at the first page
			// that is not finishing.
			for (int i = all.size() - 1; i >= 0 && a == null; i--) {
				if (!all.get(i).isFinishing()) {
					a = all.get(i);
				}
			}
		}
		// With no running page, RUNNINGContext is used instead.
		if (a == null) {
			return InitMainApplication.RUNNINGContext;
		}
		// A nested page is replaced by its outermost parent, for example child, then tab page,
		// then main page gives the main page.
		while (a.getParent() != null) {
			a = a.getParent();
		}
		return a;
	}

	/**
	 * 生成页面式对话框，内容为 layout
	 * @param title 对话框标题，为 null 时不显示标题栏
	 */
	public static OpenpageDialog getOpenpageDialog(Activity activity, int layout, String title) {
		return new OpenpageDialog(dialogContext(activity), layout, title);
	}

	/**
	 * 短提示
	 */
	public static void alert(String msg) {
		alert(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 提示
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void alert(String msg, int duration) {
		// Uses the application context, so no page is needed. Toast requires a thread with a
		// Looper, normally the main thread.
		Toast.makeText(InitMainApplication.getContext(), msg, duration).show();
	}

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void justCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 本地保存字符串
	 */
	public static void sharepreDosave(String key, String value) {
		// commit writes synchronously and blocks until the preference file is saved.
		sharepre().edit().putString(key, value).commit();
	}

	/**
	 * 读取本地保存的字符串，没有时为空字符串
	 */
	public static String sharepreDoget(String key) {
		return sharepre().getString(key, "");
	}

	private static SharedPreferences sharepre() {
		return InitMainApplication.getContext().getSharedPreferences(SHAREPRE_NAME, Context.MODE_PRIVATE);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
		// and 3 dp at 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 算出 ListView 所有行的高度之和（不含分隔线，调用者自己加上）
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Before layout the ListView's width is 0, so the window width from SysUtils is used
		// instead.
		int width = listView.getWidth() > 0 ? listView.getWidth() : SysUtils.getWindowwidth();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// An UNSPECIFIED height lets each row report its full natural height. Every row is
			// created through getView here, so the cost grows with the adapter's size.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		return total;
	}

	/**
	 * 设置图片轮播，参数见 PicsandcirclePageView.setImages
	 */
	public static void setImagesPageView(PicsandcirclePageView view, String[] urls, boolean autoPlay,
			boolean showDots, int dotRes, int dotSelectedRes, int dotWidth, int dotHeight,
			int dotMargin, int dotGravity, ViewpageLookfunClickinterface click, int key) {
		view.setImages(urls, autoPlay, showDots, dotRes, dotSelectedRes, dotWidth, dotHeight,
				dotMargin, dotGravity, click, key);
	}

	/**
	 * 交给网页显示的数据，JsMain 以 "html_" + key 读取
	 */
	public static void putDataToHtml(String key, String value) {
		// The html_ prefix keeps these entries apart from other STATICMAP keys; each value stays
		// until it is overwritten.
		InitMainApplication.STATICMAP.put("html_" + key, value);
	}

	/**
	 * 打开看图页面 ZpiclookGpics3DActivity，从 position 张开始看。
	 * 只有图片列表、position 和（candelete 时）删除通知 handler 交给看图页面；canshare、canclose、mode 不起作用
	 * @param pics 图片地址（网络地址或本地路径）
	 * @param handler 图片被删除时的通知，candelete 为 false 时不交给看图页面
	 * @param candelete 能否删除
	 * @param canshare 不起作用
	 * @param canclose 不起作用
	 * @param mode 不起作用
	 * @param position 开始显示的图片
	 */
	public static void openOfLookMulpics(Activity activity, List<String> pics, ZHandler handler,
			boolean candelete, boolean canshare, boolean canclose, int mode, int position) {
		// These two TMPMAP keys carry the list and handler to the viewer instead of the Intent.
		// When candelete is false, null is stored, replacing any handler left by an earlier call.
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", pics);
		InitMainApplication.setTmpMap("LOOK_PICS_DELETE_HANDLER", candelete ? handler : null);
		Intent intent = new Intent(activity, ZpiclookGpics3DActivity.class);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * 从手机图片中选择多张加入图片网格（加在“添加”格之前），
	 * 选完后把所有图片路径（逗号连接）交给登记的 GRID_VIEW_COMPLETEFUN
	 */
	public static void openOfselectMulpicsfunc(final Activity activity, final GridView gridView, final int tno) {
		final List<String> paths = new ArrayList<String>();
		// Queries every image on external storage, newest first by DATE_ADDED; the dialog shows
		// only file names.
		Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
		if (paths.size() == 0) {
			alert("手机中没有可选的图片");
			return;
		}
		String[] names = new String[paths.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new File(paths.get(i)).getName();
		}
		// Shared by the checkbox listener and the OK handler; every entry starts false, so no
		// image is preselected.
		final boolean[] checked = new boolean[paths.size()];
		new AlertDialog.Builder(activity).setTitle("选择图片")
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel has no handler, so closing the dialog that way adds nothing.
						addPicsToGrid(gridView, tno, paths, checked);
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressWarnings("unchecked")
	private static void addPicsToGrid(GridView gridView, int tno, List<String> paths, boolean[] checked) {
		// The grid's adapter must be a Z_gridview_pics_item_adapter whose last item is the add
		// cell.
		Z_gridview_pics_item_adapter adapter = (Z_gridview_pics_item_adapter) gridView.getAdapter();
		List<HashMap<String, Object>> items = adapter.getItemAll();
		// Optional limit on the number of pictures, not counting the add cell; null means no
		// limit.
		Object max = InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		List<String> looks = (List<String>) InitMainApplication.STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL" + tno);
		// A checked path is skipped once items.size()-1 reaches max. With max 3, two pictures
		// already present and three checked, only the first checked one is added.
		for (int i = 0; i < paths.size(); i++) {
			// 最后一格是“添加”格
			if (!checked[i] || (max != null && items.size() - 1 >= (Integer) max)) {
				continue;
			}
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", paths.get(i));
			// Inserted before the last item, so the add cell stays at the end.
			items.add(items.size() - 1, item);
			// Keeps the viewer's picture list for this grid, keyed by tno, in step with the grid.
			if (looks != null) {
				looks.add(paths.get(i));
			}
		}
		adapter.notifyDataSetChanged();
		InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", adapter.getCount());
		CompleteFuncData fun = (CompleteFuncData) InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN" + tno);
		if (fun != null) {
			String result = "";
			// Joins every picture path except the final add cell with commas, including pictures
			// added before this selection: [a, b, add] gives "a,b".
			for (int m = 0; m < items.size() - 1; m++) {
				result += (m > 0 ? "," : "") + items.get(m).get("ItemImage");
			}
			fun.success(result);
		}
	}
}
