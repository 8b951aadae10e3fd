/*
 * Holds one payment account's settings and balance: the account id, name and type, a default
 * marker, a date flag, a minimum amount, a check flag, the balance and two ids. Each field is a
 * boxed type or a String behind a plain getter and setter, so any value that was never set is
 * null.
 */
package com.privenia.weigong.bean;

/**账户管理*/

public class UserAdministration {
	/**
	 * The account id is a String, so leading zeros and letters are kept exactly as entered.
	 */
	private String accountId;
	private String accountName;
	private String accountType;
	private Integer accountDefault;
	private Integer dateFlag;
	/**
	 * minMoney is an Integer and accountBalance a Double; comparing them unboxes both, so a null
	 * on either side throws NullPointerException, and an Integer such as 50 widens to 50.0.
	 */
	private Integer minMoney;
	private Integer checkFlag;
	private Double accountBalance;
	private Long paymentAccountId;
	private Long accountTypeId;

	public Long getAccountTypeId() {
		return accountTypeId;
	}

	public void setAccountTypeId(Long accountTypeId) {
		this.accountTypeId = accountTypeId;
	}

	public Long getPaymentAccountId() {
		return paymentAccountId;
	}

	public void setPaymentAccountId(Long paymentAccountId) {
		this.paymentAccountId = paymentAccountId;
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
	public Integer getAccountDefault() {
		return accountDefault;
	}
	public void setAccountDefault(Integer accountDefault) {
		this.accountDefault = accountDefault;
	}
	public Integer getCheckFlag() {
		return checkFlag;
	}
	public void setCheckFlag(Integer checkFlag) {
		this.checkFlag = checkFlag;
	}

	public Double getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(Double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public Integer getMinMoney() {
		return minMoney;
	}
	public void setMinMoney(Integer minMoney) {
		this.minMoney = minMoney;
	}

	public Integer getDateFlag() {
		return dateFlag;
	}
	public void setDateFlag(Integer dateFlag) {
		this.dateFlag = dateFlag;
	}

}
