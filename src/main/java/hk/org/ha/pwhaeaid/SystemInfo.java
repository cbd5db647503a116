/*
 * Holds six strings passed to the constructor, with one getter each and no setters.
 * ctitledesc/etitledesc and cdesc/edesc are stored as separate parallel pairs; msg and udt stand
 * alone.
 */
package hk.org.ha.pwhaeaid;

public class SystemInfo {
	
	private String msg;
	private String ctitledesc;
	private String etitledesc;
	private String cdesc;
	private String edesc;
	private String udt;

	public SystemInfo(String msg, String ctitledesc, String etitledesc,
			String cdesc, String edesc, String udt) {
		
		this.msg = msg;
		this.ctitledesc = ctitledesc;
		this.etitledesc = etitledesc;
		this.cdesc = cdesc;
		this.edesc = edesc;
		this.udt = udt;
	}

	public String getCdesc() {
		return cdesc;
	}

	public String getCtitledesc() {
		return ctitledesc;
	}

	public String getEdesc() {
		return edesc;
	}

	public String getEtitledesc() {
		return etitledesc;
	}

	public String getMsg() {
		return msg;
	}

	public String getUdt() {
		return udt;
	}		
}
