/*
 * Serializable entry for one resource level under a district: a level code, a level name, and that
 * level's count, kept as a string as set. Countrys holds two lists of these, one per resource
 * kind, filled through the setters here.
 */
package com.dravevel.android.yibin.common;

import java.io.Serializable;

/**
 * 区县下某一级别资源的统计：级别编码、级别名称与数量
 */
public class SType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count;// 数量
	private String resourcelevel;// 级别编码
	private String resourcelevelName;// 级别名称

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getResourcelevel() {
		return resourcelevel;
	}

	public void setResourcelevel(String resourcelevel) {
		this.resourcelevel = resourcelevel;
	}

	public String getResourcelevelName() {
		return resourcelevelName;
	}

	public void setResourcelevelName(String resourcelevelName) {
		this.resourcelevelName = resourcelevelName;
	}
}
