package com.privenia.weigong.bean;

/**
 * A dictionary entry (job type, work period, settlement, wage type, education, account type),
 * kept as Gson JSON in the preferences under these field names.
 */
public class HomeDictionaries {
	/**
	 * Gson keys are these field names, so renaming a field means entries stored under the old name
	 * no longer load into it.
	 */
	private long id;
	private String name;
	private String code;
	private String typeId;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
