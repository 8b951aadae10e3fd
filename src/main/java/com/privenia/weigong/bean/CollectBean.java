/*
 * Holds one saved job from the user's favourites: the company and job ids, the company and job
 * names, the salary text with its standard, and a few int flags. Only some fields have getters
 * here. enterpriseInfoId, postFlag and deleteFlag have setters only, so they cannot be read back
 * through this class.
 */
package com.privenia.weigong.bean;

/**
 * 我的收藏: a favourite job.
 */
public class CollectBean {
	private long enterpriseInfoId;
	private long enterpriseJobId;
	private int postFlag;
	private int deleteFlag;
	private String enterpriseName;
	private String jobName;
	/**
	 * The salary and its standard are both strings, kept as received and never parsed to numbers.
	 */
	private String salary;
	private String salaryStandard;
	private int checkFlag;

	public void setEnterpriseInfoId(long enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}

	public long getEnterpriseJobId() {
		return enterpriseJobId;
	}

	public void setEnterpriseJobId(long enterpriseJobId) {
		this.enterpriseJobId = enterpriseJobId;
	}

	public void setPostFlag(int postFlag) {
		this.postFlag = postFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSalaryStandard() {
		return salaryStandard;
	}

	public void setSalaryStandard(String salaryStandard) {
		this.salaryStandard = salaryStandard;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}
}
