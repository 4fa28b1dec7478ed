package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;
import cn.telsanor.library.util.SmartLog;

/**
 * Brands order by the first character of psname only; the rest of psname and every other field
 * play no part in compareTo.
 */
public class CarBrand extends BaseEntity implements Comparable<CarBrand>{

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String psname;
    private String logod;
    private String logoz;
    private String logox;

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

    /**
     * @return the name
     */
    public String getName( ) {

        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name ) {

        this.name = name;
    }

    public CarBrand( ) {

    }

    /**
     * @return the psname
     */
    public String getPsname( ) {

        return psname;
    }

    /**
     * @param psname the psname to set
     */
    public void setPsname(String psname ) {

        this.psname = psname;
    }

    /**
     * @return the logod
     */
    public String getLogod( ) {

        return logod;
    }

    /**
     * @param logod the logod to set
     */
    public void setLogod(String logod ) {

        this.logod = logod;
    }

    /**
     * @return the logoz
     */
    public String getLogoz( ) {

        return logoz;
    }

    /**
     * @param logoz the logoz to set
     */
    public void setLogoz(String logoz ) {

        this.logoz = logoz;
    }

    /**
     * @return the logox
     */
    public String getLogox( ) {

        return logox;
    }

    /**
     * @param logox the logox to set
     */
    public void setLogox(String logox ) {

        this.logox = logox;
    }

	/**
	 * Compares first UTF-16 units, so "Audi" sorts before "Benz" (65 < 66) and any uppercase
	 * initial before a lowercase one ('Z' 90 < 'a' 97).
	 */
	@Override
	public int compareTo(CarBrand oth) {
		// Stays 0 when the initials match, so brands sharing a first letter keep whatever order
		// the sort leaves them in.
		int ret = 0;
		try {
			if (oth.getPsname().charAt(0) > psname.charAt(0))
				ret = -1;
			else if (oth.getPsname().charAt(0) < psname.charAt(0))
				ret = 1;
		} catch (Exception e) {
			// A null or empty psname on either side, or a null argument, lands here and the pair
			// counts as equal.
			SmartLog.w("CarBrand", "compareTo", e);
		}
		return ret;
	}

}
