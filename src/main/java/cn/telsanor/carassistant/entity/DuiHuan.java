package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder with String fields id, dh, created and price, each read and written through
 * its own getter and setter.
 */
public class DuiHuan extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String dh;
	private String created;
	/**
	 * price is kept as text, so it needs parsing before any arithmetic.
	 */
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDh() {
		return dh;
	}

	public void setDh(String dh) {
		this.dh = dh;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
