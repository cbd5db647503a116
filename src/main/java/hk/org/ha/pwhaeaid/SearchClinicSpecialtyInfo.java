/*
 * Holds one name string, set at construction and returned by getName.
 */
package hk.org.ha.pwhaeaid;

public class SearchClinicSpecialtyInfo {
	
	private String name;

	public SearchClinicSpecialtyInfo(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}	
	
}
