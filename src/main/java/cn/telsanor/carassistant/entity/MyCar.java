package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one of the user's cars, with eight String fields and getter and setter
 * pairs.
 */
public class MyCar extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cph;
	/**
	 * carbrand, carseries and cartype hold names, while brandid, seriesid and typeid hold the
	 * matching ids; each setter updates one field only, so a change of brand, series or type must
	 * set both the name and the id to keep them consistent.
	 */
	private String carbrand;
	private String carseries;
	private String cartype;
	private String brandid;
	private String seriesid;
	private String typeid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCph() {
		return cph;
	}

	public void setCph(String cph) {
		this.cph = cph;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public void setCarbrand(String carbrand) {
		this.carbrand = carbrand;
	}

	public String getCarseries() {
		return carseries;
	}

	public void setCarseries(String carseries) {
		this.carseries = carseries;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

}
