/*
 * Reuses every CarBrand field and its ordering by the first character of psname, adding only
 * ele_carbrand_id, a plain string stored and returned unchecked.
 */
package cn.telsanor.carassistant.entity;

public class CarSeries extends CarBrand {

    private static final long serialVersionUID = 1L;

    private String ele_carbrand_id;

    /**
     * @return the ele_carbrand_id
     */
    public String getEle_carbrand_id( ) {

        return ele_carbrand_id;
    }

    /**
     * @param ele_carbrand_id the ele_carbrand_id to set
     */
    public void setEle_carbrand_id(String ele_carbrand_id ) {

        this.ele_carbrand_id = ele_carbrand_id;
    }

}
