/*
 * Shows the start screen with three hospital buttons and a statement button, labelled in Chinese
 * or English from the language number kept in the Globals application object, and lets the user
 * switch that language. On create, and again after each language switch, a background AsyncTask
 * fetches an XML feed over HTTPS. The task copies the values of the feed's row elements into the
 * activity's string fields, then on the UI thread shows a notice dialog when the msg value is "Y".
 * Those fields are the state shared between the task and the activity: doInBackground writes them
 * and onPostExecute reads them afterwards. Each hospital button opens HospMainActivity with a
 * hospCode extra.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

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

public class MainActivity extends Activity {
	// XML node keys
	static final String KEY_ITEM = "row"; // parent node
	
	/**
	 * Child tag names looked up inside each row by getTextValue; a row missing one of them yields
	 * "0" for that value.
	 */
	static final String KEY_MSG = "msg";
	static final String KEY_CTITLEDESC = "ctitledesc";
	static final String KEY_ETITLEDESC = "etitledesc";
	static final String KEY_CDESC = "cdesc";
	static final String KEY_EDESC = "edesc";	
	static final String KEY_UDT = "udt";	
	
	/**
	 * Latest feed values, overwritten by the background task. Msg starts as "N" so no dialog shows
	 * until a feed with msg "Y" arrives, and the "0" defaults match what getTextValue returns for
	 * a missing tag.
	 */
	String Msg = "N";
	String Ctitledesc = "0";
	String Etitledesc = "0";
	String Cdesc = "0";
	String Edesc = "0";
	String Udt = "0";	
	
	private static final String TAG = "SYSTEM INFO";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		try {
			// Brings the platform security provider up to date before any HTTPS request is made;
			// on either failure the stack trace is printed and startup continues with the existing
			// provider.
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			// Indicates that Google Play Services is out of date, disabled, etc.
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			// Indicates a non-recoverable error; the ProviderInstaller can't
			// create a valid SSLContext.
			e.printStackTrace();
		}
				
		// The layout must be set before the setcontent and configure methods call findViewById, or
		// those lookups find no views.
		setContentView(R.layout.activity_main);
			
		// 1 selects Chinese; any other value, for example the 2 stored by the language button,
		// selects English.
		int lang = ((Globals) this.getApplication()).getLang();
		// Being offline only shows a toast; the feed request below is still started, and its
		// failure is logged inside the task.
		if (!isNetworkConnected()) {
			if (lang == 1) {
				Toast.makeText(getApplicationContext(), R.string.network_error_message_chi,Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_error_message_eng,Toast.LENGTH_LONG).show();
			}
			Log.d("", "No network ");
		}
			
		if (lang == 1) {
			setcontentchi();	
		} else {
			setcontenteng();		    			
		}
				    			
		configureButtonLang();
		configureImageHospButton();
		configureButtonStatement();
	    
		// An AsyncTask instance can be executed only once, so each fetch creates a new one.
		MyAsyncTask myAsyncTask = new MyAsyncTask();
	    myAsyncTask.execute("https://feed.example/info/AEinfo.xml");
	}
			
	/**
	 * Relabels the same views that setcontentchi sets, so either method can be called again later
	 * to switch the language in place.
	 */
	private void setcontenteng() {
		setTitle("NTEC AE Aid");
	    ImageButton imgbuttonPWH = (ImageButton)findViewById(R.id.imageButtonPWH);
	    imgbuttonPWH.setImageResource(R.drawable.pwh_easygo_btn_e);
	    imgbuttonPWH.setContentDescription("Prince of Wales Hospital button");	    
	    TextView pwhText = (TextView)findViewById(R.id.textViewPWH);
	    pwhText.setText("PWH AE Aid");
	    ImageButton imgbuttonAHN = (ImageButton)findViewById(R.id.imageButtonAHN);
	    imgbuttonAHN.setImageResource(R.drawable.ahnh_easygo_btn_e);
	    imgbuttonAHN.setContentDescription("Alice Ho Miu Ling Nethersole Hospital button");	    
	    TextView ahnText = (TextView)findViewById(R.id.textViewAHN);
	    ahnText.setText("AHNH AE Aid");
	    ImageButton imgbuttonNDH = (ImageButton)findViewById(R.id.imageButtonNDH);
	    imgbuttonNDH.setImageResource(R.drawable.ndh_easygo_btn_e);
	    imgbuttonNDH.setContentDescription("North District Hospital button");	   
	    TextView ndhText = (TextView)findViewById(R.id.textViewNdh);
	    ndhText.setText("NDH AE Aid");
	    
	    TextView textViewCopyright = (TextView)findViewById(R.id.textViewCopyright);
	    textViewCopyright.setText(R.string.app_copyright_eng);
	    ImageView imgLogoCluster = (ImageView)findViewById(R.id.imageViewClusterLogo);
	    imgLogoCluster.setContentDescription("N T E C logo");
	    ImageView imgLogoHA = (ImageView)findViewById(R.id.imageViewHALogo);
	    imgLogoHA.setContentDescription("H A logo");	    
	    Button btnStatement = (Button)findViewById(R.id.btnstatement);
	    btnStatement.setText(R.string.appstatement_title_eng);
	    	    	    	    
	}

	private void setcontentchi() {
		setTitle("新界東急症先Phone");
	    ImageButton imgbuttonPWH = (ImageButton)findViewById(R.id.imageButtonPWH);
	    imgbuttonPWH.setImageResource(R.drawable.pwh_easygo_btn);
	    imgbuttonPWH.setContentDescription("威爾斯親王醫院按鈕");	    
	    TextView pwhText = (TextView)findViewById(R.id.textViewPWH);
	    pwhText.setText("威院急症先phone");
	    ImageButton imgbuttonAHN = (ImageButton)findViewById(R.id.imageButtonAHN);
	    imgbuttonAHN.setImageResource(R.drawable.ahnh_easygo_btn);
	    imgbuttonAHN.setContentDescription("那打素醫院按鈕");	    
	    TextView ahnText = (TextView)findViewById(R.id.textViewAHN);
	    ahnText.setText("那打素急症先phone");
	    ImageButton imgbuttonNDH = (ImageButton)findViewById(R.id.imageButtonNDH);
	    imgbuttonNDH.setImageResource(R.drawable.ndh_easygo_btn);
	    imgbuttonNDH.setContentDescription("北區醫院按鈕");	   
	    TextView ndhText = (TextView)findViewById(R.id.textViewNdh);
	    ndhText.setText("北區急症先phone");
	    
	    ImageView imgLogoCluster = (ImageView)findViewById(R.id.imageViewClusterLogo);
	    imgLogoCluster.setContentDescription("新界東標誌");
	    ImageView imgLogoHA = (ImageView)findViewById(R.id.imageViewHALogo);
	    imgLogoHA.setContentDescription("醫院管理局標誌");	
	    
	    TextView textViewCopyright = (TextView)findViewById(R.id.textViewCopyright);
	    textViewCopyright.setText(R.string.app_copyright_chi);
	    Button btnStatement = (Button)findViewById(R.id.btnstatement);
	    btnStatement.setText(R.string.appstatement_title_chi);
	    
	}

	// Function to check connection status.  
    private boolean isNetworkConnected() {  
        // Get Connectivity Manager class object from Systems Service  
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);  
          
        // Get Network Info from connectivity Manager  
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
          
        // Check if network is connected  
        return (networkInfo != null && networkInfo.isConnected());      
    }
		
	private void configureButtonLang() {
		Button buttonLang = (Button)findViewById(R.id.buttonLang);
		buttonLang.setContentDescription("更改程式語言");
	    // The label is compared with the literal "English"; when it matches, the description
	    // offers a switch to English, otherwise a switch to Chinese.
	    if (buttonLang.getText().toString().equals("English")) {
	    	buttonLang.setContentDescription("Change application language to English");
	    } else {
	    	buttonLang.setContentDescription("更改程式語言為中文");
	    }
		buttonLang.setOnClickListener(new View.OnClickListener()  {
		 		@Override
		 		public void onClick(View view) {	
		 			Button buttonLang = (Button)findViewById(R.id.buttonLang);	   	    
		 			Globals mGlobalVariable=(Globals) getApplication();
		 			// A label of "English" means the screen is currently Chinese. This branch
		 			// switches to English, relabels the button for the way back and stores 2, and
		 			// the other branch does the reverse and stores 1. The stored value is what
		 			// onCreate and onPostExecute read.
		 			if (buttonLang.getText().toString().equals("English")) {
		 				setcontenteng();
		 				buttonLang.setText(R.string.app_langauge_chi);
		 				buttonLang.setContentDescription("更改程式語言為中文");
		 				mGlobalVariable.setLang(2);
		 				
		 			} else {
		 				setcontentchi();
		 				buttonLang.setText(R.string.app_langauge_eng);
		 				buttonLang.setContentDescription("Change application language to English");
		 				mGlobalVariable.setLang(1);
		 				
		 			}
		 		    // Fetches the feed again so that any notice dialog is shown with the title and
		 		    // text for the newly chosen language.
		 		    MyAsyncTask myAsyncTask = new MyAsyncTask();
		 		    myAsyncTask.execute("https://feed.example/info/AEinfo.xml");
		 		} //end onClick
	 	});
	}
	
	private void configureButtonStatement() {
		Button btnStatement = (Button)findViewById(R.id.btnstatement);
		btnStatement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(MainActivity.this, appstatement.class);
				startActivity(intent);
			}
		});
	}
	
	private void configureImageHospButton() {		
	 	ImageButton imgButtonPWH = (ImageButton) findViewById(R.id.imageButtonPWH);
	    imgButtonPWH.setOnClickListener(new View.OnClickListener()  {
	 		@Override
	 		public void onClick(View view) {	    	
	 			Intent intent = new Intent(MainActivity.this, HospMainActivity.class);
	 			Bundle bundle = new Bundle(); 
		 		// HospMainActivity receives the hospital as the string extra "hospCode"; the three
		 		// buttons differ only in this value.
		 		bundle.putString("hospCode", "PWH");
		 		intent.putExtras(bundle);
	 			startActivity(intent);
	 		} //end onClick
	 	});
	 	ImageButton imgButtonAHN = (ImageButton) findViewById(R.id.imageButtonAHN);
	 	imgButtonAHN.setOnClickListener(new View.OnClickListener()  {
	 		@Override
	 		public void onClick(View view) {	    	
	 			Intent intent = new Intent(MainActivity.this, HospMainActivity.class);
	 			Bundle bundle = new Bundle(); 
		 		bundle.putString("hospCode", "AHN");
		 		intent.putExtras(bundle);
	 			startActivity(intent);
	 		} //end onClick
	 	});	
	 	ImageButton imgButtonNDH = (ImageButton) findViewById(R.id.imageButtonNDH);
	 	imgButtonNDH.setOnClickListener(new View.OnClickListener()  {
	 		@Override
	 		public void onClick(View view) {	    	
	 			Intent intent = new Intent(MainActivity.this, HospMainActivity.class);
	 			Bundle bundle = new Bundle(); 
		 		bundle.putString("hospCode", "NDH");
		 		intent.putExtras(bundle);
	 			startActivity(intent);
	 		} //end onClick
	 	});		 	
	}
	
	/**
	 * Builds a SystemInfo from one row element, reading each child tag through getTextValue so
	 * that missing tags become "0".
	 */
	private SystemInfo getSystemInformation(Element entry) {		
		String msg = getTextValue(entry, KEY_MSG);
		String ctitledesc = getTextValue(entry, KEY_CTITLEDESC);
		String etitledesc = getTextValue(entry, KEY_ETITLEDESC);
		String cdesc = getTextValue(entry, KEY_CDESC);
		String edesc = getTextValue(entry, KEY_EDESC);
		String udt = getTextValue(entry, KEY_UDT);
	      
	    SystemInfo item = new SystemInfo(msg, ctitledesc, etitledesc, cdesc, edesc, udt);
	    return item ;
	}
	
	/**
	 * Returns "0" when the tag is missing or has no child nodes. Otherwise only the first child's
	 * value is returned, so text split across several nodes is truncated.
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = "0";
		NodeList nl = ele.getElementsByTagName(tagName);
		// getElementsByTagName matches descendants at any depth, so the first match is used even
		// when it is nested. For example, <msg>Y</msg> gives "Y", while <msg/> has no child nodes
		// and gives "0".
		NodeList qList = nl.getLength() > 0 ? nl.item(0).getChildNodes() : null;
		if (qList != null && qList.getLength() > 0) {
			Element el = (Element)nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}	    
	    return textVal;
	}

	/**
	 * Takes the feed URL as its first parameter. Its String result is always null, so
	 * onPostExecute works from the activity fields instead.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, String> {
		
	    @Override 
		protected String doInBackground(String... urls) {
	        InputStream is = null;

	        try {
	            URL url = new URL(urls[0]);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            // getResponseCode sends the request. Any status other than 200 ends the task early
	            // and leaves the fields unchanged, and the finally block still runs with a null
	            // stream.
	            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                return null;
	            }
	            is = conn.getInputStream();
	       		
	       		// Create the DOM parser factory
	       		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	       		
	       		// If the parser does not recognise this feature, setFeature throws
	       		// ParserConfigurationException, which is only printed, and parsing continues
	       		// without the DOCTYPE check.
	       		try {
	       			// Reject DOCTYPE declarations
	       			docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	       	    } catch (ParserConfigurationException pce) {
	       	       pce.printStackTrace();
	       	    }
	       		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

	            // parse the document
	            Document doc = docBuilder.parse(is);
	            Element docEle = doc.getDocumentElement();               
	            
	            // Get a list of each information element <row>
	            NodeList nl = docEle.getElementsByTagName(KEY_ITEM);
	            // Each row overwrites all six fields, so with several rows only the last row's
	            // values remain; a feed with no rows leaves the fields as they were.
	            if(nl != null && nl.getLength() > 0) {
	                for (int i = 0 ; i < nl.getLength(); i++) {
	                	SystemInfo information = getSystemInformation((Element) nl.item(i));
		        		MainActivity.this.Msg = information.getMsg();
		        		MainActivity.this.Ctitledesc = information.getCtitledesc();
		        		MainActivity.this.Etitledesc = information.getEtitledesc();
		        		MainActivity.this.Cdesc = information.getCdesc();
		        		MainActivity.this.Edesc = information.getEdesc();
		        		MainActivity.this.Udt = information.getUdt();
		        		Log.d("", "Msg : " + Msg);
		        		Log.d("", "Cdesc: " + Cdesc);
		        		Log.d("", "Last update:" + Udt);
	                }
	            }
	        } catch (MalformedURLException e) {
	       		// Every failure is only logged. The fields keep their previous values and
	       		// onPostExecute still runs, so a "Y" from an earlier fetch shows the dialog again.
	       		Log.d(TAG, "MalformedURLException", e);	        		
	        } catch (IOException e) {
	       		Log.d(TAG, "IOException", e);	        		
	        } catch (ParserConfigurationException e) {
	       		Log.d(TAG, "Parser Configuration Exception", e);	        		
	        } catch (SAXException e) {
	       		Log.d(TAG, "SAX Exception", e);	        		
	        } finally {
	        	// Closing in finally covers the success and every exception path; a null stream
	        	// means the code never reached getInputStream.
	        	if (is != null) {
	        		try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
	        }	        
	        return null;
	    }
	    
	    /**
	     * Runs on the UI thread after doInBackground, whatever that returned, so the fields it
	     * reads hold whatever the latest fetch left in them.
	     */
	    @Override
	    protected void onPostExecute(String result) {        
            // Read the current language setting from the Application class
			int lang = ((Globals) MainActivity.this.getApplication()).getLang();
			// The dialog appears only when msg is exactly "Y", case-sensitive, and only while the
			// screen is still there to show it.
			if (MainActivity.this.Msg.equals("Y") && !isFinishing() && !isDestroyed()) {		
				// Uses the lang read above: 1 takes the Chinese title and text with a "是" button,
				// and any other value takes the English ones with an "OK" button.
				final ClinicAlertDialog alertDialog = new ClinicAlertDialog(
						MainActivity.this);							
				if (lang == 1) {
					alertDialog.setTitle(MainActivity.this.Ctitledesc);
					alertDialog.setMessage(MainActivity.this.Cdesc);
		    		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		    		alertDialog.setCancelable(false);
		    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是", altDlgOnClkPosiBtnLis);					
				} else {
					alertDialog.setTitle(MainActivity.this.Etitledesc);
					alertDialog.setMessage(MainActivity.this.Edesc);
		    		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		    		alertDialog.setCancelable(false);
		    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", altDlgOnClkPosiBtnLis);				
				}
				alertDialog.show();
			}
	    }
	}

	// Listener for 'Yes' button for alert dialog
	private DialogInterface.OnClickListener altDlgOnClkPosiBtnLis = 
			new DialogInterface.OnClickListener() {
		// Shared by both language branches as the positive-button handler; its body takes no
		// action of its own.
		@Override
		public void onClick(DialogInterface dialog, int which) {	
		}
	};
}
