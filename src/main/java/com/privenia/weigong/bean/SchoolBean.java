/*
 * Holds one school suggestion, just its name, which SchoolAdapter shows.
 */
package com.privenia.weigong.bean;

/**
 * 学校
 */
public class SchoolBean {
	private String schoolName;

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
