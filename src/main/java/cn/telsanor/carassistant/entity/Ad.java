/*
 * Plain data holder for one advertisement entry, with two String fields, url and pagelink, each
 * reached through a getter and setter and null until set.
 */
package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

public class Ad extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String url;
	private String pagelink;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPagelink() {
		return pagelink;
	}

	public void setPagelink(String pagelink) {
		this.pagelink = pagelink;
	}

}
