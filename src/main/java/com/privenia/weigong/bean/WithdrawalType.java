/*
 * Holds one account type: a display name, which CompileUserAdapter shows, and a code, both
 * readable and writable.
 */
package com.privenia.weigong.bean;

/**
 * 账户类型 (支付宝, 银行卡 ...).
 */
public class WithdrawalType {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
