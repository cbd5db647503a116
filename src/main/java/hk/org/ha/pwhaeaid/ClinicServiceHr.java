/*
 * Shows a clinic's consultation hours for each weekday and for public holidays. onCreate builds a
 * query from the app-wide language setting and the doctor id in the launching intent, then starts
 * a background task. The task downloads an XML list of row elements and parses it into the shared
 * clinicServiceHr array. onPostExecute then runs on the UI thread, copies each slot's period into
 * its table cell and highlights the rows flagged Y. The array is the only state passed between the
 * two threads, and the task writes it before onPostExecute reads it.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TableRow;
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

public class ClinicServiceHr  extends Activity {
	private static final String TAG = "SEARCHCLINICRESULT";
	
	TextView textViewClinicServiceHr;
	TextView textViewClinicServiceHrMon;
	TextView textViewClinicServiceHrTue;
	TextView textViewClinicServiceHrWed;
	TextView textViewClinicServiceHrThu;
	TextView textViewClinicServiceHrFri;
	TextView textViewClinicServiceHrSat;
	TextView textViewClinicServiceHrSun;
	TextView textViewClinicServiceHrPH;
	
	TableRow tableRowMon;
	TableRow tableRowTue;
	TableRow tableRowWed;
	TableRow tableRowThu;
	TableRow tableRowFri;
	TableRow tableRowSat;
	TableRow tableRowSun;
	TableRow tableRowPH;
	
	/**
	 * Base query that onCreate extends with the language and doctor id parameters, for example
	 * lang=EN&drid=<id> for English.
	 */
	String URL = "https://www3.clinic-service.example/ntec/ntehc/ntecgplist/gpconsultationhrslist.asp?";
	/**
	 * Eight slots, one per table row: Monday to Sunday, then public holiday. Column 0 is the
	 * highlight flag and column 1 the period text. These defaults stay on screen when a fetch
	 * fails or returns fewer rows.
	 */
	String[][] clinicServiceHr = {{"N", "Mon"},{"N", "Mon"},{"N", "Mon"},{"N", "Mon"},{"N", "Mon"},{"N", "Mon"},{"N", "Mon"},{"N", "Mon"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_service_hr);
		
		Bundle paramsFromCurrentActivity = getIntent().getExtras();
		// Doctor id from the CLINIC_DRID extra; it is appended to the query as is, without
		// encoding.
		String drid = paramsFromCurrentActivity.getString("CLINIC_DRID");
		
		Log.d(TAG, "detail : " + drid);
		
		int language = ((Globals) ClinicServiceHr.this.getApplication()).getLang();
		
		// Language 1 selects the Chinese title, heading and query; any other value selects
		// English.
		if(language == 1){
			setTitle("新界東急症先Phone");
			URL = URL + "lang=TC";
			textViewClinicServiceHr = (TextView) findViewById(R.id.textViewClinicServiceHr);
			textViewClinicServiceHr.setText(R.string.Clinic_Service_Hr_Title_chi);
		}else{
			setTitle("NTEC AE Aid");
			URL = URL + "lang=EN";
			textViewClinicServiceHr = (TextView) findViewById(R.id.textViewClinicServiceHr);
			textViewClinicServiceHr.setText(R.string.Clinic_Service_Hr_Title_eng);
		}
		URL = URL + "&drid=" + drid;
		
		// The request runs off the UI thread; the views are only filled in onPostExecute.
		new MyAsyncTask().execute(URL);

	}
	
	private class MyAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... aurl) {

			InputStream is = null;
			try {
				URL aUrl = new URL(aurl[0]);
				
				HttpURLConnection httpConnection = (HttpURLConnection)
						aUrl.openConnection();
				
				// Any status other than 200 returns early, so onPostExecute shows the default
				// slots.
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = httpConnection.getInputStream();
				} else {
					return null;
				}
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Parsing rejects any document that contains a DOCTYPE declaration. If the
					// parser lacks this feature, the error is printed and parsing goes on without
					// it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);
				Element docEle = doc.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("row");
				if (nl != null && nl.getLength() > 0) {
					// Row i fills slot i, so the order of rows in the response decides which day
					// each belongs to; for example, the third row sets Wednesday.
					for (int i = 0; i < nl.getLength(); i++) {
						// Position 0 takes the first weekday and period elements inside each row.
						ClinicServiceHrInfo clinicServiceHrInfo =
								getClinicServiceHrInformation((Element) nl.item(i), 0);
						clinicServiceHr[i][0] = clinicServiceHrInfo.getWeekday();
						clinicServiceHr[i][1] = clinicServiceHrInfo.getPeriod();
						Log.d(TAG, "weekday : " + clinicServiceHr[i][0]);
						Log.d(TAG, "period: " + clinicServiceHr[i][1]);
					}
				}
			} catch (MalformedURLException e) {
				// Network and parse failures are only logged, and any slots filled before the
				// failure are kept.
				Log.d(TAG, "MalformedURLException", e);
			} catch (IOException e) {
				Log.d(TAG, "IOException", e);
			} catch (ParserConfigurationException e) {
				Log.d(TAG, "Parser Configuration Exception", e);
			} catch (SAXException e) {
				Log.d(TAG, "SAX Exception", e);
			} finally {
				// Runs on every exit; the stream is still null when the status check failed.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The result is unused, because onPostExecute reads the shared array instead.
			return null;
		}

		@Override
		protected void onPostExecute(String args) {

			textViewClinicServiceHrMon = (TextView) findViewById(R.id.textViewClinicServiceHrMon);
			textViewClinicServiceHrMon.setText(clinicServiceHr[0][1]);
			textViewClinicServiceHrTue = (TextView) findViewById(R.id.textViewClinicServiceHrTue);
			textViewClinicServiceHrTue.setText(clinicServiceHr[1][1]);
			textViewClinicServiceHrWed = (TextView) findViewById(R.id.textViewClinicServiceHrWed);
			textViewClinicServiceHrWed.setText(clinicServiceHr[2][1]);
			textViewClinicServiceHrThu = (TextView) findViewById(R.id.textViewClinicServiceHrThu);
			textViewClinicServiceHrThu.setText(clinicServiceHr[3][1]);
			textViewClinicServiceHrFri = (TextView) findViewById(R.id.textViewClinicServiceHrFri);
			textViewClinicServiceHrFri.setText(clinicServiceHr[4][1]);
			textViewClinicServiceHrSat = (TextView) findViewById(R.id.textViewClinicServiceHrSat);
			textViewClinicServiceHrSat.setText(clinicServiceHr[5][1]);
			textViewClinicServiceHrSun = (TextView) findViewById(R.id.textViewClinicServiceHrSun);
			textViewClinicServiceHrSun.setText(clinicServiceHr[6][1]);
			textViewClinicServiceHrPH = (TextView) findViewById(R.id.textViewClinicServiceHrPH);
			textViewClinicServiceHrPH.setText(clinicServiceHr[7][1]);
			
			// A weekday value of Y paints the row yellow; any other value, including the default
			// N, leaves the row unchanged.
			if(clinicServiceHr[0][0].equals("Y")){
				tableRowMon = (TableRow) findViewById(R.id.tableRowMon);
				tableRowMon.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[1][0].equals("Y")){
				tableRowTue = (TableRow) findViewById(R.id.tableRowTue);
				tableRowTue.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[2][0].equals("Y")){
				tableRowWed = (TableRow) findViewById(R.id.tableRowWed);
				tableRowWed.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[3][0].equals("Y")){
				tableRowThu = (TableRow) findViewById(R.id.tableRowThu);
				tableRowThu.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[4][0].equals("Y")){
				tableRowFri = (TableRow) findViewById(R.id.tableRowFri);
				tableRowFri.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[5][0].equals("Y")){
				tableRowSat = (TableRow) findViewById(R.id.tableRowSat);
				tableRowSat.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[6][0].equals("Y")){
				tableRowSun = (TableRow) findViewById(R.id.tableRowSun);
				tableRowSun.setBackgroundColor(Color.YELLOW);
			}
			if(clinicServiceHr[7][0].equals("Y")){
				tableRowPH = (TableRow) findViewById(R.id.tableRowPH);
				tableRowPH.setBackgroundColor(Color.YELLOW);
			}
			
		}
	}
	
	/**
	 * Pairs the pos-th weekday and period elements under element, which is one row.
	 */
	private ClinicServiceHrInfo getClinicServiceHrInformation(Element element, int pos) {
		
		String weekday = getTextValue(element,"weekday",pos);
		String period = getTextValue(element,"period",pos);
	
		ClinicServiceHrInfo clinicServiceHrInfo = new ClinicServiceHrInfo(weekday, period);
	
		return clinicServiceHrInfo;
	}
	
	/**
	 * Returns "" when there is no pos-th tagName element or that element is empty.
	 */
	private String getTextValue(Element element, String tagName, int pos) {
		String value = "";
		NodeList nl = element.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > pos && nl.item(pos).hasChildNodes()) {
			Element el = (Element)nl.item(pos);
			// Only the first child's value is taken, so text split across several nodes stops at
			// the first one.
			value = el.getFirstChild().getNodeValue();
		}
	
		return value;
	}
}
