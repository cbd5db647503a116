/*
 * Builds a clinic search query from the criteria passed in the launching intent, downloads an XML
 * result list on a background task, and shows each "row" element as a two-line list item. onCreate
 * assembles the URL and starts MyAsyncTask. Its doInBackground fills the shared myListData field,
 * and onPostExecute then either binds that list to the screen or shows a dialog that closes the
 * activity. Each row's drid is stored in the subtitle text after the last "/", and the click
 * listener cuts it back out to send to the detail screen together with the clinic name.
 */
package hk.org.ha.pwhaeaid;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SearchClinicResult extends ListActivity {	
	private static final String TAG = "SEARCHCLINICRESULT";
	/**
	 * Created on the main thread when the activity is built, so runnables that the timer thread in
	 * addprogressdialog posts here run on the main thread, where the dialog may be changed.
	 */
	private Handler mHandler = new Handler(); 
	/**
	 * Keys of each row map; the adapter maps ID_TITLE to text1 and ID_SUBTITLE to text2.
	 */
	final String ID_TITLE = "TITLE";
	final String ID_SUBTITLE = "SUBTITLE";
	/**
	 * Scratch values overwritten for every row parsed in doInBackground.
	 */
	String name ="", detail=""; 
	String[][] clinics;
	ListView mListView;
	List <String> clinicresult=new ArrayList<String>();
	/**
	 * Written only on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns, so every row added there is visible to it.
	 */
	ArrayList<HashMap<String, String>> myListData= new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the most recently encoded criterion; the location and specialty steps both write it.
	 */
	String encodeURL="";
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_clinic_result_2);  

        /* read the search criteria passed in by the caller */
        Bundle b= this.getIntent().getExtras();
        String specialty, address, serviceHour, ServiceHr;
        String url = "";
        
        address = b.getString("CLINIC_ADDRESS");
        specialty = b.getString("CLINIC_SPECIALTY");
        ServiceHr = b.getString("CLINIC_SERVICEHR");
        Log.d(TAG, "Address : " + address); 
        Log.d(TAG, "Specialty : " + specialty); 
        Log.d(TAG, "ServiceHr : " + ServiceHr);
        
        // set language
        if (((Globals) this.getApplication()).getLang() == 1) {
        	this.setTitle("新界東急症先Phone");
        	url = "https://gplist.example/search/searchgplist.asp?lang=TC&";
        }
        else {
        	this.setTitle("NTEC AE Aid");
        	url = "https://gplist.example/search/searchgplist.asp?lang=EN&";
        }
        
        // process the URL string of NTEC GP list
        if (!(address.equals("新界東") || address.equals("N.T. East")))    {
	        try {
				encodeURL = URLEncoder.encode(address, "Big5-HKSCS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        url += "location=" + encodeURL + "&";
        }
        else {
        	url += "location=&";
        }
        // compareTo(...) == 0 matches the same strings as equals here.
        if (!((specialty.compareTo("任何") == 0) || (specialty.equals("Any")))) {
	        try {
				encodeURL = URLEncoder.encode(specialty, "Big5-HKSCS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        url += "specialty=" + encodeURL + "&";
        }
        else {
        	url += "specialty=&";
        }
        // Maps the service-hour label in either language to a query code; for example "24-Hour"
        // gives "T24H", so the URL ends "servicehour=T24H". An unknown label falls back to "", the
        // same as "Any".
        if ((ServiceHr.equals("任何")) || (ServiceHr.equals("Any")))
        	serviceHour = "";
        else if ((ServiceHr.equals("公眾假期")) || (ServiceHr.equals("PH")))
        	serviceHour = "PH";
        else if ((ServiceHr.equals("24小時")) || (ServiceHr.equals("24-Hour")))
        	serviceHour = "T24H";
        else if ((ServiceHr.equals("現在")) || (ServiceHr.equals("Now")))
        	serviceHour = "NOW";
        else serviceHour = "";
        
        // The last parameter, so the URL gets no trailing "&".
        url += "servicehour=" + serviceHour;
        
        Log.d(TAG, "URL : " + url);
        // onPostExecute is posted to the main thread, so it cannot run before onCreate returns and
        // the click listener below is in place.
        new MyAsyncTask().execute(url);
        
        ListView listView = getListView();
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(listviewOnItemClkLis);
	}
      //AsyncTask -- asynchronous connection
    private class MyAsyncTask extends AsyncTask<String, String, String> {
		@Override protected String doInBackground(String... urls) {
			InputStream is = null;
		    try {
			        URL url = new URL(urls[0]);
			        
			        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			        int responseCode = connection.getResponseCode();
			        // A non-200 response returns at once with myListData empty, which makes
			        // onPostExecute show the no-results dialog.
			        if(responseCode== HttpURLConnection.HTTP_OK) {  
			            is = connection.getInputStream();  
			        }
			        else {
			        	return null;
			        }
		        
			      //convert it to a DOM document for the provided input stream. 
			        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			        try {
						// If the parser does not support this feature, the exception is printed
						// and parsing goes on without it.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e2) {
						e2.printStackTrace();
					}
			        DocumentBuilder db = factory.newDocumentBuilder();
		            Document doc = db.parse(is);  
		
		            Element root = doc.getDocumentElement();
		            
		            SearchClinicResultInfo clinicdetail;
		            // getElementsByTagName matches "row" elements at any depth below the root, in
		            // document order.
		            NodeList clinicdetailInfo_list = root.getElementsByTagName("row");
		            if (clinicdetailInfo_list != null && clinicdetailInfo_list.getLength() > 0) {
		            	
		            	
		            	for (int i = 0 ; i < clinicdetailInfo_list.getLength(); i++) {
		            		clinicdetail  = getClinicResultInformation((Element) clinicdetailInfo_list.item(i), 0);
				    		HashMap<String, String> item = new HashMap<String, String>(); 
				    			
		            		name = clinicdetail.getName();
		            		detail = clinicdetail.getDetail();
		            		// For example, detail "Clinic A" and drid "123" give "Clinic A/123".
		            		detail=detail+"/"+clinicdetail.getDrid().toString();
				    		item.put(ID_TITLE, name);
				    		item.put(ID_SUBTITLE, detail);
				    		myListData.add(item);
				    		
				    		Log.d(TAG, "Name : " + name);
							Log.d(TAG, "Detail : " + detail);
				    	}
		            }
			}catch (MalformedURLException e) {
				Log.d(TAG, "MalformedURLException", e);
			} catch (IOException e) {
				 Log.d(TAG, "IOException", e);
			} catch (ParserConfigurationException e1) {
				Log.d(TAG, "Parser Configuration Exception", e1);
			} catch (SAXException e) {
				Log.d(TAG, "SAX Exception", e);
			} finally {
				try { 
					if (is != null) 
						is.close(); 
				} catch (IOException ignore) { 
					ignore.printStackTrace();
				}
			}
			
			return null;
		}
		
		/**
		 * Closes the activity when the no-results dialog's button is pressed.
		 */
		protected DialogInterface.OnClickListener altDlgOnClkPosiBtnLis = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				SearchClinicResult.this.finish();

			}
		};
		  @Override
		  protected void onPostExecute(String result) {
			  
				if (myListData.isEmpty()) {
					if (((Globals) getApplication()).getLang() == 1) {
						ClinicAlertDialog altDlg = new ClinicAlertDialog(SearchClinicResult.this);
						altDlg.setTitle("搜尋結果");
						altDlg.setMessage("沒有符合你準則的資料, 請返回及重新搜尋");
						altDlg.setIcon(android.R.drawable.ic_dialog_info);
						// Because the dialog cannot be cancelled, its button is the only way to
						// dismiss it, and that button finishes the activity.
						altDlg.setCancelable(false);
						altDlg.setButton(DialogInterface.BUTTON_POSITIVE, "是", altDlgOnClkPosiBtnLis);
						// A dialog cannot be shown on an activity that is finishing or destroyed,
						// so the show call is skipped in that case.
						if (!isFinishing() && !isDestroyed()) altDlg.show();
					}
					else {
						ClinicAlertDialog altDlg = new ClinicAlertDialog(SearchClinicResult.this);
						altDlg.setTitle("Search Result");
						altDlg.setMessage("No clinic info is fulfilled. Please go back and search again.");
						altDlg.setIcon(android.R.drawable.ic_dialog_info);
						altDlg.setCancelable(false);
						altDlg.setButton(DialogInterface.BUTTON_POSITIVE, "YES", altDlgOnClkPosiBtnLis);
						if (!isFinishing() && !isDestroyed()) altDlg.show();
					}
				}
				else {
				    // Binds each map's two values to the two text views of the built-in two-line
				    // layout.
				    SimpleAdapter myListAdapter = new SimpleAdapter(SearchClinicResult.this, 
				    		myListData,
				    		android.R.layout.simple_list_item_2,
				    		new String[ ] { ID_TITLE, ID_SUBTITLE},
				    		new int[ ] { android.R.id.text1, android.R.id.text2 } );
				    setListAdapter(myListAdapter);
				}
		  }
	}
	
	/**
	 * Shows a horizontal progress bar that is driven by elapsed time, not by download progress.
	 * The primary bar advances 2 per second and the secondary 4 per second, capped at 100; after
	 * 10 seconds they read 20 and 40. The loop stops once 2 × seconds exceeds 100 (at 51 s) and
	 * then cancels the dialog.
	 */
	public void addprogressdialog()
	{
						
					    final ProgressDialog progDlg = new ProgressDialog(SearchClinicResult.this);
					    progDlg.setTitle("下載中");
					    progDlg.setMessage("資料正在下載中...");
					    //can set title, message, button
					    progDlg.setIcon(android.R.drawable.ic_dialog_info);
					    
					    progDlg.setCancelable(false);

					    //Show percentage 
					    progDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					    progDlg.setMax(100);
					    progDlg.show();
			
					    new Thread(new Runnable() {
					       public void run() {
					           Calendar c1 = Calendar.getInstance();
					           do { 
					               Calendar c2 = Calendar.getInstance();
					               // Elapsed time is computed from the minute and second fields
					               // only; for a start at mm:50 and now (mm+1):20, the result is
					               // 60 + (20 − 50) = 30.
					               final int iDiffSec = ((c2.get(Calendar.MINUTE)-c1.get(Calendar.MINUTE))*60) + (c2.get(Calendar.SECOND)-c1.get(Calendar.SECOND));
					               if(iDiffSec*2 > 100) {
					                   mHandler.post(new Runnable() {
					                       public void run() {
					                           progDlg.setProgress(100);
					                       }
					                   });
					                   break;
					               }
					               // Each posted runnable captures this loop pass's final
					               // iDiffSec.
					               mHandler.post(new Runnable() {
					                   public void run() {
					                       progDlg.setProgress(iDiffSec*2);
					                   }
					               });
					               
					               if(iDiffSec*4 > 100) {
					                   mHandler.post(new Runnable() {
					                       public void run() {
					                           progDlg.setSecondaryProgress(100);
					                       }
					                   });
					               } else {
					                   mHandler.post(new Runnable() {
					                       public void run() {
					                           progDlg.setSecondaryProgress(iDiffSec*4);
					                       }
					                   });
					               }
					           }   while (true);
					           progDlg.cancel();
					       }
					   }).start();
				
	}
	
	
	/**
	 * Reads the name and drid back from the tapped row's text views, not from myListData.
	 */
	AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	    	
	        TextView textView = (TextView) view.findViewById(android.R.id.text1);
            String clinicname = textView.getText().toString(); 

    		TextView textDetail = (TextView) view.findViewById(android.R.id.text2);
            String detail = textDetail.getText().toString();
            // the doctor id is appended after the last "/" of the subtitle
            String clinicdrid = detail.substring(detail.lastIndexOf("/") + 1);
    		
            
            
	        Log.d(TAG, "clinicname : "+clinicdrid);
            // The detail screen receives the name and drid as CLINIC_NAME and CLINIC_DRID extras.
            Intent intent = new Intent(SearchClinicResult.this, SearchClinicResultDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("CLINIC_NAME", clinicname);
            bundle.putString("CLINIC_DRID", clinicdrid);
            
            intent.putExtras(bundle);
            SearchClinicResult.this.startActivity(intent);
	    }	    
	};
	
	/**
	 * count selects which occurrence of each tag is read; all three fields use the same index.
	 */
	private SearchClinicResultInfo getClinicResultInformation(Element clinicResultEl, int count) {
		String name = getTextValue(clinicResultEl, "name",count);
		String detail = getTextValue(clinicResultEl, "detail",count);
		String drid = getTextValue(clinicResultEl, "drid",count);
		SearchClinicResultInfo clinicDetail = 
                new SearchClinicResultInfo(name, detail, drid);
        return clinicDetail;

	}
	 
	 /**
	  * Only the value of the element's first child is returned. That is the text when the first
	  * child is a text node, and null, as DOM defines for element nodes, when it is an element.
	  */
	 private String getTextValue(Element parent, String tagName, int count) {
		        String textValue = "";
		        NodeList nl = parent.getElementsByTagName(tagName);
		        // The caller passes one row, so its tags stay with it. A missing or empty tag gives "".
		        if (nl != null && nl.getLength() > count && nl.item(count).hasChildNodes()) {
		        	Element el = (Element)nl.item(count);
		            textValue = el.getFirstChild().getNodeValue();
		        }
		 
		        return textValue;
		 }
}
