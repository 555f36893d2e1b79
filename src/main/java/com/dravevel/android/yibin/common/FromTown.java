/*
 * Serializable record for a town: its region code and name, two resource kinds with counts kept as
 * strings, and the Countrys districts below it. Countrys in turn holds SType lists, and every
 * level implements Serializable, so a whole town tree can be serialized as one object.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城镇：名称、区域编码、两类资源的名称与数量，以及其下的区县
 */
public class FromTown implements Serializable {

	private static final long serialVersionUID = 1L;

	private String region;// 区域编码
	private String countryName;// 城镇名称
	private String name1;// 第一类资源名称
	private String count1;// 第一类资源数量
	private String name2;// 第二类资源名称
	private String count2;// 第二类资源数量
	/**
	 * Null until setCountrys is called; the getter hands out this same list, so edits through it
	 * change this town.
	 */
	private ArrayList<Countrys> countrys;// 下属区县

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getCount1() {
		return count1;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getCount2() {
		return count2;
	}

	public void setCount2(String count2) {
		this.count2 = count2;
	}

	public ArrayList<Countrys> getCountrys() {
		return countrys;
	}

	public void setCountrys(ArrayList<Countrys> countrys) {
		this.countrys = countrys;
	}
}
