/*
 * Shows a paged, pull-to-refresh list of scenic areas for one resource type, and opens a detail
 * screen for a tapped area. initView reads the type argument and asks for page 1. setNetData posts
 * each page request, and checkRequestData turns the first load's status replies "2" and "3" into
 * retry panels. The success callback flattens each JSON row into a map, and setDataForListview
 * then binds or appends the maps. The fields page, IS_LOAD_OVER, adapter and listItem are shared
 * by these steps, and onItemClick parses the types string built during loading back into Category
 * labels.
 */
package com.dravevel.android.yibin.resource;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

/**
  * @description 资源 -- 按景区
  */
@SuppressLint("ResourceAsColor") public class ResourceFromScenic extends Fragment implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
    private BListView listview = null;
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Next page to request; setDataForListview adds one after each reply it shows, and onRefresh
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply with fewer rows than this marks the list as fully
     * loaded.
     */
    private int pageSize = 10;
    private ImageView ivToTop = null;

    private RelativeLayout rl;// 无网络 无数据
    private boolean IS_LOAD_OVER = false;// 是否加载完毕
    /**
     * Read from the fragment arguments, sent as typeid, and copied into every row map.
     */
    private String type;// 类型
    private FromScenicAdapter adapter = null;

    private FrameLayout flToTop;

    /**
     * Rebuilt on each item click from the tapped row's types string.
     */
    private ArrayList<Category> categorys;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideinfo_activity, null);
        return view;
    }

    /**
     * Setup waits until the view exists, so the findViewById calls in initView can reach the
     * inflated layout.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    private void initView(View view, Bundle savedInstanceState) {

        Bundle data = getArguments();
        // The fragment must be created with an arguments Bundle holding a "type" entry.
        type = data.getString("type");

        // 控件的初始化
        listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
        listview.setOnRefreshListener(this);
        listview.setDivider(getActivity().getResources().getDrawable(R.drawable.gray_listbg));
        listview.setDividerHeight(10);
        rl = (RelativeLayout) view.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
        flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
        ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
        ivToTop.setOnClickListener(this);

        // 网络加载数据
        PhoneUtils.getLoading(getActivity(), 0, null, true).show();
        // 第一次刷新
        setNetData(page);
    }

    /** 网络请求数据 * */
    private void setNetData(final int nowpage) {
        // The params carry the type as typeid plus page and rows for paging; the reply arrives in
        // the success callback below.
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("typeid", type);
        paramsmap.put("page", nowpage + "");
        paramsmap.put("rows", pageSize + "");
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/tongji2/resoureListByScenery.do", paramsmap, 1L, new CompleteFuncData() {
            @Override public void success(String result) {
                Log.e(result);
                // The loading dialog is closed on every reply, before any check.
                PhoneUtils.closeLoading();
                // On a first load, checkRequestData turns the replies "2" and "3" into a panel and
                // returns false, so nothing is parsed.
                boolean checkRequestData = checkRequestData(result);
                try {
                    if (checkRequestData) {
                        ArrayList<HashMap<String, Object>> listvaluesnet = new ArrayList<HashMap<String, Object>>();
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            // getJSONArray throws JSONException when rows is missing, and the
                            // catch below handles it.
                            JSONArray array = obj.getJSONArray("rows");
                            if (array != null) {
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();

                                    JSONObject typeobj = array.getJSONObject(i);

                                    map.put("type", type);
                                    map.put("id", typeobj.get("id"));
                                    map.put("logosmall", typeobj.get("logosmall"));
                                    map.put("name", typeobj.get("name"));
                                    map.put("longitude", typeobj.get("longitude"));
                                    map.put("latitude", typeobj.get("latitude"));
                                    map.put("exponent", typeobj.get("exponent"));
                                    map.put("resourcelevel", typeobj.get("resourcelevel"));
                                    map.put("maxbearing", typeobj.get("maxbearing"));
                                    // Rows whose type is an empty string skip label parsing and
                                    // carry no types, names or counts.
                                    if (!"".equals(typeobj.get("type"))) {
                                        JSONArray stype = typeobj.getJSONArray("type");
                                        // Only the first element of the type array is read, and it
                                        // must hold both a type_01 and a type_02 object.
                                        JSONObject stypeobj = stype.getJSONObject(0);
                                        JSONObject type01obj = stypeobj.getJSONObject("type_01");
                                        // types collects code-name pairs joined by $, with &
                                        // between the type_01 and type_02 groups. For example,
                                        // type_01 stype [(1,A),(2,B)] and type_02 stype [(3,C)]
                                        // build 1-A$2-B$, then 1-A$2-B&, then 1-A$2-B&3-C$, and
                                        // the final trim gives 1-A$2-B&3-C.
                                        String types = new String();
                                        String names = new String();
                                        String counts = new String();
                                        names = type01obj.getString("name");
                                        counts = type01obj.getString("count");

                                        JSONArray stypeArray1 = type01obj.getJSONArray("stype");
                                        if (stypeArray1 != null) {
                                            if (stypeArray1.length() >= 1) {
                                                int stypesize = stypeArray1.length();
                                                for (int j = 0; j < stypesize; j++) {
                                                    JSONObject stypeobj_01 = stypeArray1.getJSONObject(j);
                                                    types += stypeobj_01.get("resourcelevel") + "-" + stypeobj_01.get("resourcelevelName") + "$";  // 子类
                                                }
                                                // This swaps the trailing $ for & to mark the group
                                                // boundary. It runs only when type_01 has at least
                                                // one subtype, so an empty first group leaves no &.
                                                types = types.substring(0, (types.length() - 1)) + "&";
                                            }
                                        }
                                        JSONObject type02obj = stypeobj.getJSONObject("type_02");
                                        // names and counts hold the two groups' values as
                                        // first$second; counts 0$0 means both groups are empty,
                                        // which onItemClick checks for.
                                        names += "$" + type02obj.getString("name");
                                        counts += "$" + type02obj.getString("count");

                                        JSONArray stypeArray2 = type02obj.getJSONArray("stype");
                                        if (stypeArray2 != null) {
                                            if (stypeArray2.length() >= 1) {
                                                int stypesize = stypeArray2.length();
                                                for (int j = 0; j < stypesize; j++) {
                                                    JSONObject stypeobj_02 = stypeArray2.getJSONObject(j);
                                                    types += stypeobj_02.get("resourcelevel") + "-" + stypeobj_02.get("resourcelevelName") + "$";
                                                }
                                            }
                                        }

                                        // Drops the last character. If type_02 had no subtypes,
                                        // this removes the & instead, so 1-A$2-B& becomes 1-A$2-B,
                                        // a single group.
                                        types = !"".equals(types) ? types.substring(0, (types.length() - 1)) : "";
                                        map.put("types", types);//搜索路径上所需的标签类别
                                        map.put("names", names);// 上报类型
                                        map.put("counts", counts);// 各个类型的上报资源数目
                                    }

                                    listvaluesnet.add(map);
                                }
                            }
                        }
                        // The maps go to setDataForListview, which also ends the list's refresh
                        // and load-more states.
                        setDataForListview(listvaluesnet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure drops the whole page and leaves page unchanged; the list's
                    // refresh and load-more states are only ended so the request can be tried
                    // again.
                    listview.onRefreshComplete();
                    listview.onLoadMoreComplete(IS_LOAD_OVER);
                }
            }
        }).execute();
    }

    /**
      * 列表数据加载
      */
    private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
        IS_LOAD_OVER = false;
        // With pageSize 10, a reply of 7 rows sets IS_LOAD_OVER, as does an empty reply; exactly
        // 10 rows leaves it false.
        if ((listItemData.size() == 0) || (listItemData.size() < pageSize)) {
            IS_LOAD_OVER = true;
        }

        // An empty first page shows the no-data panel, whose retry calls onRefresh. An empty later
        // page takes the else branch, appends nothing and still advances page.
        if (listItemData.size() == 0 && page == 1) {
            flToTop.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            String tipForNoData = getActivity().getResources().getString(R.string.tip_for_no_data);
            new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                @Override public void returnclick() {
                    onRefresh();
                }
            });
        } else {
            flToTop.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            // After this block the adapter is null on page 1, so a first-page refresh takes the
            // setAdapter branch below, like the first load.
            if (adapter != null && page == 1) {
                // 在程序第一次运行时，不能清使用适配器
                this.adapter.emptyItem();
                this.adapter = null;
            }
            // Only a first page binds an adapter to the list view. Later pages add to listItem.
            if (adapter == null && page == 1) {
                // The page-1 list replaces listItem and is handed to the new adapter; later pages
                // append to listItem and then notify the adapter.
                listItem = listItemData;
                adapter = new FromScenicAdapter(getActivity(), listItem);
                listview.setAdapter(adapter);
                page++;
            } else {
                listItem.addAll(listItemData);
                adapter.notifyDataSetChanged();
                page++;
            }

        }

        // listview 释放动作
        PhoneUtils.closeLoading();
        // Reached on every reply that gets this far, empty or not.
        listview.onRefreshComplete();
        listview.onLoadMoreComplete(IS_LOAD_OVER);
    }

    /**
     * Returns false only on a first load (no adapter, page 1) whose reply is exactly "2" or "3",
     * after showing the matching panel. Every other reply returns true, so a "2" or "3" on a later
     * page goes on to JSON parsing, where new JSONObject rejects it and the caller's catch ends
     * the list states.
     */
    protected boolean checkRequestData(String result) {
        try {
            if (adapter == null && page == 1) {
                // 无网络加载的内容!可以点击重试
                if (result.equals("2")) {
                    flToTop.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    String tipForNoNetwork = "暂无网络，请稍后再试";
                    new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
                        @Override public void returnclick() {
                            // 跳到网络设置界面
                            HelpUtils.skipToSetting(getActivity());
                            rl.setVisibility(View.VISIBLE);
                            String tipForNoData = "暂未获取到数据，请稍后再试";
                            new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                                @Override public void returnclick() {
                                    onRefresh();
                                }
                            });
                            PhoneUtils.closeLoading();
                        }
                    });
                    PhoneUtils.closeLoading();
                    return false;
                }

                // 点击后,获取的内容为空!
                if (result.equals("3")) {
                    flToTop.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    String tipForNoData = "暂未获取到数据，请稍后再试";
                    new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                        @Override public void returnclick() {
                            onRefresh();
                        }
                    });
                    PhoneUtils.closeLoading();
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Required by the listener interface; nothing happens here.
     */
    @Override public void onsetPics(int tagposition, int itmeposition) {

    }

    @Override public void onRefresh() {
        // Resetting page to 1 makes setDataForListview rebuild the adapter instead of appending.
        // Once an adapter exists, checkRequestData's first-load panels are skipped.
        page = 1;
        setNetData(page);
    }

    @Override public void onLoadMore() {
        // setDataForListview signals completion once the new request returns.
        setNetData(page);
    }

    @Override public void onLoadMoreAuto(AbsListView view) {
        if (adapter == null) {
            return;
        }
        int position = view.getLastVisiblePosition();
        int totalcount = adapter.getCount();
        // onItemClick subtracts one for a leading row, so data rows sit at positions 1 to
        // getCount() and getCount()+1 is the row after the last item. For example, with 10 items,
        // loading starts when position 11 becomes the last visible one.
        if (position == (totalcount + 1))
        {
            listview.setonautoLoadMoreLoading();
            setNetData(page);
        }
    }

    @Override public void setRefresh(TextView tv) {
        // Stamps the supplied text view with the current time, formatted by DateUtils.
        tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> item = null;
        if (adapter != null) {
            // Positions are offset by the leading row, so list position 1 is item 0.
            item = adapter.getItem(position - 1);// 数据下标
        }

        // Without a network, only a toast is shown and no detail screen opens.
        if (!InitMainApplication.gethaveNet(getActivity())) {
            ShowToast.showText("网络错误,无法查看详细信息");
        } else {
            if (item != null) {
                // Rows without labels have no counts, and null is not 0$0, so they reach the
                // parsing below. There item.get("types") + "" gives the string null, which yields
                // no Category and ends in the same toast.
                if (!"0$0".equals(item.get("counts"))) {//后台返回 0 的时候，会有0$0 ,排除为0 的情况，显示Toast
                    // 获取景区的标签，供上报搜索用
                    categorys = new ArrayList<Category>();
                    String types = item.get("types") + "";
                    String[] splitArray = types.split("&");
                    int size = (splitArray != null) ? (splitArray.length) : 0;
                    for (int i = 0; i < size; i++) {
                        // Each group splits on $ (escaped because split takes a regex), and each
                        // pair splits on - with limit -1, so an empty name still gives two parts.
                        // For example, 1-A$2-B&3-C gives the categories (1,A), (2,B) and (3,C).
                        String[] splitArray2 = splitArray[i].split("\\$");
                        int ssize = (splitArray2 != null) ? (splitArray2.length) : 0;
                        for (int j = 0; j < ssize; j++) {
                            Category category = new Category();
                            String[] splitArray3 = splitArray2[j].split("-", -1);
                            if (splitArray3.length > 1) {
                                category.setCode(splitArray3[0]);
                                category.setName(splitArray3[1]);
                                categorys.add(category);
                            }
                        }
                    }

                    if (categorys != null) {
                        if (categorys.size() >= 1) {
                            Bundle abundle = new Bundle();
                            abundle.putString("id", item.get("id") + "");// 所属景区的ID
                            abundle.putString("name", item.get("name")+"");//景区名字
                            abundle.putString("type", item.get("type")+"");//上报分类
                            // The label list goes into the Bundle as a Serializable, so its
                            // Category elements must be serializable for the Bundle to be written
                            // out.
                            abundle.putSerializable("labels", categorys);//标签搜索路径
                            abundle.putString("region", "");//区县的
                            PhoneUtils.hrefActivity(getActivity(), new Resource_detailtypes_Activity(), abundle, 0);
                        } else {
                            ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
                        }
                    }
                } else {
                    ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
                }
            }
        }
    }

    @Override public void onClick(View view) {
        // The to-top button jumps the list back to its first position.
        listview.setSelection(0);
    }
}
