package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Holds six part groups (four, one, oil, air, gas, ac) plus labour, discount and bookkeeping
 * fields. Every value is a string stored as given. Nothing here parses, totals or validates, and
 * each field is null until set.
 */
public class Upkeep extends BaseEntity{
  /**
   * Fixed at 1L, so under Java serialization older data still reads after fields are added, with
   * the new fields left null.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Its accessors sit at the end of the class, apart from the other getters and setters.
   */
  private String id;
	
	private String type_id;
	
	private String mt_category_id;
	
	private String mt_suite_id;
	
	
	
  /**
   * @return the type_id
   */
  public String getType_id( ) {
  
      return type_id;
  }
  /**
   * @param type_id the type_id to set
   */
  public void setType_id(String type_id ) {
  
      this.type_id = type_id;
  }
  /**
   * @return the mt_category_id
   */
  public String getMt_category_id( ) {
  
      return mt_category_id;
  }
  /**
   * @param mt_category_id the mt_category_id to set
   */
  public void setMt_category_id(String mt_category_id ) {
  
      this.mt_category_id = mt_category_id;
  }
  /**
   * @return the mt_suite_id
   */
  public String getMt_suite_id( ) {
  
      return mt_suite_id;
  }
  /**
   * @param mt_suite_id the mt_suite_id to set
   */
  public void setMt_suite_id(String mt_suite_id ) {
  
      this.mt_suite_id = mt_suite_id;
  }
  /**
   * @return the oil_total
   */
  public String getOil_total( ) {
  
      return oil_total;
  }
  /**
   * @param oil_total the oil_total to set
   */
  public void setOil_total(String oil_total ) {
  
      this.oil_total = oil_total;
  }
  /**
   * @return the part_four_id
   */
  public String getPart_four_id( ) {
  
      return part_four_id;
  }
  /**
   * @param part_four_id the part_four_id to set
   */
  public void setPart_four_id(String part_four_id ) {
  
      this.part_four_id = part_four_id;
  }
  /**
   * @return the part_four_count
   */
  public String getPart_four_count( ) {
  
      return part_four_count;
  }
  /**
   * @param part_four_count the part_four_count to set
   */
  public void setPart_four_count(String part_four_count ) {
  
      this.part_four_count = part_four_count;
  }
  /**
   * @return the name4
   */
  public String getName4( ) {
  
      return name4;
  }
  /**
   * @param name4 the name4 to set
   */
  public void setName4(String name4 ) {
  
      this.name4 = name4;
  }
  /**
   * @return the pinpainame4
   */
  public String getPinpainame4( ) {
  
      return pinpainame4;
  }
  /**
   * @param pinpainame4 the pinpainame4 to set
   */
  public void setPinpainame4(String pinpainame4 ) {
  
      this.pinpainame4 = pinpainame4;
  }
  /**
   * @return the price4
   */
  public String getPrice4( ) {
  
      return price4;
  }
  /**
   * @param price4 the price4 to set
   */
  public void setPrice4(String price4 ) {
  
      this.price4 = price4;
  }
  /**
   * @return the pic1_4
   */
  public String getPic1_4( ) {
  
      return pic1_4;
  }
  /**
   * @param pic1_4 the pic1_4 to set
   */
  public void setPic1_4(String pic1_4 ) {
  
      this.pic1_4 = pic1_4;
  }
  /**
   * @return the part_one_id
   */
  public String getPart_one_id( ) {
  
      return part_one_id;
  }
  /**
   * @param part_one_id the part_one_id to set
   */
  public void setPart_one_id(String part_one_id ) {
  
      this.part_one_id = part_one_id;
  }
  /**
   * @return the part_one_count
   */
  public String getPart_one_count( ) {
  
      return part_one_count;
  }
  /**
   * @param part_one_count the part_one_count to set
   */
  public void setPart_one_count(String part_one_count ) {
  
      this.part_one_count = part_one_count;
  }
  /**
   * @return the name1
   */
  public String getName1( ) {
  
      return name1;
  }
  /**
   * @param name1 the name1 to set
   */
  public void setName1(String name1 ) {
  
      this.name1 = name1;
  }
  /**
   * @return the pinpainame1
   */
  public String getPinpainame1( ) {
  
      return pinpainame1;
  }
  /**
   * @param pinpainame1 the pinpainame1 to set
   */
  public void setPinpainame1(String pinpainame1 ) {
  
      this.pinpainame1 = pinpainame1;
  }
  /**
   * @return the price1
   */
  public String getPrice1( ) {
  
      return price1;
  }
  /**
   * @param price1 the price1 to set
   */
  public void setPrice1(String price1 ) {
  
      this.price1 = price1;
  }
  /**
   * @return the pic1_1
   */
  public String getPic1_1( ) {
  
      return pic1_1;
  }
  /**
   * @param pic1_1 the pic1_1 to set
   */
  public void setPic1_1(String pic1_1 ) {
  
      this.pic1_1 = pic1_1;
  }
  /**
   * @return the part_oil_count
   */
  public String getPart_oil_count( ) {
  
      return part_oil_count;
  }
  /**
   * @param part_oil_count the part_oil_count to set
   */
  public void setPart_oil_count(String part_oil_count ) {
  
      this.part_oil_count = part_oil_count;
  }
  /**
   * @return the part_oil_id
   */
  public String getPart_oil_id( ) {
  
      return part_oil_id;
  }
  /**
   * @param part_oil_id the part_oil_id to set
   */
  public void setPart_oil_id(String part_oil_id ) {
  
      this.part_oil_id = part_oil_id;
  }
  /**
   * @return the nameoil
   */
  public String getNameoil( ) {
  
      return nameoil;
  }
  /**
   * @param nameoil the nameoil to set
   */
  public void setNameoil(String nameoil ) {
  
      this.nameoil = nameoil;
  }
  /**
   * @return the pinpainameoil
   */
  public String getPinpainameoil( ) {
  
      return pinpainameoil;
  }
  /**
   * @param pinpainameoil the pinpainameoil to set
   */
  public void setPinpainameoil(String pinpainameoil ) {
  
      this.pinpainameoil = pinpainameoil;
  }
  /**
   * @return the priceoil
   */
  public String getPriceoil( ) {
  
      return priceoil;
  }
  /**
   * @param priceoil the priceoil to set
   */
  public void setPriceoil(String priceoil ) {
  
      this.priceoil = priceoil;
  }
  /**
   * @return the pic1_oil
   */
  public String getPic1_oil( ) {
  
      return pic1_oil;
  }
  /**
   * @param pic1_oil the pic1_oil to set
   */
  public void setPic1_oil(String pic1_oil ) {
  
      this.pic1_oil = pic1_oil;
  }
  /**
   * @return the part_air_count
   */
  public String getPart_air_count( ) {
  
      return part_air_count;
  }
  /**
   * @param part_air_count the part_air_count to set
   */
  public void setPart_air_count(String part_air_count ) {
  
      this.part_air_count = part_air_count;
  }
  /**
   * @return the part_air_id
   */
  public String getPart_air_id( ) {
  
      return part_air_id;
  }
  /**
   * @param part_air_id the part_air_id to set
   */
  public void setPart_air_id(String part_air_id ) {
  
      this.part_air_id = part_air_id;
  }
  /**
   * @return the nameair
   */
  public String getNameair( ) {
  
      return nameair;
  }
  /**
   * @param nameair the nameair to set
   */
  public void setNameair(String nameair ) {
  
      this.nameair = nameair;
  }
  /**
   * @return the pinpainameair
   */
  public String getPinpainameair( ) {
  
      return pinpainameair;
  }
  /**
   * @param pinpainameair the pinpainameair to set
   */
  public void setPinpainameair(String pinpainameair ) {
  
      this.pinpainameair = pinpainameair;
  }
  /**
   * @return the priceair
   */
  public String getPriceair( ) {
  
      return priceair;
  }
  /**
   * @param priceair the priceair to set
   */
  public void setPriceair(String priceair ) {
  
      this.priceair = priceair;
  }
  /**
   * @return the pic1_air
   */
  public String getPic1_air( ) {
  
      return pic1_air;
  }
  /**
   * @param pic1_air the pic1_air to set
   */
  public void setPic1_air(String pic1_air ) {
  
      this.pic1_air = pic1_air;
  }
  /**
   * @return the part_gas_count
   */
  public String getPart_gas_count( ) {
  
      return part_gas_count;
  }
  /**
   * @param part_gas_count the part_gas_count to set
   */
  public void setPart_gas_count(String part_gas_count ) {
  
      this.part_gas_count = part_gas_count;
  }
  /**
   * @return the part_gas_id
   */
  public String getPart_gas_id( ) {
  
      return part_gas_id;
  }
  /**
   * @param part_gas_id the part_gas_id to set
   */
  public void setPart_gas_id(String part_gas_id ) {
  
      this.part_gas_id = part_gas_id;
  }
  /**
   * @return the namebgas
   */
  public String getNamebgas( ) {
  
      return namebgas;
  }
  /**
   * @param namebgas the namebgas to set
   */
  public void setNamebgas(String namebgas ) {
  
      this.namebgas = namebgas;
  }
  /**
   * @return the pinpainamebgas
   */
  public String getPinpainamebgas( ) {
  
      return pinpainamebgas;
  }
  /**
   * @param pinpainamebgas the pinpainamebgas to set
   */
  public void setPinpainamebgas(String pinpainamebgas ) {
  
      this.pinpainamebgas = pinpainamebgas;
  }
  /**
   * @return the pricebgas
   */
  public String getPricebgas( ) {
  
      return pricebgas;
  }
  /**
   * @param pricebgas the pricebgas to set
   */
  public void setPricebgas(String pricebgas ) {
  
      this.pricebgas = pricebgas;
  }
  /**
   * @return the pic1_bgas
   */
  public String getPic1_bgas( ) {
  
      return pic1_bgas;
  }
  /**
   * @param pic1_bgas the pic1_bgas to set
   */
  public void setPic1_bgas(String pic1_bgas ) {
  
      this.pic1_bgas = pic1_bgas;
  }
  /**
   * @return the part_ac_count
   */
  public String getPart_ac_count( ) {
  
      return part_ac_count;
  }
  /**
   * @param part_ac_count the part_ac_count to set
   */
  public void setPart_ac_count(String part_ac_count ) {
  
      this.part_ac_count = part_ac_count;
  }
  /**
   * @return the part_ac_id
   */
  public String getPart_ac_id( ) {
  
      return part_ac_id;
  }
  /**
   * @param part_ac_id the part_ac_id to set
   */
  public void setPart_ac_id(String part_ac_id ) {
  
      this.part_ac_id = part_ac_id;
  }
  /**
   * @return the nameac
   */
  public String getNameac( ) {
  
      return nameac;
  }
  /**
   * @param nameac the nameac to set
   */
  public void setNameac(String nameac ) {
  
      this.nameac = nameac;
  }
  /**
   * @return the pinpainameac
   */
  public String getPinpainameac( ) {
  
      return pinpainameac;
  }
  /**
   * @param pinpainameac the pinpainameac to set
   */
  public void setPinpainameac(String pinpainameac ) {
  
      this.pinpainameac = pinpainameac;
  }
  /**
   * @return the priceac
   */
  public String getPriceac( ) {
  
      return priceac;
  }
  /**
   * @param priceac the priceac to set
   */
  public void setPriceac(String priceac ) {
  
      this.priceac = priceac;
  }
  /**
   * @return the pic1_ac
   */
  public String getPic1_ac( ) {
  
      return pic1_ac;
  }
  /**
   * @param pic1_ac the pic1_ac to set
   */
  public void setPic1_ac(String pic1_ac ) {
  
      this.pic1_ac = pic1_ac;
  }
  /**
   * @return the work_price
   */
  public String getWork_price( ) {
  
      return work_price;
  }
  /**
   * @param work_price the work_price to set
   */
  public void setWork_price(String work_price ) {
  
      this.work_price = work_price;
  }
  /**
   * @return the discount
   */
  public String getDiscount( ) {
  
      return discount;
  }
  /**
   * @param discount the discount to set
   */
  public void setDiscount(String discount ) {
  
      this.discount = discount;
  }
  /**
   * @return the created
   */
  public String getCreated( ) {
  
      return created;
  }
  /**
   * @param created the created to set
   */
  public void setCreated(String created ) {
  
      this.created = created;
  }
  /**
   * @return the modified
   */
  public String getModified( ) {
  
      return modified;
  }
  /**
   * @param modified the modified to set
   */
  public void setModified(String modified ) {
  
      this.modified = modified;
  }
  /**
   * @return the sort
   */
  public String getSort( ) {
  
      return sort;
  }
  /**
   * @param sort the sort to set
   */
  public void setSort(String sort ) {
  
      this.sort = sort;
  }
  /**
   * These fields come after the accessors that use them. Java resolves fields across the whole
   * class, so moving them changes nothing. oil_total is text, and no code here relates it to
   * priceoil or part_oil_count.
   */
  private String oil_total;

	 /**
	  * Each part group has six fields that follow one pattern: id, count, name, pinpainame, price
	  * and pic1. For group four these are part_four_id, part_four_count, name4, pinpainame4,
	  * price4 and pic1_4. A new group needs all six fields plus matching get/set pairs.
	  */
	 private String part_four_id;
	 
	 /**
	  * Counts are text. Parse both count and price before multiplying: "2" and "35.5" give 71.0
	  * only after conversion, while joining the strings gives "235.5".
	  */
	 private String part_four_count;
	 
	 private String name4;
	 
	 private String  pinpainame4;
	 
	 private String price4;
	 
   
	 private String pic1_4;
	 
	 /**
	  * Group one uses the digit 1 in name1, pinpainame1, price1 and pic1_1. In pic1_1 the first 1
	  * belongs to the shared pic1 prefix and the second to this group.
	  */
	 private String part_one_id;
	 
	 private String part_one_count;
	 
	 private String name1;
	 
	 private String pinpainame1;
	 
	 private String price1;
	 
	 private String  pic1_1;
	 
	 private String part_oil_count;
	 
	 private String part_oil_id;
	 
	 private String nameoil;
	 
	 private String pinpainameoil;
	 
	 private String priceoil;
	 
	 private String pic1_oil;
	 
	 private String part_air_count;
	 
	 private String part_air_id;
	 
	 private String nameair;
	 
	 private String pinpainameair;
	 
	 private String priceair;
	 
	 private String pic1_air;
	 
	 
	 /**
	  * The gas group mixes spellings. Its id and count use part_gas_, while its name, pinpainame,
	  * price and pic1 fields use bgas, so a search for one spelling misses half the group.
	  */
	 private String part_gas_count;
	 
	 private String part_gas_id;
	 
	 
	 private String namebgas;
	 
	 private String pinpainamebgas;
	 
	 private String pricebgas;
	 
	 private String pic1_bgas;
	 
	 private String part_ac_count;
	 
	 private String part_ac_id;
	 
	 private String nameac;
	 
	 private String pinpainameac;
	 
	 private String priceac;
	 
	 private String pic1_ac;

	 /**
	  * work_price and discount are separate raw strings. No code here applies the discount or adds
	  * labour to part prices.
	  */
	 private String work_price;
	 
	 private String discount;
	 
	 /**
	  * created and modified are kept as text in whatever format they arrive in; nothing here
	  * orders or compares them.
	  */
	 private String created;
	 
	 private String modified;
   
   /**
    * sort is text, so a string comparison puts "10" before "9"; parse it before ordering.
    */
   private String sort;
	
	
	
	/**
	 * Leaves every field null, including id.
	 */
	public Upkeep  () {
		
	}
	
	/**
	 * @return the id
	 */
	public String getId( ) {
	
	    return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id ) {
	
	    this.id = id;
	}
}
