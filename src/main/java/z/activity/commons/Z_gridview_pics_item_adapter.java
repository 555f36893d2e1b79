/*
 * Grid adapter for choosing several pictures. Each row map is either an "add" cell, drawn as a
 * square plus icon with the width stored under "GRID_VIEW_WIDTH_IS<tno>", or a picture from
 * "ItemImage", loaded from the network or from a file. The activity, the grid, the look and delete
 * switches, the completion callback, the list of pictures to view and the live adapter are all
 * read from InitMainApplication.STATICMAP by keys ending in tno, so the caller must store them
 * before the grid draws or is tapped. Tapping the last cell opens multi-picture selection. Tapping
 * any other cell opens the viewer, and when deleting is allowed a ZHandler callback removes the
 * picture, refreshes the grid and reports the remaining paths as a comma-joined string.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.zkuangjia.R;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

/**
 * 添加多张图片时使用的网格适配器
 *
 */
public class Z_gridview_pics_item_adapter extends BaseAdapter {
	private Context context;
	List<HashMap<String, Object>> listItem;
	/**
	 * tno ties this adapter to its entries in the static map, so two grids on screen at once need
	 * different values.
	 */
	private int tno;//唯一的
	public Z_gridview_pics_item_adapter(Context context,List<HashMap<String, Object>> listItem,int tno) {
		this.context = context;
		this.listItem = listItem;
		this.tno = tno;
	}

	public int getCount() {
		if(listItem!=null){
			return listItem.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获得某一位置的数据
	 */
	public Object getItem(int position) {
		return listItem.get(position);
	}

	/**
	 * 获得唯一标识
	 */
	public long getItemId(int id) {
		return id;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast unboxes the value, so the width key must be set before the first getView, or
		// this throws NullPointerException.
		int twidth = (Integer)InitMainApplication.STATICMAP.get("GRID_VIEW_WIDTH_IS"+this.tno);//图片宽度
		
		// A reused view may be the add cell hidden at the maximum count, so it is shown again first.
		holder.img.setVisibility(View.VISIBLE);
		try {
			if(HelpUtils.isnotNull(listItem.get(position).get("add"))){
				//是add原色，加好大小
				RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(twidth, twidth);
				lp.setMargins(0, 0, 0, 0);
				lp.height=twidth;
				lp.width=twidth;
				holder.img.setImageResource(R.drawable.z_addpic_focused);
				holder.img.setLayoutParams(lp);
				
				//达到最多张数时隐藏添加按钮
				if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS"))&&HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+this.tno))){
					int cansetMaxCount=(Integer)InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
					Z_gridview_pics_item_adapter zpicadapternow=(Z_gridview_pics_item_adapter)InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+this.tno);
					// The count includes the trailing add cell. For example, a maximum of 9 with
					// 10 items (9 pictures plus the add cell) hides the add button.
					if(cansetMaxCount==zpicadapternow.getCount()-1){
						holder.img.setVisibility(View.GONE);
					}
				}
			}else{
				String pathurlpic=listItem.get(position).get("ItemImage")+"";
				// Paths containing "http:" load asynchronously with the tag (position+1)*33, e.g.
				// position 2 gets 99. Other paths are decoded from file at twidth.
				if(pathurlpic.contains("http:")){//有http则网络请求
					//网络请求
					holder.img.setTag((position+1)*33);
					// The same value goes into the view tag and into the loader call, so the view
					// and the load it receives are marked with one number.
					SetImage.set2(holder.img, pathurlpic, (position+1)*33);
				}else{
					// The file is decoded to a square of twidth. A missing file throws
					// FileNotFoundException, which the catch below handles.
					Bitmap bm=HelpUtils.getBitmapbyFilePathgood(pathurlpic, twidth, twidth);
					holder.img.setImageBitmap(bm);
				}
			}
			
		} catch (FileNotFoundException e) {
			// A missing file leaves the cell empty, not showing the reused view's earlier picture.
			holder.img.setImageBitmap(null);
			e.printStackTrace();
		}
		
		
		// The click listener checks the list's size at click time, so the add cell counts as last
		// even after items were added or removed.
		final List<HashMap<String, Object>> tlist=this.listItem;
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add cell must stay at the end of the list, because only the last position
				// opens selection.
				if (position == tlist.size() - 1) {
					//是添加铵钮
					PhoneUtils.openOfselectMulpicsfunc((Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY"+Z_gridview_pics_item_adapter.this.tno),(GridView) InitMainApplication.STATICMAP.get("GRID_VIEW_SETTINGIS"+Z_gridview_pics_item_adapter.this.tno),Z_gridview_pics_item_adapter.this.tno);
				} else {
					
					// Both Boolean keys must exist for this tno; unboxing a missing value throws.
					boolean dolook=(Boolean)InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_LOOK"+Z_gridview_pics_item_adapter.this.tno);
					boolean dodelete=(Boolean)InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_DELETE"+Z_gridview_pics_item_adapter.this.tno);
					if(dolook){//是否查看
						//注册一下，如果能修改时
						ZHandler handler=new ZHandler(new LookMulPicsdeleteListener() {
							@Override
							public void lookdeleteMulpicsuccess() {
								Z_gridview_pics_item_adapter zpicadapter=null;
								//得到正在删除的P
								int deleteposition=(Integer)InitMainApplication.getTmpMap("LOOK_PICS_DELETE_OF_POSITION");
								if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+Z_gridview_pics_item_adapter.this.tno))){
									zpicadapter=(Z_gridview_pics_item_adapter)InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+Z_gridview_pics_item_adapter.this.tno);
									zpicadapter.deleteOneitem(deleteposition);
									//通知修改，
									zpicadapter.notifyDataSetChanged();
									CompleteFuncData delefunsuccess=(CompleteFuncData)InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN"+Z_gridview_pics_item_adapter.this.tno);
									
									//得到它list数据
									List<HashMap<String, Object>> listOlds=zpicadapter.getItemAll();
									//得到有多少个值
									InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", zpicadapter.getCount());//当前有多少个
									String result="";
									//把数组变成连带逗号
									for (int m = 0; m < listOlds.size()-1; m++) {
										result+=listOlds.get(m).get("ItemImage")+",";
									}
									if(HelpUtils.isnotNull(result)){result=result.substring(0, result.length()-1);}//去掉最后一个逗号
									delefunsuccess.success(result);
								}
								
							}
						});
						// The handler is passed only when deleting is allowed; otherwise the
						// viewer gets null and cannot report deletions.
						ZHandler thishandler=null;
						if(dodelete){
							thishandler=handler;
						}
						//看图代码，传递View看图
						PhoneUtils.openOfLookMulpics((Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY"+Z_gridview_pics_item_adapter.this.tno),(List<String>) InitMainApplication.STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL"+Z_gridview_pics_item_adapter.this.tno),thishandler,dodelete,true,true,4,position);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 有时是需要加载更多，可以加上这个方法
	 */
	public void addItem(List<HashMap<String, Object>> list){
		// Items are appended after every existing item, including a trailing add cell, which would
		// then no longer be last. listItem must be non-null.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}
	
	/**
	 * 设置默认的为空值
	 */
	public void emptyItem(){
		if(listItem!=null){
			listItem.clear();
		}
	}
	
	/**
	 * 取得所有数据
	 */
	public List<HashMap<String, Object>> getItemAll(){
		// This returns the live list, so a caller's changes reach the grid on its next refresh.
		return listItem;
	}
	/**
	 * 删除指定位置的图片
	 * @param position
	 */
	public void deleteOneitem(int position){
		// Later items shift down one place. An index out of range throws
		// IndexOutOfBoundsException.
		listItem.remove(position);
	}
	
	/**
	 * 避免触发onItemClick时listView重复调用getView()造成性能效率问题
	 * 把每个item取出来的控件集合放到一个静态内部类里,优化listItem
	 */
	static class ViewHolder {
		private ImageView img;//item
		private ViewHolder(View view) {
			img = (ImageView)view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		}
	}
}
