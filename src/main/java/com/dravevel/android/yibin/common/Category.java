/*
 * Serializable holder for a resource category's code, name and resource count, filled through its
 * setters.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;

/**
 * 资源分类：编码、名称与数量，随"labels"传给Resource_detailtypes_Activity
 */
public class Category implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String code;// 分类编码
	private String name;// 分类名称
	private int count;// 该分类下的资源数

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
