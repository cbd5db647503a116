/*
 * Shows the details of one clinic fetched from a web service. onCreate takes CLINIC_DRID from the
 * launching intent, appends it and a lang parameter to URL, labels the screen by language, starts
 * MyAsyncTask and attaches three button listeners. In the background the task downloads an XML
 * document. For each <row> element it builds a SearchClinicResultDetailInfo through
 * getSearchClinicResultDetailInformation and getTextValue, then copies its values into this
 * activity's String fields. onPostExecute then puts those fields into the content TextViews on the
 * UI thread. The map, web site and service hour buttons read the same fields, so a click before
 * the task finishes sees their starting values.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SearchClinicResultDetail extends Activity {

	private static final String TAG  = "SEARCHCLINICRESULTDETAIL";	
	
	TextView textViewSearchClinicResultDetailTitle;
	
	TextView textViewSearchClinicResultDetailName;
	TextView textViewSearchClinicResultDetailNameContent;	
	
	TextView textViewSearchClinicResultDetailTel;
	TextView textViewSearchClinicResultDetailTelContent;	
	
	TextView textViewSearchClinicResultDetailSpecialty;
	TextView textViewSearchClinicResultDetailSpecialtyContent;	
	
	TextView textViewSearchClinicResultDetailDistrict;
	TextView textViewSearchClinicResultDetailDistrictContent;

	TextView textViewSearchClinicResultDetailStreet;
	TextView textViewSearchClinicResultDetailStreetContent;	
	
	TextView textViewSearchClinicResultDetailAddress;
	TextView textViewSearchClinicResultDetailAddressContent;

	TextView textViewSearchClinicResultDetailFax;
	TextView textViewSearchClinicResultDetailFaxContent;	
	
	TextView textViewSearchClinicResultDetailEmail;
	TextView textViewSearchClinicResultDetailEmailContent;	

	TextView textViewSearchClinicResultDetailURL;
	TextView textViewSearchClinicResultDetailURLContent;
	
	TextView textViewSearchClinicResultDetailMessage;
	
	Button buttonSearchClinicResultDetailMap;
	
	Button buttonSearchClinicResultDetailUrl; 	
	
	Button buttonSearchClinicResultDetailServiceHr;
	
	/**
	 * Built up in onCreate, drid first and then the lang parameter, so a drid of 123 with English
	 * gives ...searchgpbyid.asp?drid=123&lang=EN. It is an instance field, so each new activity
	 * starts again from the base string.
	 */
	String URL = "https://www3.ha.org.hk/ntec/ntehc/ntecgplist/searchgpbyid.asp?";
	
	/**
	 * These fields are filled by MyAsyncTask from the last <row> read, and read by onPostExecute
	 * and the button listeners. They start as empty strings, and those are the values the screen
	 * and buttons use if the fetch fails or has not finished.
	 */
	String Name = "";	
	String Detail = "";	
	String Ename = "";
	String Cname = "";
	String Phone = "";
	String Specialty = "";
	String District = "";
	String Street = "";
	String Address = "";
	String Fax = "";
	String Email = "";
	String Url = "";
	String Latitude = "";
	String Longitude = "";
	String Drid = "";
	
	/**
	 * Runs the fetch and parse off the UI thread. Its String result is always null; all output
	 * goes through the activity's fields.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, String>{

		@Override		
		protected String doInBackground(String... args) {
		
			// The URL passed to execute in onCreate.
			String url = args[0];
		
			InputStream is = null;
			try{
				URL networkURL = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) networkURL.openConnection();
				// getResponseCode sends the request. For any status but 200 nothing is parsed, is
				// stays null and the fields keep their values.
				int response = connection.getResponseCode();
				if(response == HttpURLConnection.HTTP_OK){
					is = connection.getInputStream();
					
					DocumentBuilderFactory builderFactory =  DocumentBuilderFactory.newInstance();
					
					try {						
						// With DOCTYPE declarations disallowed, a response that contains one fails
						// to parse with a SAXException. If the parser does not support the
						// feature, the exception is printed and parsing goes on without it.
						builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch(ParserConfigurationException e) {											
						e.printStackTrace();
					}
					
					DocumentBuilder builder =  builderFactory.newDocumentBuilder();
					
					Document doc = builder.parse(is);
					Element element = doc.getDocumentElement();
					
					// getElementsByTagName matches row elements at any depth below the root, in
					// document order.
					NodeList nList = element.getElementsByTagName("row");
					if (nList != null && nList.getLength() > 0) {						
						for (int i =0 ; i<nList.getLength() ; i++ ){
							// Each pass reads its own row, so the last row's values are kept.
							SearchClinicResultDetailInfo searchClinicResultDetailInfo = getSearchClinicResultDetailInformation((Element) nList.item(i));							
							
							// Name falls back to "N/A". Cname and Ename only change when the row
							// gives a non-null value, so otherwise they keep what they held
							// before.
							if(searchClinicResultDetailInfo.getName() != null){
								Name = searchClinicResultDetailInfo.getName();								
							} else {
								Name = "N/A";
							}
							
							if(searchClinicResultDetailInfo.getCname() != null){	
								Cname = searchClinicResultDetailInfo.getCname();
							}
							
							if(searchClinicResultDetailInfo.getEname() != null){	
								Ename = searchClinicResultDetailInfo.getEname();
							}	
							
							// These are copied without a null check; a missing tag already arrives
							// as "N/A" from getTextValue.
							Detail = searchClinicResultDetailInfo.getDetail();	
							Phone = searchClinicResultDetailInfo.getPhone();							
							Specialty = searchClinicResultDetailInfo.getSpecialty();
							District = searchClinicResultDetailInfo.getDistrict();
							Street = searchClinicResultDetailInfo.getStreet();
							Address = searchClinicResultDetailInfo.getAddress();
							Fax = searchClinicResultDetailInfo.getFax();
							
							if(searchClinicResultDetailInfo.getEmail() != null){
								Email = searchClinicResultDetailInfo.getEmail();								
							} else {
								Email = "N/A";
							}
							
							Url = searchClinicResultDetailInfo.getUrl();
							Latitude = searchClinicResultDetailInfo.getLatitude();
							Longitude = searchClinicResultDetailInfo.getLongitude();
							Drid = searchClinicResultDetailInfo.getDrid();
						}					
					}			
				}
				// Returning here still runs the finally block below.
				if(is == null) return null;
			// on failure the stream is closed below and null is returned
			} catch(MalformedURLException e) {
			} catch (IOException e) {
			} catch (ParserConfigurationException e) {				
			} catch (SAXException e) {				
			} finally {
				// Runs on every exit from the try, and closes the stream only if the connection
				// got as far as opening it.
				if(is != null)
					try{
						is.close();
					} catch(IOException e){
						e.printStackTrace();
					}
			}
		  return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, even when the fetch failed. In that case the
		 * views show the fields' current values, which are empty strings on a first failure. The
		 * name row shows Ename and Cname on two lines; Name itself only feeds the map query.
		 */
		@Override
		protected void onPostExecute(String result) {		
			
			textViewSearchClinicResultDetailNameContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailNameContent);
			textViewSearchClinicResultDetailNameContent.setText(Ename + "\n" + Cname);
			
			textViewSearchClinicResultDetailTelContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailTelContent);
			textViewSearchClinicResultDetailTelContent.setText(Phone);
			
			textViewSearchClinicResultDetailSpecialtyContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailSpecialtyContent);
			textViewSearchClinicResultDetailSpecialtyContent.setText(Specialty);
			
			textViewSearchClinicResultDetailDistrictContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailDistrictContent);
			textViewSearchClinicResultDetailDistrictContent.setText(District);
			
			textViewSearchClinicResultDetailStreetContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailStreetContent);
			textViewSearchClinicResultDetailStreetContent.setText(Street);
			
			textViewSearchClinicResultDetailAddressContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailAddressContent);
			textViewSearchClinicResultDetailAddressContent.setText(Address);
			
			textViewSearchClinicResultDetailFaxContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailFaxContent);
			textViewSearchClinicResultDetailFaxContent.setText(Fax);
			
			textViewSearchClinicResultDetailEmailContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailEmailContent);
			textViewSearchClinicResultDetailEmailContent.setText(Email);
			
			textViewSearchClinicResultDetailURLContent = (TextView) findViewById(R.id.textViewSearchClinicResultDetailURLContent);
			textViewSearchClinicResultDetailURLContent.setText(Url);
		}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.search_clinic_result_detail_3);	
		
		
		// The launching intent must carry extras. CLINIC_DRID is appended as is, so a missing
		// value becomes the text null in the query.
		Bundle extras = getIntent().getExtras();
			
		extras.getString("CLINIC_NAME");
		String drid = extras.getString("CLINIC_DRID");				
		
		URL += "drid=" + drid ;
		
		// lang 1 selects the _chi string resources and lang=TC; any other value selects the _eng
		// resources and lang=EN. Both branches look up and label the same views, including the
		// three buttons the listeners below need.
		int lang = ((Globals) this.getApplication()).getLang();
			
		if (lang == 1) {				
			this.setTitle("新界東急症先Phone");
			URL += "&lang=TC";
				
			buttonSearchClinicResultDetailServiceHr = (Button) findViewById(R.id.buttonSearchClinicResultDetailServiceHr);
			buttonSearchClinicResultDetailServiceHr.setText(R.string.search_clinic_result_detail_format_servicehr_chi);	
				
			buttonSearchClinicResultDetailMap = (Button) findViewById(R.id.buttonSearchClinicResultDetailMap);
			buttonSearchClinicResultDetailMap.setText(R.string.search_clinic_result_detail_format_map_chi);

			buttonSearchClinicResultDetailUrl = (Button) findViewById(R.id.buttonSearchClinicResultDetailUrl);
			buttonSearchClinicResultDetailUrl.setText(R.string.search_clinic_result_detail_format_url_chi);
				
			textViewSearchClinicResultDetailTitle = (TextView) findViewById(R.id.textViewSearchClinicResultDetailTitle);
			textViewSearchClinicResultDetailTitle.setText(R.string.search_clinic_result_detail_title_chi);
			
			textViewSearchClinicResultDetailName = (TextView) findViewById(R.id.textViewSearchClinicResultDetailName);
			textViewSearchClinicResultDetailName.setText(R.string.search_clinic_result_detail_format_name_chi);
			
			textViewSearchClinicResultDetailTel = (TextView) findViewById(R.id.textViewSearchClinicResultDetailTel);
			textViewSearchClinicResultDetailTel.setText(R.string.search_clinic_result_detail_format_tel_chi);
			
			textViewSearchClinicResultDetailSpecialty = (TextView) findViewById(R.id.textViewSearchClinicResultDetailSpecialty);
			textViewSearchClinicResultDetailSpecialty.setText(R.string.search_clinic_result_detail_format_specialty_chi);	
			
			textViewSearchClinicResultDetailDistrict = (TextView) findViewById(R.id.textViewSearchClinicResultDetailDistrict);
			textViewSearchClinicResultDetailDistrict.setText(R.string.search_clinic_result_detail_format_district_chi);
			
			textViewSearchClinicResultDetailStreet = (TextView) findViewById(R.id.textViewSearchClinicResultDetailStreet);
			textViewSearchClinicResultDetailStreet.setText(R.string.search_clinic_result_detail_format_estate_chi);	
			
			textViewSearchClinicResultDetailAddress = (TextView) findViewById(R.id.textViewSearchClinicResultDetailAddress);
			textViewSearchClinicResultDetailAddress.setText(R.string.search_clinic_result_detail_format_address_chi);
			
			textViewSearchClinicResultDetailFax = (TextView) findViewById(R.id.textViewSearchClinicResultDetailFax);
			textViewSearchClinicResultDetailFax.setText(R.string.search_clinic_result_detail_format_fax_chi);	
			
			textViewSearchClinicResultDetailEmail = (TextView) findViewById(R.id.textViewSearchClinicResultDetailEmail);
			textViewSearchClinicResultDetailEmail.setText(R.string.search_clinic_result_detail_format_email_chi);	
			
			textViewSearchClinicResultDetailURL = (TextView) findViewById(R.id.textViewSearchClinicResultDetailURL);
			textViewSearchClinicResultDetailURL.setText(R.string.search_clinic_result_detail_format_url_chi);
			
			textViewSearchClinicResultDetailMessage = (TextView) findViewById(R.id.textViewSearchClinicResultDetailMessage);
			textViewSearchClinicResultDetailMessage.setText(R.string.search_clinic_result_detail_format_message_chi);
		} else {				
			this.setTitle("NTEC AE Aid");	
			URL += "&lang=EN";
			
			buttonSearchClinicResultDetailServiceHr = (Button) findViewById(R.id.buttonSearchClinicResultDetailServiceHr);
			buttonSearchClinicResultDetailServiceHr.setText(R.string.search_clinic_result_detail_format_servicehr_eng);	
				
			buttonSearchClinicResultDetailMap = (Button) findViewById(R.id.buttonSearchClinicResultDetailMap);
			buttonSearchClinicResultDetailMap.setText(R.string.search_clinic_result_detail_format_map_eng);

			buttonSearchClinicResultDetailUrl = (Button) findViewById(R.id.buttonSearchClinicResultDetailUrl);
			buttonSearchClinicResultDetailUrl.setText(R.string.search_clinic_result_detail_format_url_eng);
				
			textViewSearchClinicResultDetailTitle = (TextView) findViewById(R.id.textViewSearchClinicResultDetailTitle);
			textViewSearchClinicResultDetailTitle.setText(R.string.search_clinic_result_detail_title_eng);
			
			textViewSearchClinicResultDetailName = (TextView) findViewById(R.id.textViewSearchClinicResultDetailName);
			textViewSearchClinicResultDetailName.setText(R.string.search_clinic_result_detail_format_name_eng);
			
			textViewSearchClinicResultDetailTel = (TextView) findViewById(R.id.textViewSearchClinicResultDetailTel);
			textViewSearchClinicResultDetailTel.setText(R.string.search_clinic_result_detail_format_tel_eng);	
			
			textViewSearchClinicResultDetailSpecialty = (TextView) findViewById(R.id.textViewSearchClinicResultDetailSpecialty);
			textViewSearchClinicResultDetailSpecialty.setText(R.string.search_clinic_result_detail_format_specialty_eng);
			
			textViewSearchClinicResultDetailDistrict = (TextView) findViewById(R.id.textViewSearchClinicResultDetailDistrict);
			textViewSearchClinicResultDetailDistrict.setText(R.string.search_clinic_result_detail_format_district_eng);					
						
			textViewSearchClinicResultDetailStreet = (TextView) findViewById(R.id.textViewSearchClinicResultDetailStreet);
			textViewSearchClinicResultDetailStreet.setText(R.string.search_clinic_result_detail_format_estate_eng);
			
			textViewSearchClinicResultDetailAddress = (TextView) findViewById(R.id.textViewSearchClinicResultDetailAddress);
			textViewSearchClinicResultDetailAddress.setText(R.string.search_clinic_result_detail_format_address_eng);
			
			textViewSearchClinicResultDetailFax = (TextView) findViewById(R.id.textViewSearchClinicResultDetailFax);
			textViewSearchClinicResultDetailFax.setText(R.string.search_clinic_result_detail_format_fax_eng);	
			
			textViewSearchClinicResultDetailEmail = (TextView) findViewById(R.id.textViewSearchClinicResultDetailEmail);
			textViewSearchClinicResultDetailEmail.setText(R.string.search_clinic_result_detail_format_email_eng);	
			
			textViewSearchClinicResultDetailURL = (TextView) findViewById(R.id.textViewSearchClinicResultDetailURL);
			textViewSearchClinicResultDetailURL.setText(R.string.search_clinic_result_detail_format_url_eng);
			
			textViewSearchClinicResultDetailMessage = (TextView) findViewById(R.id.textViewSearchClinicResultDetailMessage);
			textViewSearchClinicResultDetailMessage.setText(R.string.search_clinic_result_detail_format_message_eng);
		}	
		
		// Started only after URL holds both drid and lang. The listeners are attached while it
		// runs, so they read whatever the fields hold at click time.
		new MyAsyncTask().execute(URL);

		addListenerOnButtonMap();
		
		addListenerOnButtonClinicServiceHr();

		addListenerOnButtonUrl();
	}	
	
	private void addListenerOnButtonMap() {

		buttonSearchClinicResultDetailMap.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
              
            // Built at click time from the parsed fields. For Latitude 22.3, Longitude 114.1, Name
            // A and Address B the query part is q=loc:22.3,114.1 (A-B). ACTION_VIEW lets the
            // system choose an app that handles this URI.
            String geoLocation = "http://maps.google.com/maps?q=loc:" + Latitude + "," + Longitude + " (" + Name + "-" + Address + ")";  	
            
			Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoLocation)); 
			startActivity(intent1);	
			}  
		});
	}
	
	private void addListenerOnButtonUrl() {

		buttonSearchClinicResultDetailUrl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
			// Url is read when clicked, so before the task finishes ClinicWebSite receives an
			// empty string under CLINIC_URL.
			Intent intent = new Intent(SearchClinicResultDetail.this, ClinicWebSite.class);
			Bundle bundle = new Bundle();
			bundle.putString("CLINIC_URL", Url);
			intent.putExtras(bundle);
			startActivity(intent);
			}
		});
	}

	private void addListenerOnButtonClinicServiceHr() {

		buttonSearchClinicResultDetailServiceHr.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
			
			// Launching the ClinicServiceHr activity
		    Intent intent = new Intent(SearchClinicResultDetail.this, ClinicServiceHr.class);
		    			    
		    // Pass the clinic id to ClinicServiceHr
		    Bundle bundle = new Bundle();
		    // Drid comes from the parsed response, not from the CLINIC_DRID extra this activity
		    // received, and it is empty until the task finishes.
		    bundle.putString("CLINIC_DRID", Drid);		    	    
		    intent.putExtras(bundle);
		    
		    // Make the request to the activity
		    startActivity(intent);
		}  
	});
}

	/**
	 * Turns one <row> element into a SearchClinicResultDetailInfo, reading each child tag through
	 * getTextValue. Email is looked up twice and replaced by "N/A" only when the lookup returns
	 * null; other values pass through as returned. The constructor arguments are all Strings, so
	 * their order must match its parameter list exactly.
	 */
	private SearchClinicResultDetailInfo getSearchClinicResultDetailInformation(Element entry){		
		
		String name = getTextValue(entry, "name");
		String detail = getTextValue(entry, "detail");
		String ename = getTextValue(entry, "ename");
		String cname = getTextValue(entry, "cname");	
		String specialty = getTextValue(entry, "specialty");
		String phone = getTextValue(entry, "phone");
		String district = getTextValue(entry, "district");
		String street = getTextValue(entry, "street");
		String address = getTextValue(entry, "address");
		String fax = getTextValue(entry, "fax");
		
		String emailValue = "";
		  if (getTextValue(entry,"email") != null){
		     emailValue = getTextValue(entry,"email");
		  } else {
		     emailValue = "N/A";
		  }
		
		String url = getTextValue(entry, "url");		
		String latitude = getTextValue(entry, "latitude");
		String longitude = getTextValue(entry, "longitude");
		String drid = getTextValue(entry, "drid");	
		
		SearchClinicResultDetailInfo searchClinicResultDetailInfo = new SearchClinicResultDetailInfo(
				name,
				detail,
				ename,
				cname,
				specialty,
				phone,
				district,
				street,
				address,
				fax,
				emailValue,
				url,
				latitude,
				longitude,
				drid);
		return searchClinicResultDetailInfo;
	}

	/**
	 * Returns the node value of the first child of the first tagName element found anywhere below
	 * entry. For <phone>1234</phone> it returns 1234, and an empty <phone/> with no child nodes
	 * also gives "N/A".
	 */
	private String getTextValue(Element entry, String tagName) {
		
		// a tag missing from the response is shown as "N/A"
		if (entry.getElementsByTagName(tagName).item(0) == null) {
			return "N/A";
		}
		
		NodeList nodeList = entry.getElementsByTagName(tagName).item(0).getChildNodes();
		
		String textVal = "N/A";
			if (nodeList == null){
				textVal = "N/A";
			} else{		
				// nList holds all tagName matches while nodeList holds the first match's children;
				// nList.item(0) is the same element checked above.
				NodeList nList = entry.getElementsByTagName(tagName);
				if (nodeList != null && nodeList.getLength() > 0) {				
					Element elem = (Element)(nList.item(0));						
					// Only the first child is read, so text split across several child nodes is
					// cut to its first part.
					textVal = elem.getFirstChild().getNodeValue();										
				}
			}
		return textVal;
	}

}
