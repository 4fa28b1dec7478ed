package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one part, mixing String text fields with a double price and two int
 * counts.
 */
public class Part extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pinpainame;
	private String partpic;
	/**
	 * price is a double that defaults to 0.0, unlike the String amounts in most other entities.
	 */
	private double price;
	/**
	 * num is held as text, not as a number type.
	 */
	private String num;
	/**
	 * partcount and count are separate int fields, both starting at 0; the setters accept any
	 * value, negatives included.
	 */
	private int partcount;
	private int count;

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

	public String getPinpainame() {
		return pinpainame;
	}

	public void setPinpainame(String pinpainame) {
		this.pinpainame = pinpainame;
	}

	public String getPartpic() {
		return partpic;
	}

	public void setPartpic(String partpic) {
		this.partpic = partpic;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getPartcount() {
		return partcount;
	}

	public void setPartcount(int partcount) {
		this.partcount = partcount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
