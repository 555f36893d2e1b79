/*
 * Fetches resource counts per town for the type given in the fragment arguments and shows them as
 * town rows, each with a collapsible list of sub-areas. initView reads the type and shows a
 * loading dialog. setNetData posts the request and parses the nested JSON into FromTown, Countrys
 * and SType objects. addData then inflates one row per town through ViewHolder, and addChild fills
 * that row's sub-list. Both click listeners are inner classes that read the fragment's fields: the
 * row listener opens one town's list and closes the rest, and the sub-area listener decodes its
 * index back to a town and sub-area and opens a detail screen.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.common.Countrys;
import com.dravevel.android.yibin.common.FromTown;
import com.dravevel.android.yibin.common.IndexLinearLayout;
import com.dravevel.android.yibin.common.IndexTextView;
import com.dravevel.android.yibin.common.SType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class NewResourceFromTown1 extends Fragment {
	private LinearLayout llTowns;

	private String type;

	/**
	 * Parsed towns in server order, replaced by each successful response; the row position the
	 * listeners decode is an index into this list.
	 */
	private ArrayList<FromTown> fromTowns;
	/**
	 * These are scratch holders reused while parsing: each town, sub-area and type block gets a
	 * fresh list assigned here and then handed to its owner, so every owner keeps its own list.
	 */
	private ArrayList<Countrys> countrys;
	private ArrayList<SType> stypes01;
	private ArrayList<SType> stypes02;

	/**
	 * Sub-list containers in the same order as the town rows, so entry i belongs to town i; the
	 * row listener walks this list to toggle visibility.
	 */
	private ArrayList<IndexLinearLayout> childs = new ArrayList<IndexLinearLayout>();

	/**
	 * Number of town rows built by addData; the row listener loops over this many entries of
	 * childs.
	 */
	private int parentsize;
	/**
	 * Last clicked index, written by both listeners; for a sub-area row it holds the encoded
	 * town*1000+item value.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root's layout_* attributes are not applied; the fragment
		// container sizes the view instead.
		View view = inflater.inflate(R.layout.from_town, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}

	private void initView(View view) {

		// getArguments must carry a "type" string; it is sent as typeid and later forwarded to the
		// detail screen.
		type = getArguments().getString("type");

		llTowns = (LinearLayout) view.findViewById(R.id.ll_from_town);
		// The dialog is closed at the start of the success callback, before any parsing.
		PhoneUtils.getLoading(getActivity(), 0, null, true).show();

		setNetData();
	}

	private void setNetData() {
		// 接口参数，网址，请求方式。
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid", type);

		new AsynPost(InitMainApplication.getValbyKey("serverpath")
				+ "app/tongji2/resoureListByCountry.do", paramsmap, 1L,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						try {
							JSONObject obj = new JSONObject(result);
							if (obj != null) {
								// getJSONArray throws when "rows" is absent; that goes to the
								// catch below and leaves llTowns empty.
								JSONArray array = obj.getJSONArray("rows");// 数据封装rows中
								if (array != null) {
									fromTowns = new ArrayList<FromTown>();
									for (int i = 0, size = array.length(); i < size; i++) {
										// Null entries are skipped, so town positions count only
										// the entries that were kept.
										if (HelpUtils.isnotNull(array.get(i))) {
											JSONObject typeobj = array
													.getJSONObject(i);
											FromTown fromTown = new FromTown();
											fromTown.setRegion(typeobj
													.getString("region"));// 城镇的区域信息
											fromTown.setCountryName(typeobj
													.getString("countryName"));
											fromTown.setCount1(typeobj
													.getString("count1"));
											fromTown.setCount2(typeobj
													.getString("count2"));
											fromTown.setName1(typeobj
													.getString("count1Name"));
											fromTown.setName2(typeobj
													.getString("count2Name"));

											// JSONObject.get throws when the key is absent, so
											// every town needs a "countrys" key or parsing stops
											// for the whole response.
											if (HelpUtils.isnotNull(typeobj
													.get("countrys"))) {
												JSONArray countryArray = typeobj
														.getJSONArray("countrys");
												countrys = new ArrayList<Countrys>();
												for (int j = 0, countrysize = countryArray
														.length(); j < countrysize; j++) {
													if (HelpUtils
															.isnotNull(countryArray
																	.get(j))) {
														JSONObject countryObj = countryArray
																.getJSONObject(j);
														Countrys country = new Countrys();
														country.setRegion(countryObj
																.getString("region"));
														country.setCountryName(countryObj
																.getString("countryName"));
														country.setCount1(countryObj
																.getString("count1"));
														country.setCount2(countryObj
																.getString("count2"));

														if (HelpUtils
																.isnotNull(countryObj
																		.get("type"))) {
															JSONArray typeArray = countryObj
																	.getJSONArray("type");
															// Only the first element of "type" is read, and an
															// empty array throws here. Its type_01 and type_02
															// objects overwrite the count1/count2 read above and
															// supply the two labels.
															JSONObject stypeobj = typeArray
																	.getJSONObject(0);
															JSONObject type01obj = stypeobj
																	.getJSONObject("type_01");
															country.setCount1(type01obj
																	.getString("count"));
															country.setName1(type01obj
																	.getString("name"));
															// The per-level breakdown read here becomes the
															// Category labels when this sub-area is tapped.
															if (HelpUtils
																	.isnotNull(type01obj
																			.get("stype"))) {
																JSONArray stype01Array = type01obj
																		.getJSONArray("stype");
																stypes01 = new ArrayList<SType>();
																for (int stypeIndex = 0, stype01 = stype01Array
																		.length(); stypeIndex < stype01; stypeIndex++) {
																	if (HelpUtils
																			.isnotNull(stype01Array
																					.get(stypeIndex))) {
																		JSONObject stype01Obj = stype01Array
																				.getJSONObject(stypeIndex);
																		SType stype = new SType();
																		stype.setCount(stype01Obj
																				.getString("count"));
																		stype.setResourcelevelName(stype01Obj
																				.getString("resourcelevelName"));
																		stype.setResourcelevel(stype01Obj
																				.getString("resourcelevel"));
																		stypes01.add(stype);
																	}
																}
																country.setStypes01(stypes01);
															}

															JSONObject type02obj = stypeobj
																	.getJSONObject("type_02");
															country.setCount2(type02obj
																	.getString("count"));
															country.setName2(type02obj
																	.getString("name"));
															if (HelpUtils
																	.isnotNull(type02obj
																			.get("stype"))) {
																JSONArray stype02Array = type02obj
																		.getJSONArray("stype");
																stypes02 = new ArrayList<SType>();
																for (int stypeIndex = 0, stype02 = stype02Array
																		.length(); stypeIndex < stype02; stypeIndex++) {
																	if (HelpUtils
																			.isnotNull(stype02Array
																					.get(stypeIndex))) {
																		JSONObject stype02Obj = stype02Array
																				.getJSONObject(stypeIndex);
																		SType stype = new SType();
																		stype.setCount(stype02Obj
																				.getString("count"));
																		stype.setResourcelevelName(stype02Obj
																				.getString("resourcelevelName"));
																		stype.setResourcelevel(stype02Obj
																				.getString("resourcelevel"));
																		stypes02.add(stype);
																	}
																}
																country.setStypes02(stypes02);
															}
														}
														countrys.add(country);
													}
												}
												fromTown.setCountrys(countrys);
											}
											fromTowns.add(fromTown);
										}
									}
								}
							}
							// Builds the rows once parsing has finished; an exception anywhere
							// above skips this call, so nothing is drawn.
							addData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}

	private void addData() {
		if (fromTowns == null || fromTowns.size() < 1) {
			return;
		}

		// A recreated view loads again; the lists of the old view go.
		childs.clear();
		parentsize = fromTowns.size();
		for (int i = 0; i < parentsize; i++) {
			View parentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_fragment_town_new, null);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each town row gets a 15 px gap below it.
			parames.setMargins(0, 0, 0, 15);
			ViewHolder holder = new ViewHolder(parentView);

			FromTown fromTown = fromTowns.get(i);
			holder.tvTownName.setText(fromTown.getCountryName());

			holder.tvNameOne.setText(fromTown.getName1() + "：");
			holder.tvNameTwo.setText(fromTown.getName2() + "：");
			String numOne = fromTown.getCount1();
			// Left-pads short counts so they line up: "7" becomes four spaces plus "7", "42"
			// becomes two spaces plus "42", and three or more characters stay as they are.
			holder.tvNumOne.setText(numOne.length() == 1 ? "    " + numOne
					: numOne.length() == 2 ? "  " + numOne : numOne);
			String numTwo = fromTown.getCount2();
			holder.tvNumTwo.setText(numTwo.length() == 1 ? "    " + numTwo
					: numTwo.length() == 2 ? "  " + numTwo : numTwo);

			// The row and its sub-list both get index i, and the row listener matches them by that
			// value.
			addChild(i, holder.llChild, fromTown);
			holder.illParent.setIndex(i);
			holder.llChild.setIndex(i);
			holder.illParent.setOnClickListener(onclickListener);
			llTowns.addView(parentView, parames);
		}
	}

	private void addChild(int position, IndexLinearLayout llChild,
			FromTown fromTown) {
		if (fromTown == null) {
			return;
		}
		ArrayList<Countrys> countrys = fromTown.getCountrys();
		for (int i = 0, size = countrys.size(); i < size; i++) {
			Countrys country = countrys.get(i);
			IndexTextView tv = (IndexTextView) LayoutInflater.from(
					getActivity()).inflate(R.layout.only_textview, null);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// For example, "A（x：3；y：5）", built with full-width brackets and separators.
			String str = country.getCountryName() + "（" + country.getName1()
					+ "：" + country.getCount1() + "；" + country.getName2()
					+ "：" + country.getCount2() + "）";
			tv.setText(str);
			tv.setOnClickListener(tvOnClickListener);
			tv.setValue(country.getRegion() + "&" + country.getCountryName());
			// 编码父项位置与子项序号，点击时再拆分
			tv.setIndex(position * 1000 + i);
			llChild.addView(tv, parames);

			// Only the first town's list starts open. The call sits inside the loop, so a town
			// with no sub-areas leaves its empty list visible.
			if (position != 0) {
				llChild.setVisibility(View.GONE);
			}
		}
		// Added once per town, keeping childs aligned with the town positions.
		childs.add(llChild);
	}

	/**
	 * Looks up a row's views once so addData can fill them; the holder is not kept after the row
	 * is built.
	 */
	static class ViewHolder {
		TextView tvTownName;

		TextView tvNameOne;
		TextView tvNameTwo;
		TextView tvNumOne;
		TextView tvNumTwo;

		IndexLinearLayout llChild;
		IndexLinearLayout illParent;

		public ViewHolder(View v) {
			tvTownName = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_name_new);

			tvNameOne = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nameone_new);
			tvNameTwo = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nametwo_new);
			tvNumOne = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_numone_new);
			tvNumTwo = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_numtwo_new);

			llChild = (IndexLinearLayout) v
					.findViewById(R.id.ll_item_fragment_town_new);
			illParent = (IndexLinearLayout) v
					.findViewById(R.id.ill_item_fragment_town_parent);
		}
	}

	/**
	 * Handles taps on town rows; a single instance serves every row and tells them apart by the
	 * row's index.
	 */
	class IOnClickListener implements View.OnClickListener {

		private IOnClickListener instance = null;

		private IOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null) {
				instance = new IOnClickListener();
			}
			return instance;
		}

		@Override
		public void onClick(View v) {
			// The cast assumes the listener is only attached to IndexLinearLayout rows.
			index = ((IndexLinearLayout) v).getIndex();

			switch (v.getId()) {
			case R.id.ill_item_fragment_town_parent:
				Log.e(index + "");
				// Shows the sub-list whose index matches and hides all the others, so at most one
				// town is open; tapping an open town leaves it open.
				for (int i = 0; i < parentsize; i++) {
					if (index == childs.get(i).getIndex()) {
						childs.get(i).setVisibility(View.VISIBLE);
					} else {
						childs.get(i).setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles taps on sub-area lines; a single instance serves them all and tells them apart
	 * through the encoded index.
	 */
	class ITVOnClickListener implements View.OnClickListener {

		private IOnClickListener instance = null;

		private ITVOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null) {
				instance = new IOnClickListener();
			}
			return instance;
		}

		@Override
		public void onClick(View v) {
			index = ((IndexTextView) v).getIndex();

			// For example, 2005 gives position 2 and childNum 5.
			int position = index / 1000;
			int childNum = index % 1000;
			if (fromTowns != null) {
				FromTown currentTown = fromTowns.get(position);
				if (currentTown != null) {
					Log.e(index + "");
					ArrayList<Category> categorys = new ArrayList<Category>();
					ArrayList<SType> types = new ArrayList<SType>();
					// Types from both categories are joined, with type_01 first, to form the label
					// list.
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes01());
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes02());

					for (int i = 0, typeSize = types.size(); i < typeSize; i++) {
						SType sType = types.get(i);
						Category category = new Category();
						category.setCode(sType.getResourcelevel());
						category.setName(sType.getResourcelevelName());
						// Integer.parseInt throws NumberFormatException on a count that is not a
						// whole number, and nothing here catches it.
						category.setCount(Integer.parseInt(sType.getCount()));
						categorys.add(category);
					}

					Bundle bundle = new Bundle();
					// The id is left empty; the detail screen gets the sub-area's name and region
					// instead.
					bundle.putString("id", "");
					bundle.putString("name", currentTown.getCountrys()
							.get(childNum).getCountryName());
					bundle.putString("type", type);
					bundle.putString("region", currentTown.getCountrys()
							.get(childNum).getRegion());
					bundle.putSerializable("labels", categorys);
					PhoneUtils.hrefActivity(getActivity(),
							new Resource_detailtypes_Activity(), bundle, 0);
					return;
				}
			}
			// Reached when fromTowns or the town is null.
			ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
		}
	}

	/**
	 * Created once per fragment during field initialisation; as inner classes, both listeners read
	 * this fragment's index, childs, fromTowns and type.
	 */
	private IOnClickListener onclickListener = new IOnClickListener();
	private ITVOnClickListener tvOnClickListener = new ITVOnClickListener();
}
