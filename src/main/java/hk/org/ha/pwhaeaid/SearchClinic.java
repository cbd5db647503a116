package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SearchClinic extends Activity {
	
	private static final String TAG = "SEARCHCLINIC";
    
    /**
     * Each element with this tag counts as one specialty entry.
     */
    static final String KEY_ITEM = "row"; // parent node
    static final String KEY_NAME = "name";
    public static final String CLINIC_ADDRESS = "";
    public static final String CLINIC_SPECIALTY = "";
    public static final String CLINIC_SERVICEHR = "";
    
    TextView textView_nearbyclinic_title;
    TextView textView_address;
    TextView textView_specialty;
    TextView textView_servicehr;
    TextView textView_SearchMessage;

    Spinner spinner_address;
    Spinner spinner_specialty;
    Spinner spinner_servicehr;
    
    Button buttonSearch;
    
    List<String> specialty = new ArrayList<String>();
    /**
     * This default has no lang parameter. settextviewcontent always replaces it before the task is
     * started.
     */
    String URL = "https://www3.ha.org.hk/ntec/ntehc/ntecgplist/searchspecialty.asp?";
    String Name = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.search_clinic2);
    	int lang;
    	
    	Bundle extras = getIntent().getExtras();
	    if (extras != null)
        {
            // nowsearch starts the result screen straight away. This activity still builds its own
            // screen underneath, so going back returns here.
            if (extras.getString("NOW_SEARCH").equals("Y"))
            {
            	nowsearch();
            }
        }
    	
	    //To get the language
    	Globals globalvariable = (Globals)getApplication();	
    	lang = globalvariable.getLang();	
    	
		// settextviewcontent must run before the task starts. It replaces URL with the
		// language-specific address and puts the "Any" entry first in the specialty list, so the
		// names the task downloads are added after it.
		if (isNetworkConnected()) {
	    	//Display text view	    		
	    	settextviewcontent();
	    	//Get specialty list from HA website
	    	new MyAsyncTask().execute(URL);
	    	//Set button call action
	    	addListenerOnButtonSearch();
		} else {
	        //If there has no connected network		
			if (lang == 1){ /*Chinese*/
	            ClinicAlertDialog altDlgNoNetworkChi = new ClinicAlertDialog(this);
	            altDlgNoNetworkChi.setTitle("網路問題");
	            altDlgNoNetworkChi.setMessage("無法連繫網路, 資料不能正常顥示");
	            altDlgNoNetworkChi.setIcon(android.R.drawable.ic_dialog_info);
	            // Because the dialog cannot be cancelled, the positive button is the only way to
	            // close it, and its listener lays out the screen again.
	            altDlgNoNetworkChi.setCancelable(false);
	            altDlgNoNetworkChi.setButton(DialogInterface.BUTTON_POSITIVE, "是", altDlgOnClkPosiBtnLis);
	            altDlgNoNetworkChi.show();
	            //Display text view
	        	settextviewcontent();
	        }
	        else {         
	            ClinicAlertDialog altDlgNoNetworkEng= new ClinicAlertDialog(this);
	            altDlgNoNetworkEng.setTitle("Network Problem");
	            altDlgNoNetworkEng.setMessage("No network is connected. Information cannot display normally."); 
	            altDlgNoNetworkEng.setIcon(android.R.drawable.ic_dialog_info);
	            altDlgNoNetworkEng.setCancelable(false);
	            altDlgNoNetworkEng.setButton(DialogInterface.BUTTON_POSITIVE, "YES", altDlgOnClkPosiBtnLis);
	            altDlgNoNetworkEng.show();
	          //Display text view
	        	settextviewcontent();
	        }
		}		
    }
  
    //Display text on screen
    public void settextviewcontent()
    {
    	int lang;
    	
	    //To determine the language
    	Globals globalvariable = (Globals)getApplication();	
    	lang = globalvariable.getLang();
    	
    	// A lang value of 1 selects Chinese; any other value falls through to English.
    	if (lang == 1){ /*Chinese*/
    		setTitle("新界東急症先Phone");
    		/*Search Button*/
			buttonSearch = (Button)findViewById(R.id.button_search2);
			buttonSearch.setText(R.string.search_clinic_searchbutton_title_chi);
    		
    		/*Show nearby clinic text view*/
			textView_nearbyclinic_title = (TextView)findViewById(R.id.textView_nearbyclinic_title2);
			textView_nearbyclinic_title.setText(R.string.search_clinic_title_chi);
			
			/*Show address text view*/
			textView_address = (TextView)findViewById(R.id.textView_address2);
			textView_address.setText(R.string.search_clinic_address_title_chi);
			
			/*Set spinner address*/
			spinner_address = (Spinner) findViewById(R.id.spinner_address2);
	        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
	        		this, R.array.search_clinic_address_arrays_chi, android.R.layout.simple_spinner_item);
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner_address.setAdapter(adapter1);			
			
	        /*Show specialty text view*/
			textView_specialty = (TextView)findViewById(R.id.textView_specialty2);
			textView_specialty.setText(R.string.search_clinic_specialty_title_chi);
			
			/*Show service hour text view*/
			textView_servicehr = (TextView)findViewById(R.id.textView_servicehr2);
			textView_servicehr.setText(R.string.search_clinic_servicehr_title_chi);
			
			/*Set spinner service hour*/
			spinner_servicehr = (Spinner) findViewById(R.id.spinner_servicehr2);
	        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
	        		this, R.array.search_clinic_servicehr_arrays_chi, android.R.layout.simple_spinner_item);
	        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner_servicehr.setAdapter(adapter2);
	        
			//Show search message
	        textView_SearchMessage = (TextView)findViewById(R.id.textView_SearchMessage2);
	        textView_SearchMessage.setText(R.string.search_clinic_search_message_chi);	
			
	        //Get specialty from ha
	        specialty.add("任何");
	        // The first spinner entry stands for any specialty. It must be added before the
	        // downloaded names so it stays at position 0.
	        URL = "https://www3.ha.org.hk/ntec/ntehc/ntecgplist/searchspecialty.asp?lang=TC";	        
    	}
    	else
    	{
    		setTitle("NTEC AE Aid");
    		/*Search Button*/
			buttonSearch = (Button)findViewById(R.id.button_search2);
			buttonSearch.setText(R.string.search_clinic_searchbutton_title_eng);
    		
    		/*Show nearby clinic text view*/
			textView_nearbyclinic_title = (TextView)findViewById(R.id.textView_nearbyclinic_title2);
			textView_nearbyclinic_title.setText(R.string.search_clinic_title_eng);
			
			/*Show address text view*/
			textView_address = (TextView)findViewById(R.id.textView_address2);
			textView_address.setText(R.string.search_clinic_address_title_eng);
			
			/*Set spinner address*/
			spinner_address = (Spinner) findViewById(R.id.spinner_address2);
	        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
	        		this, R.array.search_clinic_address_arrays_eng, android.R.layout.simple_spinner_item);
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner_address.setAdapter(adapter1);			
			
	        /*Show specialty text view*/
			textView_specialty = (TextView)findViewById(R.id.textView_specialty2);
			textView_specialty.setText(R.string.search_clinic_specialty_title_eng);
			
			/*Show service hour text view*/
			textView_servicehr = (TextView)findViewById(R.id.textView_servicehr2);
			textView_servicehr.setText(R.string.search_clinic_servicehr_title_eng);
			
			/*Set spinner service hour*/
			spinner_servicehr = (Spinner) findViewById(R.id.spinner_servicehr2);
	        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
	        		this, R.array.search_clinic_servicehr_arrays_eng, android.R.layout.simple_spinner_item);
	        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner_servicehr.setAdapter(adapter2);
	        
			//Show search message
	        textView_SearchMessage = (TextView)findViewById(R.id.textView_SearchMessage2);
	        textView_SearchMessage.setText(R.string.search_clinic_search_message_eng);	
	        
	        //Get specialty from ha
	        specialty.add("Any");	        
	        URL = "https://www3.ha.org.hk/ntec/ntehc/ntecgplist/searchspecialty.asp?lang=EN";
    	}
    }
    
    //Checking phone network is available or not
	private boolean isNetworkConnected()
	{
	    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A connected active network still does not mean the server can be reached. Download
	    // failures are handled inside the task.
	    return (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected());
	}   
    
    /* Alert Dialog Positive Button Listener */
  	private DialogInterface.OnClickListener altDlgOnClkPosiBtnLis = new DialogInterface.OnClickListener()
  	{
          public void onClick(DialogInterface dialog, int which)
          { 
        	//Display text view	    
        	settextviewcontent();
          }
  	};    
    
  	private void nowsearch() //Search clinics of any specialty in NTEC open now
    {
  		String _valueAddress;
	    String _valueSpecialty;
    	String _valueServicehr;
    	
        // These fixed Chinese values are passed whatever the current language is.
        _valueAddress = "新界東";
        _valueSpecialty = "任何";
        _valueServicehr = "現在";
             	        
        Log.d(TAG, "Address : " + _valueAddress);
        Log.d(TAG, "Specialty : " + _valueSpecialty);
        Log.d(TAG, "ServiceHr : " + _valueServicehr);
        
    	//Switch to the search result page 
        Intent searchClinicResult = new Intent(SearchClinic.this, SearchClinicResult.class);
        Bundle bundle = new Bundle();
        // The receiving activity reads these literal keys. The same-named constants in this class
        // hold empty strings and are not used as keys.
        bundle.putString("CLINIC_ADDRESS", _valueAddress);
        bundle.putString("CLINIC_SPECIALTY", _valueSpecialty);
        bundle.putString("CLINIC_SERVICEHR", _valueServicehr);  
        searchClinicResult.putExtras(bundle);
        startActivity(searchClinicResult);	
    }
    
    private void addListenerOnButtonSearch()
    {
    	buttonSearch.setOnClickListener(new View.OnClickListener() 
    	{
 
    			@Override
    			public void onClick(View view)
    			{
    				String _valueAddress;
    				String _valueSpecialty;
    				String _valueServicehr;
    				    				    				
    				// String.valueOf turns a missing selection into the text "null" rather than
    				// throwing. Before the specialty list has arrived, the first entry ("Any") is
    				// passed.
    				_valueAddress = String.valueOf(spinner_address.getSelectedItem());
    				_valueSpecialty = spinner_specialty == null ? specialty.get(0) : String.valueOf(spinner_specialty.getSelectedItem());
    				_valueServicehr = String.valueOf(spinner_servicehr.getSelectedItem());    				
    		                  	        
    		        Log.d(TAG, "Address : " + _valueAddress);
    		        Log.d(TAG, "Specialty : " + _valueSpecialty);
    		        Log.d(TAG, "ServiceHr : " + _valueServicehr);
    		        
    		    	//Switch to the search result page 
    		        Intent searchClinicResult = new Intent(SearchClinic.this, SearchClinicResult.class);
    		        Bundle bundle = new Bundle();
    		        bundle.putString("CLINIC_ADDRESS", _valueAddress);
    		        bundle.putString("CLINIC_SPECIALTY", _valueSpecialty);
    		        bundle.putString("CLINIC_SERVICEHR", _valueServicehr);  
    		        searchClinicResult.putExtras(bundle);
    		        startActivity(searchClinicResult);	
    			}
 
    	});
    	
    }
    
    //Loading the specialty XML file from internet    
    private class MyAsyncTask extends AsyncTask<String, String, String>
    {
		@Override
        protected String doInBackground(String... url)
		{	
			InputStream iStream = null;
			try
			{
                URL strURL = new URL(url[0]);
                HttpURLConnection urlConnection = (HttpURLConnection)strURL.openConnection();

                // Only a 200 response is parsed. Any other status leaves the list with just the
                // "Any" entry.
                if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                	iStream = urlConnection.getInputStream(); 
                	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                	try
                	{
                		// This rejects documents that carry a DOCTYPE declaration. If the parser
                		// does not support the feature, the error is printed and parsing goes on
                		// without it.
                		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                	} catch (ParserConfigurationException e) {
			                e.printStackTrace();
                	}
                	
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    org.w3c.dom.Document doc = dBuilder.parse(iStream);
                    Element rootElement = doc.getDocumentElement();
                    
                    //Get all specialty rows from xml file                    
                    NodeList itemNodes = rootElement.getElementsByTagName(KEY_ITEM);                    
                    spinner_specialty = (Spinner) findViewById(R.id.spinner_specialty2);
                    
                    // Only when it has at least one element
                    if (itemNodes != null && itemNodes.getLength() > 0)
                    {                    	
                        // The i-th row is paired with the i-th name element in document order.
                        // A missing or empty name gives null and is left out of the list.
                        for (int i = 0; i < itemNodes.getLength(); i++)
                        {
                        	SearchClinicSpecialtyInfo scsi = getClinicSpecialtyInformation(rootElement, i);
                        	Name = scsi.getName();
                        	// The list is filled on the background thread. The adapter reads it
                        	// only in onPostExecute, which runs on the UI thread after this loop
                        	// has finished.
                        	if (Name != null) specialty.add(Name);
                        	Log.d(TAG, "Name : " + Name);
                        }
                    }
                }
			} catch (MalformedURLException e) {
				Log.d(TAG, "MalformedURLException", e);
            } catch (IOException e) {
            	Log.d(TAG, "IOException", e);
            } catch (ParserConfigurationException e) {
            	Log.d(TAG, "Parser Configuration Exception", e);
            } catch (SAXException e) {
            	Log.d(TAG, "SAX Exception", e);
			} finally
            {                
                if (iStream != null)
                {
                	try {
                		iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
			// The result is not used; onPostExecute works from the shared specialty list instead.
			return null;
	    }		
        
        @Override
        protected void onPostExecute(String result)
        {
        	// The spinner is only looked up in the background when the download succeeded
        	if (spinner_specialty == null)
        	{
        		// onPostExecute runs even when the download or parse failed. In that case the
        		// spinner still gets an adapter holding only the "Any" entry.
        		spinner_specialty = (Spinner) findViewById(R.id.spinner_specialty2);
        	}
        	// result is a string returned by doInBackground
        	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SearchClinic.this, android.R.layout.simple_spinner_item, specialty);
        	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	spinner_specialty.setAdapter(dataAdapter);                	
        }        
    }   
    
    /** Return the Clinic-Specialty-Information from the given XML document.
    *   @param rootElement The root element of the XML document.
    *   @param selectionIndex The selected Clinic-Specialty-Information Element Index.
    *   @return The SearchClinicSpecialtyInfo for the given selection
    **/    
    private SearchClinicSpecialtyInfo getClinicSpecialtyInformation(Element rootElement, int selectionIndex)
    {
        String name;
        
        // Get specialty Name
        name = getTextValue(rootElement, KEY_NAME, selectionIndex);   
        return new SearchClinicSpecialtyInfo(name);
    }
    
    /** Given a document Element and child element name, return the text value of that element.
     *   @param ele The XML Element
     *   @param tagName The name of the child element.
     *   @return The string value of that child element
     **/
    private String getTextValue(Element ele, String tagName, int selectionIndex)
    {
        String textVal = null;
        // This searches the whole subtree under the element passed in, not a single row. It
        // returns null when there is no element at this index or the element is empty.
        NodeList nl = ele.getElementsByTagName(tagName);

        if (nl != null && nl.getLength() > selectionIndex && nl.item(selectionIndex).hasChildNodes())
        {
            Element el = (Element) nl.item(selectionIndex);
            textVal = el.getFirstChild().getNodeValue();
        }

        return textVal;
    }
}
