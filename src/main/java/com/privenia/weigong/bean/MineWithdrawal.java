/*
 * Holds one withdrawal entry: the amount, application time, target account details, a result code,
 * processing time, a remark, an obj marker and the record id. All fields are boxed types or
 * Strings behind plain getters and setters, so each is null until it is set.
 */
package com.privenia.weigong.bean;

public class MineWithdrawal {
	/**
	 * The amount is a String here, so arithmetic needs a parse: Double.valueOf("12.50") gives
	 * 12.5, and non-numeric text throws NumberFormatException.
	 */
	private String cachMoney;//提现金额
	private String applyDate;//申请时间
	private String accountType;//账户类型
	private String accountName;//账户名称
	private String accountId;//账号
	/**
	 * The result is an Integer code with no allowed values enforced here; unboxing a null result
	 * into int throws NullPointerException.
	 */
	private Integer cashResults;//提现结果
	private String cashDate;//提现时间
	private String cashContent;//提现备注
	private Integer obj;//标示前进后退
	private Long cashRecordId;
	
	public Long getCashRecordId() {
		return cashRecordId;
	}

	public void setCashRecordId(Long cashRecordId) {
		this.cashRecordId = cashRecordId;
	}

	public String getCachMoney() {
		return cachMoney;
	}

	public void setCachMoney(String cachMoney) {
		this.cachMoney = cachMoney;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public Integer getCashResults() {
		return cashResults;
	}

	public void setCashResults(Integer cashResults) {
		this.cashResults = cashResults;
	}

	public String getCashDate() {
		return cashDate;
	}

	public void setCashDate(String cashDate) {
		this.cashDate = cashDate;
	}

	public String getCashContent() {
		return cashContent;
	}

	public void setCashContent(String cashContent) {
		this.cashContent = cashContent;
	}

	public Integer getObj() {
		return obj;
	}

	public void setObj(Integer obj) {
		this.obj = obj;
	}

}
