/*
 * Holds one job found near a point. It carries the company and job ids and names, job type, city,
 * head count, salary text, distance, map coordinates, a check flag and the address.
 * enterpriseInfoId, jobType, jobCity and recruitNum have setters only, so they cannot be read back
 * through this class.
 */
package com.privenia.weigong.bean;

/**
 * 附近的职位: a job near the searched point, with its distance in km.
 */
public class LocationPosition {
	private long enterpriseInfoId;
	private String enterpriseName;
	private long enterpriseJobId;
	private String jobName;
	private String jobType;
	private String jobCity;
	private int recruitNum;
	/**
	 * The salary and salaryStandard are text as received, and no arithmetic is done on them here.
	 */
	private String salary;
	private String salaryStandard;
	private double distance;
	/**
	 * The coordinates are plain doubles, latitude then longitude, the same order a Baidu LatLng
	 * takes in its constructor.
	 */
	private double baiduLatitude;
	private double baiduLongitude;
	private int checkFlag;
	private String address;

	public void setEnterpriseInfoId(long enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public long getEnterpriseJobId() {
		return enterpriseJobId;
	}

	public void setEnterpriseJobId(long enterpriseJobId) {
		this.enterpriseJobId = enterpriseJobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}

	public void setRecruitNum(int recruitNum) {
		this.recruitNum = recruitNum;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getBaiduLatitude() {
		return baiduLatitude;
	}

	public void setBaiduLatitude(double baiduLatitude) {
		this.baiduLatitude = baiduLatitude;
	}

	public double getBaiduLongitude() {
		return baiduLongitude;
	}

	public void setBaiduLongitude(double baiduLongitude) {
		this.baiduLongitude = baiduLongitude;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
