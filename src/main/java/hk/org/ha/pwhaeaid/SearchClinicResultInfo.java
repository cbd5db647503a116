/*
 * Holds a clinic's name, detail and drid as passed to the constructor, with getters and no
 * setters.
 */
package hk.org.ha.pwhaeaid;

public class SearchClinicResultInfo {
	
	private String name;
	private String detail;
	private String drid;

	public SearchClinicResultInfo(String name, String detail, String drid) {
		super();
		this.name = name;
		this.detail = detail;
		this.drid = drid;
	}

	public String getDetail() {
		return detail;
	}

	public String getDrid() {
		return drid;
	}

	public String getName() {
		return name;
	}			
}
