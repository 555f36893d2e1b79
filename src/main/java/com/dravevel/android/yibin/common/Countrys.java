/*
 * Serializable record for one district under a town: its region code and name, the names and
 * counts of two resource kinds, and a per-level breakdown of each kind as SType lists. Counts are
 * kept as strings exactly as set, with no numeric parsing in this class.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城镇下的区县：名称、区域编码，以及两类资源的名称、数量和各级别统计
 */
public class Countrys implements Serializable {

	/**
	 * A fixed version id keeps serialized objects readable while the field set stays unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String region;// 区域编码
	private String countryName;// 区县名称
	private String name1;// 第一类资源名称
	private String count1;// 第一类资源数量
	private String name2;// 第二类资源名称
	private String count2;// 第二类资源数量
	/**
	 * Null until setStypes01 is called; the getter returns this same list object, so changes made
	 * through it affect this record.
	 */
	private ArrayList<SType> stypes01;// 第一类资源的级别统计
	private ArrayList<SType> stypes02;// 第二类资源的级别统计

	public String getRegion() {
		return region;
	}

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

	public ArrayList<SType> getStypes01() {
		return stypes01;
	}

	public void setStypes01(ArrayList<SType> stypes01) {
		this.stypes01 = stypes01;
	}

	public ArrayList<SType> getStypes02() {
		return stypes02;
	}

	public void setStypes02(ArrayList<SType> stypes02) {
		this.stypes02 = stypes02;
	}
}
