/*
 * Holds one evaluation received for a job: the enterprise and job names, settled pay, an overall
 * score, three target scores, the evaluation text and its creation time. Each field is reached
 * through a plain getter and setter with no checks.
 */
package com.privenia.weigong.bean;

public class MineCread {
    private String enterpriseName;//企业名称
    private String jobName;//岗位名称
    /**
     * A Double, so as binary floating point 0.1 plus 0.2 reads back as 0.30000000000000004;
     * display needs rounding.
     */
    private Double money;//结算工资
    /**
     * Scores are boxed Integer, so a missing score stays null, and unboxing it for an average
     * throws NullPointerException.
     */
    private Integer evalSum;//总体评价
    private Integer evalTarget1;//岗位规范度
    private String evalDesc;//评价
    /**
     * The creation time is a plain string that is not parsed or checked.
     */
    private String createDate;//评价时间
    private Integer evalTarget2;//不良风险
    private Integer evalTarget3;//匹配度
    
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

	public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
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
    
    public String getEvalDesc() {
        return evalDesc;
    }

    public void setEvalDesc(String evalDesc) {
        this.evalDesc = evalDesc;
    }

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
