package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one invitation record with String name, phone and created, each with a
 * getter and setter; created is kept as text, so any date handling needs parsing first.
 */
public class InvitationRecord extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;
	private String created;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

}
