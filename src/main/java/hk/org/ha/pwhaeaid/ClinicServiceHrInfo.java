/*
 * Holds one parsed row: its weekday flag and period text, both set only in the constructor.
 */
package hk.org.ha.pwhaeaid;

public class ClinicServiceHrInfo {
	private String weekday;
	private String period;
	
	public ClinicServiceHrInfo(String weekday, String period) {
		this.weekday = weekday;
		this.period = period;
	}
	
	public String getPeriod() {
		return period;
	}
	
	public String getWeekday() {
		return weekday;
	}
}
