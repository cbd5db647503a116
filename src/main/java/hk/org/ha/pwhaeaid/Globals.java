/*
 * Process-wide settings shared through the Application object: the language code and a set of
 * holiday-related strings, read and written through plain getters and setters. Activities reach it
 * by casting getApplication(), which works only when this class is declared as the app's
 * application.
 */
package hk.org.ha.pwhaeaid;

import android.app.Application;

public class Globals extends Application {
	
	private int 	lang 	= 1;		//1=chi, otherwise eng
	/**
	 * Until set, the holiday flag is N and each other string is 0.
	 */
	private String	holiday = "N";
	private String	startdate = "0";
	private String	enddate = "0";
	private String	cdesc = "0";
	private String	edesc = "0";
	private String	udt = "0";
	
	public String getCdesc() {
		return cdesc;
	}
	public String getEdesc() {
		return edesc;
	}
	public String getEnddate() {
		return enddate;
	}
	public String getHoliday() {
		return holiday;
	}
	public int getLang() {
		return lang;
	}
	
	public String getStartdate() {
		return startdate;
	}
	public String getUdt() {
		return udt;
	}
	public void setCdesc(String cdesc) {
		this.cdesc = cdesc;
	}
	public void setEdesc(String edesc) {
		this.edesc = edesc;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
	public void setLang(int lang) {
		this.lang = lang;
	}
	
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public void setUdt(String udt) {
		this.udt = udt;
	}

}
