/*
 * Settings screen with a feedback button and a software-update button. The feedback button opens a
 * dialog page whose confirm button runs updatas(): it checks the title and content fields and, if
 * the checks pass, shows a loading indicator. The update button asks for confirmation and then
 * starts UpdateService with the app name and a download path. The path is passed through
 * InitMainApplication's temporary map. The pagedialog field is shared between the click handlers
 * and updatas().
 */
package z.activity.commons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.zkuangjia.R;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.Checkdatas;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.OpenpageDialog;
import z.com.systemutils.PhoneUtils;

public class Zsystem_Activity extends BaseActivity {
	/**
	 * Fully qualified class name, written to InitMainApplication.nowactivity on every resume.
	 */
	private String AID = "z.activity.commons.Zsystem_Activity";
	private Button buttonfankui = null;
	private Button buttonsysupdate = null;
	private static String activityname = "系统管理";
	/**
	 * Replaced on each tap of the feedback button; updatas() and the cancel handler both read
	 * whichever dialog is current, so updatas() needs a tap to have happened first.
	 */
	OpenpageDialog pagedialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zsystem_activity);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set in onResume rather than onCreate, so the value also updates when this screen returns
		// to the foreground from another activity.
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		buttonfankui = (Button) this.findViewById(R.id.z_fankui);
		buttonsysupdate = (Button) this.findViewById(R.id.z_sysupdate);

		buttonfankui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, and its confirm and cancel buttons are wired
				// again each time.
				pagedialog = PhoneUtils.getOpenpageDialog(
						Zsystem_Activity.this,
						R.layout.zsystem_activity_fankui, null);
				pagedialog.show();
				// 激活确认按钮
				Button fankuisure = (Button) pagedialog
						.findViewById(R.id.z_fankui_sure);
				fankuisure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						updatas();
					}
				});

				Button fankuicancle = (Button) pagedialog
						.findViewById(R.id.z_fankui_cancel);
				// 激活取消按钮
				fankuicancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pagedialog.cancel();
					}
				});
			}
		});

		buttonsysupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertUserDown();
			}
		});

	}

	/**
	 * 反馈信息提交
	 */
	public void updatas() {
		EditText et_title = (EditText) pagedialog
				.findViewById(R.id.z_id_fankui_title);
		EditText et_contenxt = (EditText) pagedialog
				.findViewById(R.id.z_id_fankui_context);
		// 获取数据，先提交空处理
		String title = et_title.getText().toString();
		String context = et_contenxt.getText().toString();
		// The loading dialog is shown only when Checkdatas.checkAll returns true for both rows;
		// each row pairs a field value with the message tied to it.
		if (Checkdatas.checkAll(new String[][] { { "1", title, "标题不能为空！" },
				{ "1", context, "反馈内容不能为空！" } })) {
			// 提交操作
			PhoneUtils.getLoading(Zsystem_Activity.this, 0, "提交中...", false)
					.show();
		}
	}

	/**
	 * 系统软件升级
	 */
	public void alertUserDown() {
		// The download path is stored under "uri" before the dialog appears, because the positive
		// handler reads it back from the same map later.
		InitMainApplication.setTmpMap("uri",
				"http://gdown.baidu.com/data/wisegame/d5fc9455e61cb855/QQyinle_155.apk");
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级")
				.setMessage("发现新版本,建议立即更新使用...")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {// 设置确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 即刻下载更新
								Intent updateIntent = new Intent(
										Zsystem_Activity.this,
										UpdateService.class);
								// UpdateService receives the project name under "app_name" and the
								// download path under "updatepath".
								updateIntent.putExtra("app_name",
										InitMainApplication  .getValbyKey("projectnamec"));

								String uri = InitMainApplication.getTmpMap(
										"uri").toString();
								System.out.println(uri);
								updateIntent.putExtra("updatepath", uri);
								startService(updateIntent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {// 设置取消按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alert.create().show();// 最后显示对话框;
	}

	private final class Onclickaction implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
}
