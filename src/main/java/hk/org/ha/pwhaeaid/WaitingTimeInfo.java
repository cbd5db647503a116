/*
 * Read-only holder for one waiting-time record. Every value is kept as the string given to the
 * constructor and returned by a getter, with no setters, parsing or validation, so callers convert
 * numbers or times themselves.
 */
package hk.org.ha.pwhaeaid;

public class WaitingTimeInfo {
	private String category;
	private String qlength;
	private String qtotal;
	private String fpwtime;
	private String nowticketno;
	private String waitinglist;
	private String udt;

	/**
	 * Arguments are stored as given; null values are kept and returned unchanged by the getters.
	 */
	public WaitingTimeInfo(String category, String qlength, String qtotal,
			String fpwtime, String nowticketno, String waitinglist,
			String udt) {
		this.category = category;
		this.qlength = qlength;
		this.qtotal = qtotal;
		this.fpwtime = fpwtime;
		this.nowticketno = nowticketno;
		this.waitinglist = waitinglist;
		this.udt = udt;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @return the fpwtime
	 */
	public String getFpwtime() {
		return fpwtime;
	}

    /**
	 * @return the nowticketno 
	 */
	public String getNowticketno() {
		return nowticketno;  
	}

	/**
	 * @return the qlength
	 */
	public String getQlength() {
		return qlength;
	}

	/**
	 * @return the qtotal
	 */
	public String getQtotal() {
		return qtotal;
	}

	/**
	 * @return the udt
	 */
	public String getUdt() {
		return udt;
	}

    /**
	 * @return the waitinglist
	 */
	public String getWaitinglist() {
		return waitinglist;
	}
}
