/*
 * Holds the fifteen strings of one clinic detail row. The constructor stores them as given, and
 * there is one getter per field and no setters. SearchClinicResultDetail builds one of these per
 * <row> element and copies the values into its own fields. The values may be "N/A" placeholders.
 * Latitude and longitude stay as text and are joined into the map query without being parsed as
 * numbers.
 */
package hk.org.ha.pwhaeaid;

public class SearchClinicResultDetailInfo {
	
	private String name;
	private String detail;
	private String ename;	
	private String cname;
	private String specialty;
	private String phone;
	private String district;
	private String street;
	private String address;
	private String fax;
	private String email;
	private String url;
	private String latitude;
	private String longitude;
	private String drid;
	
    /**
     * Every parameter is a String, so swapping two arguments still compiles; callers must follow
     * this exact order.
     */
    public SearchClinicResultDetailInfo(String name, String detail,
			String ename, String cname, String specialty, String phone,
			String district, String street, String address, String fax,
			String email, String url, String latitude, String longitude,
			String drid) {
		
		this.name = name;
		this.detail = detail;
		this.ename = ename;
		this.cname = cname;
		this.specialty = specialty;
		this.phone = phone;
		this.district = district;
		this.street = street;
		this.address = address;
		this.fax = fax;
		this.email = email;
		this.url = url;
		this.latitude = latitude;
		this.longitude = longitude;
		this.drid = drid;
	}

	public String getAddress() {
		return address;
	}

	public String getCname() {
		return cname;
	}

	public String getDetail() {
		return detail;
	}

	public String getDistrict() {
		return district;
	}

	public String getDrid() {
		return drid;
	}

	public String getEmail() {
		return email;
	}

	public String getEname() {
		return ename;
	}
	
	public String getFax() {
		return fax;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getSpecialty() {
		return specialty;
	}
	public String getStreet() {
		return street;
	}
	public String getUrl() {
		return url;
	}
}
