/*
 * Full-screen viewer for a list of picture paths taken from the temp map key
 * "LOOK_OF_PICS_LISTSTRING". The pictures are shown in a ZofGalleryView through a ZofImageAdapter
 * sized to the screen. The viewer opens at the intent's "position" extra, shows "n/total" as the
 * selection changes, and toggles a bar on each tap. The delete button hands the selected position
 * to a ZHandler stored under "LOOK_PICS_DELETE_HANDLER", removes the picture from the list and
 * finishes; the close button just finishes.
 */
package z.activity.commons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zkuangjia.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class ZpiclookGpics3DActivity extends Activity {

	private ZofGalleryView gallery;
	private ZofImageAdapter adapter;
	private TextView tvTitle;
	private boolean barHidden = true;
	RelativeLayout rl=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//去掉Title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_pics_look_grallery_layout);
		//整个关闭集合
		rl=(RelativeLayout)findViewById(R.id.z_look_pics_all_relativelayout2);
		initRes();
	}

	private void initRes() {
		tvTitle = (TextView) findViewById(R.id.z_piclook_tvTitle);

		gallery = (ZofGalleryView) findViewById(R.id.z_piclook_mygallery);

		// The screen width and height are passed to the adapter so the pictures are built at the
		// display's size.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		//开始生成图像
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		//得到需要显示的集合
		@SuppressWarnings("unchecked")
		List<String> listpics=(List<String>)InitMainApplication.getTmpMap("LOOK_OF_PICS_LISTSTRING");
		
		adapter = new ZofImageAdapter(this, width, height, listpics,1,false);
		try {
			// The images are built before the adapter is set. A missing file is only logged
			// and the gallery is still shown.
			adapter.createReflectedImages();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		gallery.setAdapter(adapter);
		// Without the "position" extra, the gallery opens at the first picture.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		//显示分页
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are zero-based, so the first of 5 pictures shows "1/5".
				tvTitle.setText(String.valueOf(position + 1) + "/"
						+ adapter.getCount());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//点击控制关闭已开
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap flips the bar between VISIBLE and GONE and keeps barHidden in step with
				// it.
				if (barHidden) {
					rl.setVisibility(View.VISIBLE);
					barHidden = false;
				} else {
					rl.setVisibility(View.GONE);
					barHidden = true;
				}
			}
		});
		/**关闭点击事件***/
		Button button1 = (Button) findViewById(R.id.z_lookpics_button_close);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//退出
				ZpiclookGpics3DActivity.this.finish();
			}
		});
		/**删除点击事件***/
		Button button2 = (Button) findViewById(R.id.z_lookpics_button_delete);
		button2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PhoneUtils.alert("删除",Toast.LENGTH_SHORT);
				// The opener's delete handler (set only when deleting is allowed) learns which picture went;
				// the picture also leaves the shown list, which is the opener's own list.
				z.com.help3utils.ZHandler handler = (z.com.help3utils.ZHandler) InitMainApplication.getTmpMap("LOOK_PICS_DELETE_HANDLER");
				// Without a stored handler, the tap only shows the toast and nothing is removed.
				if (handler != null) {
					// The position is stored before the message is sent, so the opener's listener
					// can read it when it handles the message.
					InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION", gallery.getSelectedItemPosition());
					listpics.remove(gallery.getSelectedItemPosition());
					handler.sendEmptyMessage(0);
					finish();
				}
			}
		});
		/**分享**/
		Button button3 = (Button) findViewById(R.id.z_lookpics_button_share);
		button3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PhoneUtils.alert("分享",Toast.LENGTH_SHORT);
			}
		});
	}

}
