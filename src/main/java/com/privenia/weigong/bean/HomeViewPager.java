/*
 * Holds one banner slide: its id, title, image address, link address and two flags. Getters exist
 * for title, imgUrl, linkUrl and actFlag, while adPicId and defaultFlag are only set.
 */
package com.privenia.weigong.bean;

/**
 * 轮播图: a banner picture and what a tap on it opens.
 */
public class HomeViewPager {
	private long adPicId;
	private String title;
	private String imgUrl;
	private String linkUrl;
	private int defaultFlag;
	/**
	 * actFlag is a String, whereas defaultFlag is an int.
	 */
	private String actFlag;

	public void setAdPicId(long adPicId) {
		this.adPicId = adPicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getActFlag() {
		return actFlag;
	}

	public void setActFlag(String actFlag) {
		this.actFlag = actFlag;
	}
}
