package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Both levels are ints that read 0 until set. The setters store any value without a range check,
 * so any bounds are for the caller to enforce.
 */
public class Evaluate extends BaseEntity{
	
	private int tech_level;
	 
	private int attitude_level;

	private String content;
	 /**
   * @return the tech_level
   */
  public int getTech_level( ) {
  
      return tech_level;
  }
  /**
   * @param tech_level the tech_level to set
   */
  public void setTech_level(int tech_level ) {
  
      this.tech_level = tech_level;
  }
  /**
   * @return the attitude_level
   */
  public int getAttitude_level( ) {
  
      return attitude_level;
  }
  /**
   * @param attitude_level the attitude_level to set
   */
  public void setAttitude_level(int attitude_level ) {
  
      this.attitude_level = attitude_level;
  }
  /**
   * @return the content
   */
  public String getContent( ) {
  
      return content;
  }
  /**
   * @param content the content to set
   */
  public void setContent(String content ) {
  
      this.content = content;
  }
	

}
