/*
 * Holds one order's evaluation record: the order, enterprise, person and job ids, pay and dates,
 * an overall score with three target scores and text, and the work-day pay details. Every field is
 * a boxed type or a String behind a plain getter and setter, so each starts as null and is
 * returned exactly as it was set.
 */
package com.privenia.weigong.bean;

public class EvaluateBean {
	private Long enterpriseOrderId;
	private String jobName;
	private String enterpriseName;
	/**
	 * money and daySalary are Double while salary is a String, so combining them needs a parse;
	 * Double.parseDouble throws NumberFormatException on text that is not a number.
	 */
	private Double money;
	private String orderFlag;
	/**
	 * Dates are strings stored without parsing or format checks; comparing them as strings orders
	 * them correctly only when every value uses the same fixed-width layout.
	 */
	private String startDate;
	private String stopDate;
	private String orderDate;
	private Long enterpriseInfoId;
	private Long personalInfoId;
	private Long enterpriseJobId;
	/**
	 * The overall score and the three target scores are separate fields; nothing here derives
	 * evalSum from the targets, so callers set each one.
	 */
	private Integer evalSum;
	private Integer evalTarget1;
	private Integer evalTarget2;
	private Integer evalTarget3;
	private String evalDesc;
	/**
	 * typeId is an Integer code with no allowed range enforced here.
	 */
	private Integer typeId;
	private String workDate;//工作日期
	private String salary;//薪酬
	private String salaryStandard;//薪酬标准
	/**
	 * A Double, so fractional durations such as 7.5 fit; it is null until setHours runs.
	 */
	private Double hours;//工作时长
	private Double daySalary;// 底薪（日薪）
	/**
	 * A boxed Long id; unboxing it while it is null throws NullPointerException.
	 */
	private Long personalWorkId;

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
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

	public Double getHours() {
		return hours;
	}

	public void setHours(Double hours) {
		this.hours = hours;
	}

	public Double getDaySalary() {
		return daySalary;
	}

	public void setDaySalary(Double daySalary) {
		this.daySalary = daySalary;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Long getEnterpriseOrderId() {
		return enterpriseOrderId;
	}

	public void setEnterpriseOrderId(Long enterpriseOrderId) {
		this.enterpriseOrderId = enterpriseOrderId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}
	
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStopDate() {
		return stopDate;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public Long getEnterpriseInfoId() {
		return enterpriseInfoId;
	}

	public void setEnterpriseInfoId(Long enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}

	public Long getPersonalInfoId() {
		return personalInfoId;
	}

	public void setPersonalInfoId(Long personalInfoId) {
		this.personalInfoId = personalInfoId;
	}

	public Long getEnterpriseJobId() {
		return enterpriseJobId;
	}

	public void setEnterpriseJobId(Long enterpriseJobId) {
		this.enterpriseJobId = enterpriseJobId;
	}

	public Integer getEvalSum() {
		return evalSum;
	}

	public void setEvalSum(Integer evalSum) {
		this.evalSum = evalSum;
	}

	public Integer getEvalTarget1() {
		return evalTarget1;
	}

	public void setEvalTarget1(Integer evalTarget1) {
		this.evalTarget1 = evalTarget1;
	}

	public Integer getEvalTarget2() {
		return evalTarget2;
	}

	public void setEvalTarget2(Integer evalTarget2) {
		this.evalTarget2 = evalTarget2;
	}

	public Integer getEvalTarget3() {
		return evalTarget3;
	}

	public void setEvalTarget3(Integer evalTarget3) {
		this.evalTarget3 = evalTarget3;
	}

	public String getEvalDesc() {
		return evalDesc;
	}

	public void setEvalDesc(String evalDesc) {
		this.evalDesc = evalDesc;
	}

	public Long getPersonalWorkId() {
		return personalWorkId;
	}

	public void setPersonalWorkId(Long personalWorkId) {
		this.personalWorkId = personalWorkId;
	}

}
