package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one order, with String fields for identity, state and time and two double
 * amounts.
 */
public class Order extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cardno;
	/**
	 * isevaluation holds a state code; TypeConstants.getOrderState turns "0" to "4" into a label
	 * and gives an empty string for anything else.
	 */
	private String isevaluation;
	private String name;
	private String created_time;
	/**
	 * price and sjprice are doubles and stay 0.0 until set, so an unset amount cannot be told
	 * apart from a real zero.
	 */
	private double price;
	private double sjprice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getIsevaluation() {
		return isevaluation;
	}

	public void setIsevaluation(String isevaluation) {
		this.isevaluation = isevaluation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getSjprice() {
		return sjprice;
	}

	public void setSjprice(double sjprice) {
		this.sjprice = sjprice;
	}

}
