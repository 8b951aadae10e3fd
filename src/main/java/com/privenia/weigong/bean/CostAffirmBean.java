/*
 * Carries one order row for cost confirmation: the order and job ids, the job name, the pay
 * amount, the order date, a day count and two status flags. Every field is a boxed type or a
 * String behind a plain getter and setter, so each one is null until its setter runs.
 */
package com.privenia.weigong.bean;

public class CostAffirmBean {
    private Long enterpriseOrderId;//订单ID
    private Long enterpriseJobId;//招聘ID
    private String jobName;//招聘岗位名称
    private Double money;//工资（小时 ，日，底薪+计件
    private String orderDate;//下单时间
    /**
     * Integer, not int, so a missing day count stays null, and arithmetic on it unboxes and throws
     * NullPointerException.
     */
    private Integer days;//工作天数
    /**
     * Both flags are plain Integer values; this class enforces no set of allowed codes for either.
     */
    private Integer personalFlag;//结算状态
    private Integer personalEvalFlag;//评价标志

    public Long getEnterpriseOrderId() {
        return enterpriseOrderId;
    }

    public void setEnterpriseOrderId(Long enterpriseOrderId) {
        this.enterpriseOrderId = enterpriseOrderId;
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

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getPersonalFlag() {
        return personalFlag;
    }

    public void setPersonalFlag(Integer personalFlag) {
        this.personalFlag = personalFlag;
    }

    public Integer getPersonalEvalFlag() {
        return personalEvalFlag;
    }

    public void setPersonalEvalFlag(Integer personalEvalFlag) {
        this.personalEvalFlag = personalEvalFlag;
    }
}
