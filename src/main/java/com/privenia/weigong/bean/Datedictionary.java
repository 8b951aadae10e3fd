/*
 * Holds one data dictionary entry for the job-type filter: its id, code, parent id, name and
 * several descriptive fields. Only code, name and validate have getters; every other field is
 * write-only through its setter.
 */
package com.privenia.weigong.bean;

/**
 * 字典项 (工作类型), as the type filter lists it.
 */
public class Datedictionary {
	/**
	 * A boxed Long set from a primitive long, so it is null only until setDataDictionaryId runs.
	 */
	private Long dataDictionaryId;
	private String code;
	private String parentId;
	private String name;
	private String remarks;
	private String typeName;
	private int sts;
	private int sort;
	private String nameUrl;
	private String validate;

	public void setDataDictionaryId(long dataDictionaryId) {
		this.dataDictionaryId = dataDictionaryId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setSts(int sts) {
		this.sts = sts;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setNameUrl(String nameUrl) {
		this.nameUrl = nameUrl;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}
}
