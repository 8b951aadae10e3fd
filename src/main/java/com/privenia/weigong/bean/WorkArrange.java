/*
 * Holds one work shift: a work id, the job and company names, the date, the start and stop times,
 * a contact name and mobile number, and a check flag. Every field has both a getter and a setter.
 */
package com.privenia.weigong.bean;

/**
 * 工作安排: one shift of a job, with its contact.
 */
public class WorkArrange {
	/**
	 * personalWorkId is an int, unlike the long ids of the other beans, so an id above
	 * Integer.MAX_VALUE would not fit.
	 */
	private int personalWorkId;
	private String jobName;
	/**
	 * The date and times are kept as unparsed strings, so no format or time zone is checked here.
	 */
	private String workDate;
	private String enterpriseName;
	private String startTime;
	private String stopTime;
	private String contactName;
	private String contactMobile;
	private int checkFlag;

	public int getPersonalWorkId() {
		return personalWorkId;
	}

	public void setPersonalWorkId(int personalWorkId) {
		this.personalWorkId = personalWorkId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}
}
