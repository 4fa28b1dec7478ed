package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one entry with String rdate, rtimeline and dayofweek; all three are text,
 * so dates and weekdays need parsing before any comparison.
 */
public class ServerTime extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String rdate;
	private String rtimeline;
	private String dayofweek;

	public String getRdate() {
		return rdate;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public String getRtimeline() {
		return rtimeline;
	}

	public void setRtimeline(String rtimeline) {
		this.rtimeline = rtimeline;
	}

	public String getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(String dayofweek) {
		this.dayofweek = dayofweek;
	}

}
