package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder with String fields id, pic, truename, sex and mobile, each reached through a
 * getter and setter.
 */
public class JiShi extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String pic;
	private String truename;
	/**
	 * sex is stored as a String, so its allowed values are decided by whatever fills it and are
	 * not checked here.
	 */
	private String sex;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
