package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * 门店订单类
 */
public class StoreOrder  extends BaseEntity{

    /**
     * Fixed at 1L, so under Java serialization older data still reads after fields are added, with
     * the new fields left null.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every field is a string stored as given. The setters never parse, trim or check, and each
     * value is null until set.
     */
    private String state;
    private String sopname;
    private String shopphone;
    /**
     * rtimeline and rdate are separate raw strings. Nothing here combines or validates them, so a
     * mismatch between the two passes through unchanged.
     */
    private String rtimeline;
    private String rdate;
    private String cph;
    /**
     * bname, cxname and typename share names with fields of CarDetail but are separate fields
     * here, and nothing keeps the two classes in step.
     */
    private String bname;
    private String cxname;
    private String typename;
    private String categoryname;
	/**
	 * contact_phone and shopphone are distinct fields; setting one leaves the other untouched.
	 */
	private String contact_phone;
    private String service_category_id;
	/**
	 * @return the contact_phone
	 */
	public String getContact_phone() {
		return contact_phone;
	}
	/**
	 * @param contact_phone the contact_phone to set
	 */
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	/**
	 * @return the service_category_id
	 */
	public String getService_category_id() {
		return service_category_id;
	}
	/**
	 * @param service_category_id the service_category_id to set
	 */
	public void setService_category_id(String service_category_id) {
		this.service_category_id = service_category_id;
	}
	/**
	 * @return the categoryname
	 */
	public String getCategoryname() {
		return categoryname;
	}
	/**
	 * @param categoryname the categoryname to set
	 */
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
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
     * @return the state
     */
    public String getState( ) {
        
        return state;
    }
    /**
     * @param state the state to set
     */
    public void setState(String state ) {
        
        this.state = state;
    }
    /**
     * @return the sopname
     */
    public String getSopname( ) {
        
        return sopname;
    }
    /**
     * @param sopname the sopname to set
     */
    public void setSopname(String sopname ) {
        
        this.sopname = sopname;
    }
    /**
     * @return the shopphone
     */
    public String getShopphone( ) {
        
        return shopphone;
    }
    /**
     * @param shopphone the shopphone to set
     */
    public void setShopphone(String shopphone ) {
        
        this.shopphone = shopphone;
    }
    /**
     * @return the rdate
     */
    public String getRdate( ) {
        
        return rdate;
    }
    /**
     * @param rdate the rdate to set
     */
    public void setRdate(String rdate ) {
        
        this.rdate = rdate;
    }
    /**
     * @return the rtimeline
     */
    public String getRtimeline( ) {
        
        return rtimeline;
    }
    /**
     * @param rtimeline the rtimeline to set
     */
    public void setRtimeline(String rtimeline ) {
        
        this.rtimeline = rtimeline;
    }
    /**
     * @return the cph
     */
    public String getCph( ) {
        
        return cph;
    }
    /**
     * @param cph the cph to set
     */
    public void setCph(String cph ) {
        
        this.cph = cph;
    }
    /**
     * @return the bname
     */
    public String getBname() {
        return bname;
    }
    /**
     * @param bname the bname to set
     */
    public void setBname(String bname) {
        this.bname = bname;
    }
    
    
}
