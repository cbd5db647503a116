/*
 * Holds six string fields of one long-holiday record, set once by the constructor and exposed only
 * through getters with no setters, so an instance never changes after creation. Values are not
 * checked or converted, so null or empty strings pass through as given.
 */
package hk.org.ha.pwhaeaid;

public class LongHolidayInfo {
	
	private String holiday;
	private String startdate;
	private String enddate;
	private String cdesc;	
	private String edesc;	
	private String udt;	
	
	public LongHolidayInfo(String p_holiday, String p_startdate, String p_enddate, String p_cdesc, String p_edesc, String p_udt) {
		this.holiday = p_holiday;
		this.startdate = p_startdate;
		this.enddate = p_enddate;
		this.cdesc = p_cdesc;
		this.edesc = p_edesc;
		this.udt = p_udt;
	}
	
	public String getCdesc(){
		return cdesc;
	}
	
	public String getEdesc(){
		return edesc;
	}
	
	public String getEnddate(){
		return enddate;
	}
	
	public String getHoliday(){
		return holiday;
	}
	
	public String getStartdate(){
		return startdate;
	}
	
	public String getUdt(){
		return udt;
	}
	
}
