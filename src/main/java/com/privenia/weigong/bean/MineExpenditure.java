/*
 * Holds one account entry: the owner id, the entry name, the date as text, the balance after the
 * entry and the amount. The amount is a String while the balance is a double, so the two have
 * different types. personalId has a setter only.
 */
package com.privenia.weigong.bean;

/**
 * 收支明细: one entry of the account, its signed amount and the balance after it.
 */
public class MineExpenditure {
	private long personalId;
	private String accountName;
	private String accountDate;
	private double accountBalance;
	private String accountMoney;

	public void setPersonalId(long personalId) {
		this.personalId = personalId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(String accountDate) {
		this.accountDate = accountDate;
	}

	public double getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}
}
