/*
 * Holds one job posting's application summary: the posting id, name, status and post date, three
 * counts, a check flag and the enterprise name. Each is exposed through a getter and setter that
 * store the value unchanged.
 */
package com.privenia.weigong.bean;

public class MineApply {
	private Long enterpriseJobId;// 招聘ID
	private String jobName;// 岗位名称
	private String postStatus;// 招聘状态
	private String postdate;						
	/**
	 * The getrNum-style accessors keep a lowercase letter after get, so JavaBeans introspection
	 * names the property rNum; renaming them changes the property name that tools see.
	 */
	private Integer rNum;// 招聘人数
	private Integer pNum;// 提交申请人数
	private Integer sNum;// 招聘成功人数
	/**
	 * A primitive int, unlike the Integer counts, so it reads 0 rather than null when it was never
	 * set.
	 */
	private int checkFlag;
	private String enterpriseName;//企业名称

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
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

	public String getPostStatus() {
		return postStatus;
	}

	public void setPostStatus(String postStatus) {
		this.postStatus = postStatus;
	}

	public Integer getrNum() {
		return rNum;
	}

	public void setrNum(Integer rNum) {
		this.rNum = rNum;
	}

	public Integer getpNum() {
		return pNum;
	}

	public void setpNum(Integer pNum) {
		this.pNum = pNum;
	}

	public Integer getsNum() {
		return sNum;
	}

	public void setsNum(Integer sNum) {
		this.sNum = sNum;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	
}
