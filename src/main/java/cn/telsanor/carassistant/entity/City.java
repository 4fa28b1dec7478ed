package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Data holder for one city with String id, cityname, psname and tag, made sortable by psname.
 */
public class City extends BaseEntity implements Comparable<City> {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cityname;
	private String psname;
	private String tag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPsname() {
		return psname;
	}

	public void setPsname(String psname) {
		this.psname = psname;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int compareTo(City another) {
		// Orders by the first character only, e.g. "b..." against "a..." returns 1; cities that
		// share a first character compare as equal, and psname must be non-empty on both sides.
		return psname.charAt(0) - another.psname.charAt(0);
	}

}
