/*
 * Shows a hospital's home screen for the hospital code passed in the launching intent, in Chinese
 * or English depending on the app-wide language setting, and wires four buttons that open other
 * screens. onCreate reads the code, warns by toast when no network is active, fills the logo,
 * title and button images, attaches the click handlers, then starts a background download of an
 * XML notice. MyAsyncTask parses each row element off the UI thread through getSystemInformation
 * and getTextValue and stores the values in the activity's fields. onPostExecute then reads those
 * same fields on the UI thread and shows a non-cancelable dialog when msg is "Y".
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class HospMainActivity extends Activity {
	/**
	 * Written by the background task and read by onPostExecute; the defaults "N" and "0" stand
	 * until a fetched row replaces them, so a failed or empty fetch shows no dialog.
	 */
	String Msg="N", Ctitledesc="0", Etitledesc = "0", Cdesc="0",  Edesc = "0", Udt ="0";
	static final String KEY_ITEM = "row"; // parent node
	static final String KEY_MSG = "msg";
	static final String KEY_CTITLEDESC = "ctitledesc";
	static final String KEY_ETITLEDESC = "etitledesc";
	static final String KEY_CDESC = "cdesc";
	static final String KEY_EDESC = "edesc";
	static final String KEY_UDT = "udt";
	private static final String TAG = "SYSTEM INFO";
	/**
	 * Compared against "PWH", "AHN" and "NDH" to pick the logo, the title and the code forwarded
	 * by the info button; any other code leaves the logo and title as the layout sets them.
	 */
	String hospCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle myExtras = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras returns null when there are
		// none.
		hospCode = myExtras.getString("hospCode");
		// The layout must be in place before the set-content and configure methods run, because
		// they look up views by id.
		setContentView(R.layout.activity_hosp_main);

		// A value of 1 selects the Chinese texts here and in onPostExecute; any other value
		// selects English.
		int lang = ((Globals)this.getApplication()).getLang();
		
		// The check only warns; the download below is still started, and its failure is only
		// logged.
		if(!isNetworkConnected()){			
			if(lang == 1){
				Toast.makeText(getApplicationContext(), R.string.network_error_message_chi,Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_error_message_eng,Toast.LENGTH_LONG).show();				
			}
			Log.d("","No network ");
		}	
		
		if(lang == 1){			
			setcontentchi();
		}else{
			setcontenteng();
		}	
		
		configureImageButtonAEInfo();
		
		configureImageButtonWaitingTime();
		
		configureImageButtonNearByClinic();
		
		configureImageButtonTakeABreath();		
				
		// Started after the buttons are wired, so the screen is usable while the notice is
		// fetched; the result arrives later on the UI thread.
		new MyAsyncTask().execute("https://aeaid.example/ntec/ntehc/ntecgplist/AEinfo.xml");
	}
	
	private void setcontenteng(){
		setTitle("NTEC AE Aid");
		ImageView img = (ImageView) findViewById(R.id.imageViewHospLogo);
		TextView txtview = (TextView) findViewById(R.id.textViewHospMainTitle);
		
		if(hospCode.equals("PWH")){
			img.setImageResource(R.drawable.pwhlogo);
			img.setContentDescription("Prince of Wales Hospital logo");	
			txtview.setText("Prince of Wales Hospital");
		}else if(hospCode.equals("AHN")){
			img.setImageResource(R.drawable.ahnlogo);
			img.setContentDescription("Alice Ho Miu Ling Nethersole Hospital logo");	
			txtview.setText("Alice Ho Miu Ling Nethersole Hospital");			
		}else if(hospCode.equals("NDH")){
			img.setImageResource(R.drawable.ndhlogo);		
			img.setContentDescription("North District Hospital logo");
			txtview.setText("North District Hospital");
		}	
				
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonAEinfo);
		imgbutton.setImageResource(R.drawable.embutton_1e);
		imgbutton.setContentDescription("A and E information");
		
		ImageButton imgbutton2 = (ImageButton) findViewById(R.id.imageButtonWaitingTime);
		imgbutton2.setImageResource(R.drawable.embutton_2e);
		imgbutton2.setContentDescription("Waiting Time");
		
		ImageButton imgbutton3 = (ImageButton) findViewById(R.id.imageButtonNearbyClinic);
		imgbutton3.setImageResource(R.drawable.embutton_3e);
		imgbutton3.setContentDescription("Nearby Clinic");
		
		ImageButton imgbutton4 = (ImageButton) findViewById(R.id.imageButtonTakeABreath);
		imgbutton4.setImageResource(R.drawable.embutton_4e);
		imgbutton4.setContentDescription("Relex image");
	}
	
	private void setcontentchi(){
		setTitle("新界東急症先Phone"); 
		ImageView img = (ImageView) findViewById(R.id.imageViewHospLogo);
		TextView txtview = (TextView) findViewById(R.id.textViewHospMainTitle);
		
		if(hospCode.equals("PWH")){
			img.setImageResource(R.drawable.pwhlogo);
			img.setContentDescription("威爾斯親王醫院標誌");
			txtview.setText("威爾斯親王醫院");
		}else if(hospCode.equals("AHN")){
			img.setImageResource(R.drawable.ahnlogo);
			img.setContentDescription("雅麗氏何妙齡那打素醫院標誌");
			txtview.setText("雅麗氏何妙齡那打素醫院");			
		}else if(hospCode.equals("NDH")){
			img.setImageResource(R.drawable.ndhlogo);	
			img.setContentDescription("北區醫院標誌");		
			txtview.setText("北區醫院");
		}
		
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonAEinfo);
		imgbutton.setImageResource(R.drawable.embutton_1);
		imgbutton.setContentDescription("急症錦囊");
		
		ImageButton imgbutton2 = (ImageButton) findViewById(R.id.imageButtonWaitingTime);
		imgbutton2.setImageResource(R.drawable.embutton_2);
		imgbutton2.setContentDescription("輪候情況");
		
		ImageButton imgbutton3 = (ImageButton) findViewById(R.id.imageButtonNearbyClinic);
		imgbutton3.setImageResource(R.drawable.embutton_3);
		imgbutton3.setContentDescription("附近診所");
		
		ImageButton imgbutton4 = (ImageButton) findViewById(R.id.imageButtonTakeABreath);
		imgbutton4.setImageResource(R.drawable.embutton_4);
		imgbutton4.setContentDescription("放鬆心情");
	}
	
	/**
	 * Reports connected only when there is an active network and it is connected;
	 * getActiveNetworkInfo gives null when no network is active.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)     getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
		return (networkInfo != null && networkInfo.isConnected());
	}	
	
	/**
	 * Used by both dialog variants; it does nothing itself and only gives the dialog a positive
	 * button.
	 */
	private DialogInterface.OnClickListener altDlgOnClkPosiBtnLis = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	};
		
	private void configureImageButtonAEInfo(){
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonAEinfo);
		imgbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospMainActivity.this,aeinfo.class);
				
				Bundle myExtras = new Bundle();
				// "PWH" is put first so that an unmatched hospCode still sends "PWH"; a matching
				// branch overwrites the same key.
				myExtras.putString("hospCode", "PWH");
				if(hospCode.equals("PWH")){
					myExtras.putString("hospCode", "PWH");
				}else if(hospCode.equals("AHN")){
					myExtras.putString("hospCode", "AHN");
				}else if(hospCode.equals("NDH")){
					myExtras.putString("hospCode", "NDH");
				}				
				intent.putExtras(myExtras);
				
				startActivity(intent);			
			}
					
		});
	}
		
	private void configureImageButtonWaitingTime(){
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonWaitingTime);
		imgbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospMainActivity.this, WaitingTime.class);
				Bundle myExtras = new Bundle();
				// Forwards hospCode as it is, including codes outside the three known ones.
				myExtras.putString("hospCode", hospCode);
				intent.putExtras(myExtras);
				startActivity(intent);			
			}
					
		});
	}
	
	private void configureImageButtonNearByClinic(){
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonNearbyClinic);
		imgbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospMainActivity.this,SearchClinic.class);
				
				Bundle myExtras = new Bundle();
				// The search screen gets only this flag and no hospital code.
				myExtras.putString("NOW_SEARCH", "N");
				intent.putExtras(myExtras);
				
				startActivity(intent);			
			}
					
		});
	}
	
	private void configureImageButtonTakeABreath(){
		ImageButton imgbutton = (ImageButton) findViewById(R.id.imageButtonTakeABreath);
		imgbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospMainActivity.this,TakeABreath.class);
				
				startActivity(intent);			
			}
					
		});
	}
	
	/**
	 * doInBackground returns null; results travel back through the activity's fields instead, and
	 * onPostExecute ignores its argument.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {			
			URL url;
			HttpURLConnection connection;
			InputStream inputStream = null;
			try {										
				url = new URL(params[0]);
				connection	= (HttpURLConnection) url.openConnection();				
				// Only HTTP 200 is parsed; any other status leaves the fields at their previous
				// values.
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
		            inputStream = connection.getInputStream();
		            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		            try {
			            // If the parser does not support this feature, the exception is printed
			            // and parsing goes on without it.
			            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			        } catch (ParserConfigurationException e) {
			            e.printStackTrace();
			        }					
		            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		            Document doc = dBuilder.parse(inputStream);
		            Element menuElement = doc.getDocumentElement();
		            
		            // getElementsByTagName searches all descendants, so row elements nested at any
		            // depth are counted.
		            NodeList nodeList = menuElement.getElementsByTagName(KEY_ITEM);	            
		            if (nodeList != null && nodeList.getLength() > 0) {
		                // Each pass reads its own row, so the last row's values are kept.
		                for (int i = 0; i < nodeList.getLength(); i++) 
		                {  	                	
		                	// A missing or empty child tag in the row reads as "0", so a row
		                	// without msg leaves Msg at "0" and no dialog appears.
		                	SystemInfo curInfo = getSystemInformation((Element) nodeList.item(i));
		                	Msg = curInfo.getMsg();
		                	Ctitledesc = curInfo.getCtitledesc();
		                	Etitledesc = curInfo.getEtitledesc();
		                	Cdesc = curInfo.getCdesc();
		                	Edesc = curInfo.getEdesc();
		                	Udt = curInfo.getUdt();		    	
		        			Log.d("","Msg : "+ Msg);
		        			Log.d("","Cdesc: "+ Cdesc);
		        			Log.d("","Last update:"+ Udt);
		                }	                         
		            }
		            
				}
			} catch (MalformedURLException e) {
	            // Each failure is only logged; the fields keep whatever they held, and no error
	            // reaches the user.
	            Log.d(TAG, "MalformedURLException", e);
	        } catch (IOException e) {
	            Log.d(TAG, "IOException", e);
	        } catch (ParserConfigurationException e) {
	            Log.d(TAG, "Parser Configuration Exception", e);
	        } catch (SAXException e) {
	            Log.d(TAG, "SAX Exception", e);
	        } finally {
	        	// The stream stays null when the connection failed or the status was not 200;
	        	// otherwise it is closed whether parsing succeeded or not.
	        	if (inputStream != null) {
	                try {
	                    inputStream.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }					
	        }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The language is read again at display time rather than reusing the value from
			// onCreate.
			int lang = ((Globals)HospMainActivity.this.getApplication()).getLang();
			// Only an exact "Y" shows the notice, and only while the screen is still there to show
			// it. A missing or empty msg leaves "N" or "0", which shows nothing.
			if(Msg.equals("Y") && !isFinishing() && !isDestroyed()){    		
				ClinicAlertDialog ad = new ClinicAlertDialog(HospMainActivity.this);
					if(lang == 1){        		
					// set title
		    		ad.setTitle(Ctitledesc);
		    		ad.setMessage(Cdesc);
		    		ad.setIcon(android.R.drawable.ic_dialog_info);            	
		    		// The back key and outside touches do not dismiss it.
		    		ad.setCancelable(false);    		
		    		ad.setButton(AlertDialog.BUTTON_POSITIVE,"是",altDlgOnClkPosiBtnLis); 
		            ad.show();
	        	}else{
		    		// set title
		    		ad.setTitle(Etitledesc);
		    		ad.setMessage(Edesc);
		    		ad.setIcon(android.R.drawable.ic_dialog_info);            	
		    		ad.setCancelable(false);    		
		    		ad.setButton(AlertDialog.BUTTON_POSITIVE,"OK",altDlgOnClkPosiBtnLis); 
		            ad.show();
	        	}
			}	    		    	    			
		}
	}
	
	/**
	 * Builds one record from a row by reading six child tags through getTextValue; each missing or
	 * empty one becomes "0".
	 */
	private SystemInfo getSystemInformation(Element menuElement) {			
		String msg = getTextValue(menuElement, KEY_MSG);
		String ctitledesc = getTextValue(menuElement, KEY_CTITLEDESC);
		String etitledesc = getTextValue(menuElement, KEY_ETITLEDESC);		
		String cdesc = getTextValue(menuElement, KEY_CDESC);
		String edesc = getTextValue(menuElement, KEY_EDESC);
		String udt = getTextValue(menuElement, KEY_UDT); 
		SystemInfo systemInfo = new SystemInfo(msg, ctitledesc, etitledesc, cdesc, edesc, udt); 	
	
		return systemInfo;
	}

	
	/**
	 * Returns the text of the first tagName element under ele, or "0" when that element is missing
	 * or has no children. For example, <msg/> gives "0" and <msg>Y</msg> gives "Y".
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = "0";
		NodeList nodeList = ele.getElementsByTagName(tagName);		
		NodeList childOfTagNameNodeList = nodeList.getLength() > 0 ? nodeList.item(0).getChildNodes() : null;
		if (childOfTagNameNodeList != null && childOfTagNameNodeList.getLength() > 0) {			
			// Only the first child's node value is taken; for <msg>Y</msg> that is the text "Y",
			// while an element as first child gives null.
			textVal = ((Element)nodeList.item(0)).getFirstChild().getNodeValue();						
		}		
		return textVal;
	}	
}
