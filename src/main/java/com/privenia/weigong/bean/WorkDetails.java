/*
 * Holds the full detail of one job posting and its enterprise in private boxed or String fields,
 * behind plain getters and setters that store and return each value unchanged. Ids and counts are
 * Long or Integer, coordinates are Double, and dates and times are String, so any field a source
 * leaves out stays null rather than zero. Location data is split into job location fields and
 * company location fields, each with two coordinate pairs.
 */
package com.privenia.weigong.bean;

public class WorkDetails {
	/**
	 * Ids are Long objects, so compare them with equals: == between two separately boxed Long
	 * values above 127 compares references and can be false even when the numbers match.
	 */
	private Long enterpriseInfoId;
	private String enterpriseName;
	private Long enterpriseJobId;
	private String jobName;
	private String jobType;
	private Long markId;
	/**
	 * Salary standard, pay cycle and pay style are each stored twice, as display text and as a
	 * Long id; the setters do nothing to keep each pair in step.
	 */
	private String salary;
	private String salaryStandard;
	private Long salaryStandardID;
	private String payCycle;
	private Long payCycleID;
	private String payStyle;
	private Long payStyleID;
	/**
	 * An Integer, so a missing recruit count is null, and unboxing it into int throws
	 * NullPointerException.
	 */
	private Integer recruitNum;
	private String jobCity;
	/**
	 * locationCodeId and parentId are separate Long ids; nothing here links them or checks one
	 * against the other.
	 */
	private Long locationCodeId;
	private Long parentId;
	private String locationDetail;
	/**
	 * The job location is held as two longitude and latitude pairs named after two map providers;
	 * no conversion between them happens here.
	 */
	private Double baiduLongitude;
	private Double baiduLatitude;
	private Double gaodeLongitude;
	private Double gaodeLatitude;
	private String jobDesc;
	/**
	 * The flags are Integer codes with no allowed set enforced here; comparing a null flag with ==
	 * 1 unboxes it and throws NullPointerException.
	 */
	private Integer postFlag;
	private Integer deleteFlag;
	/**
	 * Times and dates are plain strings that are not parsed; ordering them by string comparison
	 * works only if every value uses the same fixed-width layout, such as 08:00 before 17:30.
	 */
	private String timeStart;
	private String timeStop;
	private String dateStart;
	private String dateStop;
	/**
	 * Sex is stored as an Integer code, not as text, and this class defines no set of values for
	 * it.
	 */
	private Integer sex;
	private Long degreeId;
	/**
	 * Age and height are single Integer values, so a range such as 18 to 45 cannot be held in one
	 * field.
	 */
	private Integer age;
	private Integer height;
	private String jobRequire;
	/**
	 * updateDate is kept as a string and is not parsed.
	 */
	private String updateDate;
	private String enterpriseDesc; // 企业描述;
	/**
	 * A Long that is null until set; the class places no limit on its value.
	 */
	private Long favorite; // 收藏
	private String companyAddress;//企业地址信息

	/**
	 * The company coordinates repeat the two-provider pair layout for the enterprise address and
	 * are kept apart from the job location above, so the two can differ.
	 */
	private Double companyBaiduLongitude;
	private Double companyBaiduLatitude;
	private Double companyGaodeLongitude;
	private Double companyGaodeLatitude;
	
	/**
	 * Getters return the stored Double directly, so a null coordinate passed to code that expects
	 * a double throws NullPointerException on unboxing.
	 */
	public Double getCompanyBaiduLongitude() {
		return companyBaiduLongitude;
	}

	public void setCompanyBaiduLongitude(Double companyBaiduLongitude) {
		this.companyBaiduLongitude = companyBaiduLongitude;
	}

	public Double getCompanyBaiduLatitude() {
		return companyBaiduLatitude;
	}

	public void setCompanyBaiduLatitude(Double companyBaiduLatitude) {
		this.companyBaiduLatitude = companyBaiduLatitude;
	}

	public Double getCompanyGaodeLongitude() {
		return companyGaodeLongitude;
	}

	public void setCompanyGaodeLongitude(Double companyGaodeLongitude) {
		this.companyGaodeLongitude = companyGaodeLongitude;
	}

	public Double getCompanyGaodeLatitude() {
		return companyGaodeLatitude;
	}

	public void setCompanyGaodeLatitude(Double companyGaodeLatitude) {
		this.companyGaodeLatitude = companyGaodeLatitude;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public Long getEnterpriseInfoId() {
		return enterpriseInfoId;
	}

	public void setEnterpriseInfoId(Long enterpriseInfoId) {
		this.enterpriseInfoId = enterpriseInfoId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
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

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public Long getMarkId() {
		return markId;
	}

	public void setMarkId(Long markId) {
		this.markId = markId;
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

	public Long getSalaryStandardID() {
		return salaryStandardID;
	}

	public void setSalaryStandardID(Long salaryStandardID) {
		this.salaryStandardID = salaryStandardID;
	}

	public String getPayCycle() {
		return payCycle;
	}

	public void setPayCycle(String payCycle) {
		this.payCycle = payCycle;
	}

	public Long getPayCycleID() {
		return payCycleID;
	}

	public void setPayCycleID(Long payCycleID) {
		this.payCycleID = payCycleID;
	}

	public String getPayStyle() {
		return payStyle;
	}

	public void setPayStyle(String payStyle) {
		this.payStyle = payStyle;
	}

	public Long getPayStyleID() {
		return payStyleID;
	}

	public void setPayStyleID(Long payStyleID) {
		this.payStyleID = payStyleID;
	}

	public Integer getRecruitNum() {
		return recruitNum;
	}

	public void setRecruitNum(Integer recruitNum) {
		this.recruitNum = recruitNum;
	}

	public String getJobCity() {
		return jobCity;
	}

	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}

	public Long getLocationCodeId() {
		return locationCodeId;
	}

	public void setLocationCodeId(Long locationCodeId) {
		this.locationCodeId = locationCodeId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
	}

	public Double getBaiduLongitude() {
		return baiduLongitude;
	}

	public void setBaiduLongitude(Double baiduLongitude) {
		this.baiduLongitude = baiduLongitude;
	}

	public Double getBaiduLatitude() {
		return baiduLatitude;
	}

	public void setBaiduLatitude(Double baiduLatitude) {
		this.baiduLatitude = baiduLatitude;
	}

	public Double getGaodeLongitude() {
		return gaodeLongitude;
	}

	public void setGaodeLongitude(Double gaodeLongitude) {
		this.gaodeLongitude = gaodeLongitude;
	}

	public Double getGaodeLatitude() {
		return gaodeLatitude;
	}

	public void setGaodeLatitude(Double gaodeLatitude) {
		this.gaodeLatitude = gaodeLatitude;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	public Integer getPostFlag() {
		return postFlag;
	}

	public void setPostFlag(Integer postFlag) {
		this.postFlag = postFlag;
	}

	public Integer getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(Integer deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public String getTimeStop() {
		return timeStop;
	}

	public void setTimeStop(String timeStop) {
		this.timeStop = timeStop;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateStop() {
		return dateStop;
	}

	public void setDateStop(String dateStop) {
		this.dateStop = dateStop;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(Long degreeId) {
		this.degreeId = degreeId;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getJobRequire() {
		return jobRequire;
	}

	public void setJobRequire(String jobRequire) {
		this.jobRequire = jobRequire;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getEnterpriseDesc() {
		return enterpriseDesc;
	}

	public void setEnterpriseDesc(String enterpriseDesc) {
		this.enterpriseDesc = enterpriseDesc;
	}

	/**
	 * Returns the stored Long as it is; unboxing a null result into long throws
	 * NullPointerException.
	 */
	public Long getFavorite() {
		return favorite;
	}

	public void setFavorite(Long favorite) {
		this.favorite = favorite;
	}

}
