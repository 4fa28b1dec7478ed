package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain holder of text values for one car. Nothing here parses, checks or links the fields, and
 * each stays null until its setter runs.
 */
public class CarDetail extends BaseEntity{
	private String typeid;
	 private String typename;
	 /**
	  * Kept as the string given; convert it before doing any arithmetic with it.
	  */
	 private String oildosage;
	 private String carnum;
	 private String cxname;
	 private String bname;
	 
	 public CarDetail  () {
		 
	 }

	/**
	 * @return the typeid
	 */
	public String getTypeid( ) {
	
	    return typeid;
	}

	/**
	 * @param typeid the typeid to set
	 */
	public void setTypeid(String typeid ) {
	
	    this.typeid = typeid;
	}

	/**
	 * @return the oildosage
	 */
	public String getOildosage( ) {
	
	    return oildosage;
	}

	/**
	 * @param oildosage the oildosage to set
	 */
	public void setOildosage(String oildosage ) {
	
	    this.oildosage = oildosage;
	}

	/**
	 * @return the carnum
	 */
	public String getCarnum( ) {
	
	    return carnum;
	}

	/**
	 * @param carnum the carnum to set
	 */
	public void setCarnum(String carnum ) {
	
	    this.carnum = carnum;
	}

	/**
	 * @return the typename
	 */
	public String getTypename( ) {
	
	    return typename;
	}

	/**
	 * @param typename the typename to set
	 */
	public void setTypename(String typename ) {
	
	    this.typename = typename;
	}

	/**
	 * @return the cxname
	 */
	public String getCxname( ) {
	
	    return cxname;
	}

	/**
	 * @param cxname the cxname to set
	 */
	public void setCxname(String cxname ) {
	
	    this.cxname = cxname;
	}

	/**
	 * @return the bname
	 */
	public String getBname( ) {
	
	    return bname;
	}

	/**
	 * @param bname the bname to set
	 */
	public void setBname(String bname ) {
	
	    this.bname = bname;
	}
	 
	 
}
