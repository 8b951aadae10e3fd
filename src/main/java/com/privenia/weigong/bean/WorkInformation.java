/*
 * Holds one job-listing entry: enterprise and job ids and names, job type, city, pay cycle,
 * recruit count and two salary texts, each behind a plain getter/setter pair with no checks or
 * derived values.
 */
package com.privenia.weigong.bean;

/**
 * 描述：获取工作信息列表
 */
public class WorkInformation {
	private String salary;
	/**
	 * Primitive int, so it reads as 0 until set, while the boxed ids and recruitNum stay null
	 * until a setter is called.
	 */
	private int checkFlag;
	private Long enterpriseInfoId;
	private String enterpriseName;
	private Long enterpriseJobId;
	private String jobName;
	private String jobType;
	private String jobCity;
	/**
	 * The pay cycle id is held as text, not as a number like the other ids.
	 */
	private String payCycleId;
	private Integer recruitNum;
	private String salaryStandard;
	
	
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public int getCheckFlag() {
		return checkFlag;
	}
	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}
	public Long getEnterpriseInfoId() {
		return enterpriseInfoId;
	}
	public void setEnterpriseInfoId(Long enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public Long getEnterpriseJobId() {
		return enterpriseJobId;
	}
	public void setEnterpriseJobId(Long enterpriseJobId) {
		this.enterpriseJobId = enterpriseJobId;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getJobType() {
		return jobType;
	}
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	public String getJobCity() {
		return jobCity;
	}
	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}
	public Integer getRecruitNum() {
		return recruitNum;
	}
	public void setRecruitNum(Integer recruitNum) {
		this.recruitNum = recruitNum;
	}
	public String getSalaryStandard() {
		return salaryStandard;
	}
	public void setSalaryStandard(String salaryStandard) {
		this.salaryStandard = salaryStandard;
	}
	public String getPayCycleId() {
		return payCycleId;
	}
	public void setPayCycleId(String payCycleId) {
		this.payCycleId = payCycleId;
	}
	
	
	
}
