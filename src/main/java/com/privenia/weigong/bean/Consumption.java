/*
 * Holds one withdrawal record in six private fields, each read and written through a getter and
 * setter that pass the value straight through with no checks.
 */
package com.privenia.weigong.bean;

public class Consumption {
	private Long personalCashId;// 提现记录ID
	private String cachName;// 提现账户名称
	private String cachCode;// 提现账户
	/**
	 * Boxed Double, so it is null until set; as binary floating point, 0.1 plus 0.2 reads back as
	 * 0.30000000000000004.
	 */
	private Double cachMoney;// 提现金额
	/**
	 * Kept as a string, so no date format is checked here.
	 */
	private String stopDate;// 申请时间
	private String content;// 提现内容

	public Long getPersonalCashId() {
		return personalCashId;
	}

	public void setPersonalCashId(Long personalCashId) {
		this.personalCashId = personalCashId;
	}

	public String getCachName() {
		return cachName;
	}

	public void setCachName(String cachName) {
		this.cachName = cachName;
	}

	public String getCachCode() {
		return cachCode;
	}

	public void setCachCode(String cachCode) {
		this.cachCode = cachCode;
	}

	public Double getCachMoney() {
		return cachMoney;
	}

	public void setCachMoney(Double cachMoney) {
		this.cachMoney = cachMoney;
	}

	public String getStopDate() {
		return stopDate;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
