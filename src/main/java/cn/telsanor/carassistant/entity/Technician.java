package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one technician profile, with nine String fields and getter and setter
 * pairs.
 */
public class Technician extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String pic;
	private String name;
	/**
	 * careerage and tech_level are kept as text, so numeric or level comparisons need parsing.
	 */
	private String careerage;
	private String tech_level;
	/**
	 * Up to five certificate names sit in fixed fields, cert1_name to cert5_name, rather than in a
	 * list; any of them may be null on its own, so a reader must check each one, and there is no
	 * room for a sixth.
	 */
	private String cert1_name;
	private String cert2_name;
	private String cert3_name;
	private String cert4_name;
	private String cert5_name;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCareerage() {
		return careerage;
	}

	public void setCareerage(String careerage) {
		this.careerage = careerage;
	}

	public String getTech_level() {
		return tech_level;
	}

	public void setTech_level(String tech_level) {
		this.tech_level = tech_level;
	}

	public String getCert1_name() {
		return cert1_name;
	}

	public void setCert1_name(String cert1_name) {
		this.cert1_name = cert1_name;
	}

	public String getCert2_name() {
		return cert2_name;
	}

	public void setCert2_name(String cert2_name) {
		this.cert2_name = cert2_name;
	}

	public String getCert3_name() {
		return cert3_name;
	}

	public void setCert3_name(String cert3_name) {
		this.cert3_name = cert3_name;
	}

	public String getCert4_name() {
		return cert4_name;
	}

	public void setCert4_name(String cert4_name) {
		this.cert4_name = cert4_name;
	}

	public String getCert5_name() {
		return cert5_name;
	}

	public void setCert5_name(String cert5_name) {
		this.cert5_name = cert5_name;
	}

}
