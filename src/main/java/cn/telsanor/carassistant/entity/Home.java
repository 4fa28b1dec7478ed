package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for three String values, city, weather and carLimit, each with a getter and
 * setter, null until set and not checked when set.
 */
public class Home extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String city;
	private String weather;
	private String carLimit;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getCarLimit() {
		return carLimit;
	}

	public void setCarLimit(String carLimit) {
		this.carLimit = carLimit;
	}

}
