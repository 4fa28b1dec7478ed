package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one shop, with seven String fields read and written through getter and
 * setter pairs.
 */
public class Shop extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String logo;
	private String customername;
	/**
	 * eva_level is text, so showing it as a number or comparing shops by it needs parsing first.
	 */
	private String eva_level;
	private String address;
	private String descr;
	/**
	 * ftel is a plain String with no format check.
	 */
	private String ftel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getEva_level() {
		return eva_level;
	}

	public void setEva_level(String eva_level) {
		this.eva_level = eva_level;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getFtel() {
		return ftel;
	}

	public void setFtel(String ftel) {
		this.ftel = ftel;
	}

}
