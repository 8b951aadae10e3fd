/*
 * Holds a job detail with its enterprise, pay, schedule and location data as public fields that
 * are read and written directly, with no accessors. Primitive fields start at 0 or 0.0 and object
 * fields at null, so a number absent from the source shows up as zero. The nested ListEntity list
 * holds location rows that carry the enterprise and job ids again.
 */
package com.privenia.weigong.bean;

import java.util.List;

public class DetaiBean {

    /**
     * Location is kept as two latitude and longitude pairs named after two map providers; nothing
     * here converts one pair into the other.
     */
    public double baiduLatitude;
    public double baiduLongitude;
    public double gaodeLatitude;
    public double gaodeLongitude;
    public String address;
    public int adminUserId;
    public int enterpriseInfoId;
    public String huanXinGroupId;
    public String huanxinUserName;
    public String enterpriseName;
    public int enterpriseJobId;
    public String jobName;
    public String jobType;
    public int markId;
    public String salary;
    public String salaryStandard;
    public int salaryStandardID;
    public String payCycle;
    public int payCycleID;
    public String payStyle;
    public int payStyleID;
    public int recruitNum;
    public String jobCity;
    public int locationCodeId;
    public String locationDetail;
    public String jobDesc;
    public String postFlag;
    public String checkFlag;
    public String deleteFlag;
    public String dateStart;
    public String dateStop;
    public String timeStart;
    public String timeStop;
    public String sex;
    public int degreeCode;
    public String age;
    public String height;
    public String jobRequire;
    public int overdue;
    public long updateDate;

    public String enterpriseDesc;
    public String companyAdressDetail;
    public String companyPostFlag;
    /**
     * Company coordinates are strings, unlike the job's doubles above, so turning them into
     * numbers needs Double.parseDouble, which throws NumberFormatException on non-numeric text.
     */
    public String companyBaiduLongitude;
    public String companyBaiduLatitude;
    public String companyGaodeLongitude;
    public String companyGaodeLatitude;
    public String companyAddress;
    public int parentId;
    public String jobCityParent;

    /**
     * Null until assigned, so code that iterates it must check for null first.
     */
    public List<ListEntity> list;

    public static class ListEntity {
        public int id;
        public int locationId;
        public String locationName;
        public String locationDetail;
        public String address;

        public String defaultFlag;

        public double baiduLatitude;
        public double baiduLongitude;
        public double gaodeLatitude;
        public double gaodeLongitude;
        public int enterpriseInfoId;
        public int enterpriseJobId;
    }
}
