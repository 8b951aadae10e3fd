package com.privenia.weigong.bean;

/**
 * 提现账户: the account number shown and the id sent with a withdrawal.
 */
public class ApplyWithdrawal {
	private String accountName;
	/**
	 * This is a Long, so it stays null until set, and unboxing it then throws.
	 */
	private Long paymentAccountId;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public Long getPaymentAccountId() {
		return paymentAccountId;
	}

	public void setPaymentAccountId(Long paymentAccountId) {
		this.paymentAccountId = paymentAccountId;
	}
}
