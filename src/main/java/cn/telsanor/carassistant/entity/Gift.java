package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one gift record, with twelve String fields reached through getter and
 * setter pairs and no logic of its own.
 */
public class Gift extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String logo_x;
	/**
	 * coupon_price, price and market_price are three separate amounts held as text; nothing here
	 * relates them, so the caller must parse them and work out any discount or total.
	 */
	private String coupon_price;
	private String price;
	private String market_price;
	private String descr;
	/**
	 * part_name and part_price form a separate name-and-amount pair, also held as text.
	 */
	private String part_name;
	private String part_price;
	/**
	 * contact, mobile and address repeat the shape of the Address entity, but as plain strings
	 * rather than an Address reference, so the two are not linked.
	 */
	private String contact;
	private String mobile;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo_x() {
		return logo_x;
	}

	public void setLogo_x(String logo_x) {
		this.logo_x = logo_x;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getPart_name() {
		return part_name;
	}

	public void setPart_name(String part_name) {
		this.part_name = part_name;
	}

	public String getPart_price() {
		return part_price;
	}

	public void setPart_price(String part_price) {
		this.part_price = part_price;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
