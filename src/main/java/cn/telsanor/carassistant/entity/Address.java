/*
 * Plain data holder for one contact address, kept in String fields with matching getters and
 * setters, with no validation and no derived values.
 */
package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

public class Address extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String contact;
	private String mobile;
	/**
	 * Province and city are each held as an id plus a name in separate fields, and the setters do
	 * not link them, so code that changes an id must also set the matching name.
	 */
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
