/*
 * Holds one education option: its dictionary id, name and code plus type name, remarks, sort and
 * status. Only the id and name have getters, and PersonAdapter reads only the name.
 */
package com.privenia.weigong.bean;

/**
 * 字典项 (学历), as the education picker lists it.
 */
public class PersonBean {
	/**
	 * A boxed Long filled from a long setter, so it stays null only until it is set.
	 */
	private Long dataDictionaryId;
	private String name;
	private String code;
	private String typeName;
	private String remarks;
	private int sort;
	private int sts;

	public Long getDataDictionaryId() {
		return dataDictionaryId;
	}

	public void setDataDictionaryId(long dataDictionaryId) {
		this.dataDictionaryId = dataDictionaryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSts(int sts) {
		this.sts = sts;
	}
}
