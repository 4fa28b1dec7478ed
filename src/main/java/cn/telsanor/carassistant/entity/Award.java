package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one reward entry, with String fields and getter and setter pairs.
 */
public class Award extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String pic;
	private String name;
	private String expired;
	/**
	 * reward_value, finished_amount and amount are held as text, so any comparison or progress
	 * arithmetic needs them parsed first; the setters accept any string without checks.
	 */
	private String reward_value;
	private String finished_amount;
	private String amount;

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

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getReward_value() {
		return reward_value;
	}

	public void setReward_value(String reward_value) {
		this.reward_value = reward_value;
	}

	public String getFinished_amount() {
		return finished_amount;
	}

	public void setFinished_amount(String finished_amount) {
		this.finished_amount = finished_amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
