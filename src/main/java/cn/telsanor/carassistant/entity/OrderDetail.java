package cn.telsanor.carassistant.entity;

import java.util.List;

/**
 * Adds nested lists and objects on top of Order. All of them are null after the no-argument
 * constructor.
 */
public class OrderDetail extends Order{
	private List<Part> parts;
	private String yuyueshijian;
	
  
  /**
   * @return the yuyueshijian
   */
  public String getYuyueshijian( ) {
  
      return yuyueshijian;
  }

  /**
   * @param yuyueshijian the yuyueshijian to set
   */
  public void setYuyueshijian(String yuyueshijian ) {
  
      this.yuyueshijian = yuyueshijian;
  }

  /**
   * Typed as Order, so the list can also hold OrderDetail instances.
   */
  private List<Order> items;
  
	/**
   * @return the items
   */
  public List<Order> getItems( ) {
  
      return items;
  }

  /**
   * @param items the items to set
   */
  public void setItems(List<Order> items ) {
  
      // Stores the caller's list itself, so later changes to that list show through getItems, and
      // changes made through getItems show in the caller's list.
      this.items = items;
  }

  private CarDetail car;
	
	private JiShi tech;
	/**
   * @return the tech
   */
  public JiShi getTech( ) {
  
      return tech;
  }

  /**
   * @param tech the tech to set
   */
  public void setTech(JiShi tech ) {
  
      this.tech = tech;
  }

  private String usercarid;
	
	private String order_adress;
	
	/**
	 * Held as text as received; parse it before any price arithmetic.
	 */
	private String workprice;
	
	private Evaluate evaluate;
	
	public OrderDetail  () {
		
	}

  /**
   * @return the usercarid
   */
  public String getUsercarid( ) {
  
      return usercarid;
  }

  /**
   * @param usercarid the usercarid to set
   */
  public void setUsercarid(String usercarid ) {
  
      this.usercarid = usercarid;
  }

  /**
   * @return the order_adress
   */
  public String getOrder_adress( ) {
  
      return order_adress;
  }

  /**
   * @param order_adress the order_adress to set
   */
  public void setOrder_adress(String order_adress ) {
  
      this.order_adress = order_adress;
  }

  /**
   * @return the workprice
   */
  public String getWorkprice( ) {
  
      return workprice;
  }

  /**
   * @param workprice the workprice to set
   */
  public void setWorkprice(String workprice ) {
  
      this.workprice = workprice;
  }

  /**
   * @return the car
   */
  public CarDetail getCar( ) {
  
      return car;
  }

  /**
   * @param car the car to set
   */
  public void setCar(CarDetail car ) {
  
      this.car = car;
  }

  /**
   * @return the evaluate
   */
  public Evaluate getEvaluate( ) {
  
      return evaluate;
  }

  /**
   * @param evaluate the evaluate to set
   */
  public void setEvaluate(Evaluate evaluate ) {
  
      this.evaluate = evaluate;
  }

  /**
   * @return the parts
   */
  public List<Part> getParts( ) {
  
      return parts;
  }

  /**
   * @param parts the parts to set
   */
  public void setParts(List<Part> parts ) {
  
      this.parts = parts;
  }
	
	
}
