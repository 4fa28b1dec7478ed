/*
 * Reuses every CarBrand field and its ordering by the first character of psname, adding only
 * ele_carseries_id, a plain string stored and returned unchecked.
 */
package cn.telsanor.carassistant.entity;

public class CarType extends CarBrand {

    private static final long serialVersionUID = 1L;

    private String ele_carseries_id;

    /**
     * @return the ele_carseries_id
     */
    public String getEle_carseries_id( ) {

        return ele_carseries_id;
    }

    /**
     * @param ele_carseries_id the ele_carseries_id to set
     */
    public void setEle_carseries_id(String ele_carseries_id ) {

        this.ele_carseries_id = ele_carseries_id;
    }

}
