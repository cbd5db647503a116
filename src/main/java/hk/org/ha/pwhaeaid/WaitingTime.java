/*
 * Shows the emergency department waiting status for one of three hospitals, chosen by the
 * "hospCode" Intent extra, in Chinese when Globals.getLang() returns 1 and in English otherwise.
 * onCreate labels the screen through settextviewcontent and, when a network is up, starts two
 * AsyncTasks that fetch XML feeds off the UI thread. MyAsyncTask fills the C4 and C5 string fields
 * from "row" elements, and its onPostExecute writes them to the views. LongHolidayAsyncTask copies
 * holiday fields into Globals and redraws the special-attention line. The refresh button repeats
 * both fetches, and every dialog's positive button relabels the screen.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WaitingTime extends Activity {

	/**
	 * Log tag for the waiting time messages; the holiday task's per-row debug lines log with an
	 * empty tag instead.
	 */
	private static final String TAG = "WAITINGTIME";

	/**
	 * These view fields are looked up again with findViewById each time they are written, so they
	 * hold no state between calls. buttonLNY is declared as a TextView, and R.id.buttonLNY is cast
	 * to TextView wherever it is looked up.
	 */
	TextView textViewLastUpdatedTime, textViewWaitinglist_Semi,
			textViewWaitinglist_Non, textViewNoOfPatientsNo,
			textViewWaitingTimeEstimatedTime, textViewWaitingTimeDept,
			textViewWaitingTimeSemiUrgent, textViewWaitingTimeCurrentTicket_Semi ,
			textViewWaitingTimeCurrentTicket_Non, textViewlastupdated, textViewNoOfPatients,
			textViewWaitingTimeEstimated,textViewWaitingTimeTriageMessage,
			buttonLNY;
	/**
	 * Assigned in the addListener methods and again in settextviewcontent, which sets their
	 * localized labels.
	 */
	Button buttonWaitingTimeRefresh, buttonNearByClinic;
    /**
     * Set from the Intent extra in onCreate. It picks the feed URL and the department name shown
     * in settextviewcontent.
     */
    String hospCode = "";
	/**
	 * Stays empty unless hospCode is PWH, AHN or NDH.
	 */
	String waitingTimeURL = "";
	/**
	 * One holiday feed serves every hospital code; it is not chosen by hospCode.
	 */
	String holidayURL = "https://aeboard.example/ntec/ntehc/ntecgplist/aespecialholiday.asp";

	// The information we need for every category.
	static final String KEY_ITEM = "row"; // parent node
	/**
	 * Child element names read inside each "row" element of the waiting time feed.
	 */
	static final String KEY_CATEGORY = "category";
	static final String KEY_QLENGTH = "qlength";
	static final String KEY_QTOTAL = "qtotal";
	static final String KEY_FPWTIME = "fpwtime";
	static final String KEY_NOWTICKETNO = "nowticketno";
	static final String KEY_UDT = "udt";

	/**
	 * Written by MyAsyncTask.doInBackground on a background thread and read by its onPostExecute
	 * on the UI thread. "0" is the no-data mark returned by getTextValue, and onPostExecute tests
	 * for it. Values from an earlier fetch remain until a later fetch overwrites them.
	 */
	String CategoryC4 = "0", QlengthC4 = "0",QtotalC4 = "0", FpwtimeC4 = "0",
			NowticketnoC4 = "0", waitinglistC4 = "0", UdtC4 = "0", CategoryC5 = "0" ,QlengthC5 = "0",QtotalC5 = "0",
			FpwtimeC5 = "0", NowticketnoC5 = "0" ,waitinglistC5 = "0", UdtC5 = "";
	/**
	 * Unit labels for the estimated time text. They are set in onCreate only on the branch where a
	 * network is connected.
	 */
	String hour_title = "", mins_title = "";
    // The long holiday information we need for every hospital.
    static final String KEY_HOLIDAY = "holiday";
    static final String KEY_STARTDATE = "startdate";
    static final String KEY_ENDDATE = "enddate";
    static final String KEY_CDESC = "cdesc";
    static final String KEY_EDESC = "edesc";
    static final String KEY_UDT2 = "udt";
    /**
     * Written by LongHolidayAsyncTask.doInBackground and copied into Globals by its onPostExecute.
     * If no row is parsed, the starting "N" is copied, which hides the holiday line.
     */
    String Holiday = "N", Startdate = "0", Enddate = "0", Cdesc = "0", Edesc = "0", Udt2 = "0";

    //Current Hours and Minutes
    int currentHour;
	/**
	 * Hour in 24-hour form, built in onCreate from the 12-hour field and the AM/PM flag.
	 */
	int currentMinute;

	// =============================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The launching Intent must carry the "hospCode" extra. Only PWH, AHN and NDH select a
        // feed. Any other code leaves waitingTimeURL empty, so new URL("") throws
        // MalformedURLException, which is logged, and no data is loaded.
        hospCode = extras.getString("hospCode"); // To know the ED of which hospital is clicked.

        // Get the correct URL of the ED clicked.
        if (hospCode.equals("PWH")) {
            waitingTimeURL = "https://aeboard.example/ntec/ntehc/ntecgplist/AEBoardCQMS.asp";
        }
        else if (hospCode.equals("AHN")) {
            waitingTimeURL = "https://aeboard.example/ntec/ntehc/ntecgplist/AEBoardCQMSAHN.asp";
        }
        else if (hospCode.equals("NDH")) {
            waitingTimeURL = "https://aeboard.example/ntec/ntehc/ntecgplist/AEBoardCQMSNDH.asp";
        }
		// Must run before any findViewById call, including those in settextviewcontent and the
		// addListener methods.
		setContentView(R.layout.waiting_time);

		// The Application object is cast to Globals, which holds the language choice and the
		// holiday data shared with LongHolidayAsyncTask.
		Globals ln = ((Globals) this.getApplication());
		int lang = ln.getLang();

        // No network connection.
		if (!isNetworkConnected()) {
			if (lang == 1) { // Show Chinese alert dialog
				ClinicAlertDialog alertDialog = new ClinicAlertDialog(this);
				alertDialog.setTitle("網路問題");

				alertDialog.setMessage("無法連接網路, 資料不能正常顯示");

				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
						altDlgOnClkPosiBtnLis);

				alertDialog.show();
				// Labels the views at once, while the non-cancelable dialog waits for its button.
				settextviewcontent();

			} else { // Show English alert dialog
				ClinicAlertDialog alertDialog = new ClinicAlertDialog(this);
				alertDialog.setTitle("Network Problem");

				alertDialog
						.setMessage("No network is connected. Information cannot display normally.");

				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setCancelable(false);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						altDlgOnClkPosiBtnLis);

				alertDialog.show();
				settextviewcontent();

			}

		} else {
            settextviewcontent(); // Load the content.
            Log.d(TAG, "Before URL Creation Testing ");

			// Chosen here only, so these labels stay empty when onCreate takes the offline branch.
			if (lang == 1) {
				hour_title = "小時";
				mins_title = "分鐘";
			} else {
				hour_title = "Hours";
				mins_title = "Mins";
			}

			// Run AsyncTasks to retrieve the waiting time and long holiday information
			new MyAsyncTask().execute(waitingTimeURL);
            // Both tasks run separately and may finish in either order. Each writes only its own
            // views and fields.
            new LongHolidayAsyncTask().execute(holidayURL);
			// Runs before either task has finished. The holiday line therefore reflects whatever
			// Globals already held, and LongHolidayAsyncTask.onPostExecute redraws it once the
			// feed arrives.
			settextviewcontent();

		}

		// Calendar.HOUR runs from 0 to 11, so 12 is added for PM. For example, 3:40 PM gives HOUR
		// 3 and PM, so currentHour becomes 15 and currentMinute 40.
		Calendar calendar = Calendar.getInstance();
		currentHour = calendar.get(Calendar.HOUR);
		currentMinute = calendar.get(Calendar.MINUTE);
		if (calendar.get(Calendar.AM_PM) != Calendar.AM) {
			currentHour = currentHour + 12;
		}

		// Ref buttonWaitingTimeRefresh
		addListenerbuttonWaitingTimeRefresh();

		// Ref buttonNearByClinic
		addListenerbuttonNearByClinic();

        // Definition of ticket no.
        addListenerbuttonDefinationTicketNo();

        // Open the long holiday message page.
        addListenerbuttonLNY();
	}

    // Open the long holiday message page in the browser.
    private void addListenerbuttonLNY() {

        // The special-attention line itself is what the user taps. The listener is set even while
        // the line is hidden.
        TextView ButtonLNY_B = (TextView)findViewById(R.id.buttonLNY);

       ButtonLNY_B.setOnClickListener(new OnClickListener() {

           @Override
           public void onClick(View arg0) {

               String href = "https://aeboard.example/PWH/longholidaygp.htm";

               // ACTION_VIEW with an https Uri hands the page to whatever browser app handles it.
               Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
               startActivity(browserintent);
           }

       });
    }

    // Definition of ticket no.
	private void addListenerbuttonDefinationTicketNo() {
		// The info image button next to the semi-urgent ticket label opens a dialog that explains
		// how ticket numbers are issued.
		ImageButton ButtonDefinationTicketNo_B = (ImageButton) findViewById(R.id.buttonWaitingTimeCurrentTicket_Semi);

		ButtonDefinationTicketNo_B.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

                // Language is read at tap time, so a change stored in Globals after onCreate is
                // honoured.
                Globals ln = ((Globals)getApplication()); // To know which lang is selected.
                int lang = ln.getLang();

                // To show Chinese message for definition of ticket number.
                if (lang == 1)
                {
                    ClinicAlertDialog alertDialog = new ClinicAlertDialog(WaitingTime.this);
                    alertDialog.setTitle(R.string.waiting_time_pwh_ae_number_defination_chi);

                    alertDialog.setMessage("籌號是按病人(不論分流類別)登記時間而編定，因此同一分流類別病人的籌號有機會不會順序排列，籌號之間可能會相距一定數目。");

                    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                    alertDialog.setCancelable(false);
                    // Closing this dialog also runs settextviewcontent, through the shared
                    // listener.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "確定",
                            altDlgOnClkPosiBtnLis);

                    alertDialog.show();

                }
                else // To show English message for definition of ticket number.
                {
                    ClinicAlertDialog alertDialog = new ClinicAlertDialog(WaitingTime.this);
                    alertDialog.setTitle(R.string.waiting_time_pwh_ae_number_defination_eng);
                    alertDialog.setMessage("Because patients will be issued with consecutively-numbered tickets according to the registration time irrespective of their triage categories, it is possible that the ticket numbers of patients in the same triage category will not follow a sequential order as the intervening numbers may be taken up by patients of other triage categories.");

                    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                            altDlgOnClkPosiBtnLis);

                    alertDialog.show();
                }
			}
		});
	}

	/**
	 * Opens SearchClinic with the extra NOW_SEARCH set to "Y".
	 */
	private void addListenerbuttonNearByClinic() {
		buttonNearByClinic = (Button) findViewById(R.id.buttonNearByClinic);
		buttonNearByClinic.setOnClickListener(new OnClickListener() {
            // Show near by clinic.
			@Override
			public void onClick(View arg0) {

				// WaitingTime.this is used because a plain "this" here would be the anonymous
				// listener.
				Intent intent = new Intent(WaitingTime.this, SearchClinic.class);

				Bundle buttonStateClicked = new Bundle();
				buttonStateClicked.putString("NOW_SEARCH", "Y");
				intent.putExtras(buttonStateClicked);
				startActivity(intent);

			}
		});
	}

	// Add listener to ref button
	private void addListenerbuttonWaitingTimeRefresh() {

		buttonWaitingTimeRefresh = (Button) findViewById(R.id.buttonWaitingTimeRefresh);

		buttonWaitingTimeRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Read on each tap, so the offline dialog follows the current language.
				Globals ln = ((Globals) getApplication());
				int lang = ln.getLang();

				if (isNetworkConnected()) {
					Log.d(TAG, "Before URL Creation Testing ");

					// Starts new task instances on each tap, since an AsyncTask can run only once.
					// Quick repeated taps start overlapping fetches that write the same fields.
					new MyAsyncTask().execute(waitingTimeURL);
					new LongHolidayAsyncTask().execute(holidayURL);
					// Runs before the tasks finish, so it relabels with the current language and
					// the holiday data already in Globals.
					settextviewcontent();

				} else {

					if (lang == 1) {
						// Show Chinese alert dialog
						ClinicAlertDialog alertDialog = new ClinicAlertDialog(
								WaitingTime.this);
						alertDialog.setTitle("網路問題");

						alertDialog.setMessage("無法連接網路, 資料不能正常顯示");

						alertDialog.setIcon(android.R.drawable.ic_dialog_info);
						alertDialog.setCancelable(false);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								"確定", altDlgOnClkPosiBtnLis);

						alertDialog.show();
						settextviewcontent();

					} else {
						// Show English alert dialog
						ClinicAlertDialog alertDialog = new ClinicAlertDialog(
								WaitingTime.this);
						alertDialog.setTitle("Network Problem");

						alertDialog
								.setMessage("No network is connected. Information cannot display normally.");

						alertDialog.setIcon(android.R.drawable.ic_dialog_info);
						alertDialog.setCancelable(false);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								"YES", altDlgOnClkPosiBtnLis);

						alertDialog.show();
						settextviewcontent();

					}
				}
			}
		});

	}

	// Set the content to the textview, depending on which language is selected.
	public void settextviewcontent() {
		// Sets every static label from string resources or literals for the current language and
		// shows or hides the holiday line from Globals. It is safe to call repeatedly and is
		// called from onCreate, refresh, and every dialog's positive button.
		String specialattention;
        Globals globals = ((Globals)getApplication());

		int lang = globals.getLang();
		if (lang == 1) {

			// setTitle is the title for this activity, that is displayed at the
			// top of the screen.
			setTitle("新界東急症先Phone");

            // When hospCode matches none of the three codes, the department name keeps whatever
            // the layout holds.
            textViewWaitingTimeDept = (TextView) findViewById(R.id.textViewWaitingTimeDept);
            if (hospCode.equals("PWH")) {
                textViewWaitingTimeDept.setText("威爾斯親王醫院"); // ED of the selected hospital
            }
            else if (hospCode.equals("AHN")) {
                textViewWaitingTimeDept.setText("雅麗氏何妙齡那打素醫院");
            }
            else if (hospCode.equals("NDH")) {
                textViewWaitingTimeDept.setText("北區醫院");
            }
			buttonWaitingTimeRefresh = (Button) findViewById(R.id.buttonWaitingTimeRefresh);
			buttonWaitingTimeRefresh.setText(R.string.waiting_time_pwh_ae_refresh_chi);

			// The same field is reused for the second title view, so it ends up pointing at that
			// view.
			textViewWaitingTimeDept = (TextView) findViewById(R.id.textViewWaitingTimeDeptTitle2);
			textViewWaitingTimeDept.setText(R.string.waiting_time_pwh_ae_title2_chi);

			textViewWaitingTimeSemiUrgent = (TextView) findViewById(R.id.textViewWaitingTimeSemiUrgent);
			textViewWaitingTimeSemiUrgent.setText(R.string.waiting_time_pwh_ae_semi_urgent_chi);
			textViewlastupdated = (TextView) findViewById(R.id.textViewlastupdated);
			textViewlastupdated.setText(R.string.waiting_time_pwh_ae_lastupdated_chi);
			textViewWaitingTimeCurrentTicket_Semi = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicket_Semi);
			textViewWaitingTimeCurrentTicket_Semi.setText(R.string.waiting_time_pwh_ae_currentticketno_semi_urgent_chi);
            textViewWaitingTimeCurrentTicket_Non = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicket_Non);
			textViewWaitingTimeCurrentTicket_Non.setText(R.string.waiting_time_pwh_ae_currentticketno_non_urgent_chi);

			textViewNoOfPatients = (TextView) findViewById(R.id.textViewNoOfPatients);
			textViewNoOfPatients.setText(R.string.waiting_time_pwh_ae_noofpatients_chi);
			textViewWaitingTimeEstimated = (TextView) findViewById(R.id.textViewWaitingTimeEstimated);
			textViewWaitingTimeEstimated.setText(R.string.waiting_time_pwh_ae_estimated_chi);
			buttonNearByClinic = (Button) findViewById(R.id.buttonNearByClinic);
			buttonNearByClinic.setText(R.string.waiting_time_pwh_ae_nearbyclinic_chi);

			textViewWaitingTimeTriageMessage = (TextView) findViewById(R.id.textViewWaitingTimeTriageMessage);
			textViewWaitingTimeTriageMessage.setText(R.string.waiting_time_pwh_ae_triagemessage_chi);

            buttonLNY = (TextView) findViewById(R.id.buttonLNY);
            // Html.fromHtml turns the font tags into coloured spans: a red label and the Chinese
            // holiday description from Globals in black.
            specialattention = "<Font color = 'red'>特別注意：</Font><Font color = 'black'>" + globals.getCdesc() + "</Font>";
            buttonLNY.setText(Html.fromHtml(specialattention));
            buttonLNY.setTextSize(18);


		} else {
			// English branch; it sets the same views as the Chinese branch, with English
			// resources, Globals.getEdesc() and a smaller text size.
			setTitle("NTEC AE Aid");

            textViewWaitingTimeDept = (TextView) findViewById(R.id.textViewWaitingTimeDept);
            if (hospCode.equals("PWH")) {
                textViewWaitingTimeDept.setText("Prince of Wales Hospital");
            }
            else if (hospCode.equals("AHN")) {
                textViewWaitingTimeDept.setText("Alice Ho Miu Ling Nethersole Hospital");
            }
            else if (hospCode.equals("NDH")) {
                textViewWaitingTimeDept.setText("North District Hospital");
            }

			buttonWaitingTimeRefresh = (Button) findViewById(R.id.buttonWaitingTimeRefresh);
			buttonWaitingTimeRefresh.setText(R.string.waiting_time_pwh_ae_refresh_eng);

			textViewWaitingTimeDept = (TextView) findViewById(R.id.textViewWaitingTimeDeptTitle2);
			textViewWaitingTimeDept.setText(R.string.waiting_time_pwh_ae_title2_eng);
			textViewWaitingTimeSemiUrgent = (TextView) findViewById(R.id.textViewWaitingTimeSemiUrgent);
			textViewWaitingTimeSemiUrgent.setText(R.string.waiting_time_pwh_ae_semi_urgent_eng);
			textViewlastupdated = (TextView) findViewById(R.id.textViewlastupdated);
			textViewlastupdated.setText(R.string.waiting_time_pwh_ae_lastupdated_eng);
			textViewWaitingTimeCurrentTicket_Semi = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicket_Semi);
			textViewWaitingTimeCurrentTicket_Semi.setText(R.string.waiting_time_pwh_ae_currentticketno_semi_urgent_eng);
            textViewWaitingTimeCurrentTicket_Non = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicket_Non);
            textViewWaitingTimeCurrentTicket_Non.setText(R.string.waiting_time_pwh_ae_currentticketno_non_urgent_eng);
			textViewNoOfPatients = (TextView) findViewById(R.id.textViewNoOfPatients);
			textViewNoOfPatients.setText(R.string.waiting_time_pwh_ae_noofpatients_eng);
			textViewWaitingTimeEstimated = (TextView) findViewById(R.id.textViewWaitingTimeEstimated);
			textViewWaitingTimeEstimated.setText(R.string.waiting_time_pwh_ae_estimated_eng);
			buttonNearByClinic = (Button) findViewById(R.id.buttonNearByClinic);
			buttonNearByClinic.setText(R.string.waiting_time_pwh_ae_nearbyclinic_eng);

			textViewWaitingTimeTriageMessage = (TextView) findViewById(R.id.textViewWaitingTimeTriageMessage);
			textViewWaitingTimeTriageMessage.setText(R.string.waiting_time_pwh_ae_triagemessage_eng);

            buttonLNY = (TextView) findViewById(R.id.buttonLNY);
            specialattention = "<Font color = 'red'>Special attention:  </Font><Font color = 'black'>" + globals.getEdesc() + "</Font>";
            buttonLNY.setText(Html.fromHtml(specialattention));
            buttonLNY.setTextSize(15);
		}

		// To hide the estimated time of waiting
		textViewWaitingTimeEstimated.setVisibility(View.GONE);

        Log.d(TAG, "holiday " + globals.getHoliday());

        // Only the exact value "N" hides the line. A row that lacks a holiday tag yields "0" from
        // getTextValue, which is not "N", so the line is shown.
        if (globals.getHoliday().equals("N")) {

            // INVISIBLE keeps the line's space in the layout. White text on a white background
            // also keeps it blank.
            buttonLNY.setVisibility(View.INVISIBLE); // Hide the long holiday message.
            buttonLNY.setTextColor(Color.WHITE);
            buttonLNY.setBackgroundColor(Color.WHITE);
        }
        else {

            buttonLNY.setVisibility(View.VISIBLE); // Show the long holiday message.
        }
	}

	/**
	 * Reports whether an active network exists and is connected. It does not check that the feed
	 * host can be reached.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	// Deal with the first alert dialog positive button
	private DialogInterface.OnClickListener altDlgOnClkPosiBtnLis = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			settextviewcontent();
		}
	};

    // Get the waiting time information
    private WaitingTimeInfo getWaitingTimeInformation(Element entry, int i) {
        String category = getTextValue(entry, KEY_CATEGORY, i);
        String qlength = getTextValue(entry, KEY_QLENGTH, i);
        String qtotal = getTextValue(entry, KEY_QTOTAL, i);
        String fpwtime = getTextValue(entry, KEY_FPWTIME, i);
        String nowticketno = getTextValue(entry, KEY_NOWTICKETNO, i);
        // The waitinglist tag name is written inline rather than as a KEY_ constant.
        String waitinglist = getTextValue(entry, "waitinglist", i);
        String udt = getTextValue(entry, KEY_UDT, i);
        return new WaitingTimeInfo(category, qlength, qtotal, fpwtime,
                nowticketno, waitinglist, udt);
    }

    // Get the long holiday information
    private LongHolidayInfo getLongHolidayInformation(Element entry) {

        String holiday = getTextValue(entry, KEY_HOLIDAY, 0);
        String startdate = getTextValue(entry, KEY_STARTDATE, 0);
        String enddate = getTextValue(entry, KEY_ENDDATE, 0);
        String cdesc = getTextValue(entry, KEY_CDESC, 0);
        String edesc = getTextValue(entry, KEY_EDESC, 0);
        String udt = getTextValue(entry, KEY_UDT2, 0);

        return new LongHolidayInfo(holiday, startdate, enddate, cdesc, edesc, udt);
    }

	/**
	 * Returns "0", the mark for no data, when the tag is absent, i is past its count, or the element
	 * is empty like <udt/>.
	 */
	private String getTextValue(Element entry, String tagName, int i) {
		// getElementsByTagName searches all descendants of entry in document order. For an element
		// such as <qlength>5</qlength>, the first child is the text node, so its value "5" is
		// returned.
		String tagValue = "0";

		NodeList nlList = entry.getElementsByTagName(tagName);
		if (nlList != null && nlList.getLength() > i && nlList.item(i).hasChildNodes()) {
			Element valueElement = (Element) nlList.item(i);
			tagValue = valueElement.getFirstChild().getNodeValue();
		}
		return tagValue;
	}

    // Get the waiting time information from the XML feed
	private class MyAsyncTask extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urls) {

			InputStream is = null;
			try {
				// Only the first URL is used. An empty string throws MalformedURLException, which
				// the catch below logs.
				URL url = new URL(urls[0]);

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// getResponseCode sends the request. Any status other than 200 skips parsing and
				// leaves the fields as they were.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        // With this feature on, a document that declares a DOCTYPE makes parse
                        // throw SAXException. If the parser does not support the feature, the
                        // exception is printed and parsing continues without it.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }

					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					Element documentElement = doc.getDocumentElement();
					// Collects every "row" element anywhere under the root, in document order.
					NodeList nodeList = documentElement.getElementsByTagName(KEY_ITEM);
					NowticketnoC4 = "2";

					if (nodeList != null && nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {

							// The values come from inside the i-th row, so a row that lacks a tag
							// does not shift the values of later rows.
							WaitingTimeInfo wt_data = getWaitingTimeInformation((Element) nodeList.item(i), 0);
							// Rows whose category is neither C4 nor C5 are ignored. If two rows
							// share a category, the later row's values win.
							if (wt_data.getCategory().equals("C4")) {

								CategoryC4 =  wt_data.getCategory();
								QlengthC4 =  wt_data.getQlength();
								QtotalC4 =  wt_data.getQtotal();
								FpwtimeC4 =  wt_data.getFpwtime();
								NowticketnoC4 = wt_data.getNowticketno();
								waitinglistC4 = wt_data.getWaitinglist();
								UdtC4 = wt_data.getUdt();

								Log.d(TAG, "CategoryC4 : " + CategoryC4);
								Log.d(TAG, "QlengthC4: " + QlengthC4);
								Log.d(TAG, "WaitinglistC4: " + waitinglistC4);
								Log.d(TAG, "Last update:" + UdtC4);
							}
							if (wt_data.getCategory().equals("C5")) {
								CategoryC5 =  wt_data.getCategory();
								QlengthC5 =  wt_data.getQlength();
								QtotalC5 =  wt_data.getQtotal();
								FpwtimeC5 =  wt_data.getFpwtime();
								NowticketnoC5 = wt_data.getNowticketno();
								waitinglistC5 = wt_data.getWaitinglist();

								Log.d(TAG, "CategoryC5 : " + CategoryC5);
								Log.d(TAG, "QlengthC5: " + QlengthC5);
								Log.d(TAG, "WaitinglistC5: " + waitinglistC5);
							}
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
			} finally {
				// The stream exists only after a 200 response, hence the null check. The
				// connection itself is not disconnected here.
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

		@Override
		protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground returns. It writes the C4 and C5 values,
            // then checks whether any data arrived. The last updated time comes from the C4 row
            // only and shows "0" when that tag was absent.
            textViewLastUpdatedTime = (TextView) findViewById(R.id.textViewLastUpdatedTime);
            textViewLastUpdatedTime.setText(UdtC4); // Set the last updated time of the waiting information

			textViewWaitinglist_Semi = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicketNo_Semi);
            textViewWaitinglist_Non = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicketNo_Non);

			// The no-data mark "0" is shown as a single space rather than as a zero.
			if (waitinglistC4.equals("0")) {
				textViewWaitinglist_Semi.setText(" ");
			} else {
				textViewWaitinglist_Semi.setText(waitinglistC4);
			}

			textViewNoOfPatientsNo = (TextView) findViewById(R.id.textViewNoOfPatientsNo);

			if (waitinglistC5.equals("0")) {
				textViewWaitinglist_Non.setText(" ");
			} else {
				textViewWaitinglist_Non.setText(waitinglistC5);
			}

            // The patient count is shown only when both totals are non-zero, and it shows the C4
            // total. For example, QtotalC4 "12" with QtotalC5 "30" shows 12, while QtotalC5 "0"
            // leaves it blank.
            if (QtotalC4.equals("0") || QtotalC5.equals("0")) {
                textViewNoOfPatientsNo.setText(" ");
            }
			else {
				textViewNoOfPatientsNo.setText(QtotalC4);
			}

            // FpwtimeC4 is taken as whole minutes. For example, 135 gives 2 hours and 15 minutes,
            // shown as "2 Hours 15Mins". A missing or empty tag gives "0". A value that is not an
            // integer makes Integer.valueOf throw NumberFormatException.
            int HoursPer = Integer.valueOf(FpwtimeC4) / 60;
            int MinsPer = Integer.valueOf(FpwtimeC4) % 60;

			textViewWaitingTimeEstimatedTime = (TextView) findViewById(R.id.textViewWaitingTimeEstimatedTime);

			// For FpwtimeC4 "135" in English, this builds "2 Hours 15Mins"; there is no space
			// before the minutes label.
			textViewWaitingTimeEstimatedTime.setText(HoursPer + " "
							+ hour_title + " " + MinsPer + mins_title);

            // To hide the estimated waiting time
            textViewWaitingTimeEstimatedTime.setVisibility(View.GONE);

			Globals ln = ((Globals) getApplication());
			int lang = ln.getLang();

			// The maintenance dialog appears only when all six values equal "0". For example, if
			// the first fetch fails before parsing, every field still holds its starting "0", so
			// the dialog is shown.
			if (!QlengthC4.equals("0") || !NowticketnoC4.equals("0")
					|| !waitinglistC4.equals("0") ||  !QlengthC5.equals("0") || !NowticketnoC5.equals("0")
					|| !waitinglistC5.equals("0")) {
				// If one of the above variables is not zero, do nothing

			} else {
				ClinicAlertDialog alertDialog = new ClinicAlertDialog(
						WaitingTime.this);
				if (lang == 1) {
					// Show Chinese
					alertDialog.setTitle("輪候情況");

					alertDialog.setMessage("抱歉! 系統正在維護中, 輪候情況無法正確顯示。");

					alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
							altDlgOnClkPosiBtnLis);
				} else {
					// Show English

					alertDialog.setTitle("Waiting Status");

					alertDialog
							.setMessage("Sorry! System is under maintenance, waiting status can not be displayed.");

					alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							altDlgOnClkPosiBtnLis);
				}
				// Blanks the last updated time, the semi-urgent count, the patient count and the
				// estimate before the dialog is shown.
				textViewLastUpdatedTime = (TextView) findViewById(R.id.textViewLastUpdatedTime);
				textViewLastUpdatedTime.setText("");
				textViewWaitinglist_Semi = (TextView) findViewById(R.id.textViewWaitingTimeCurrentTicketNo_Semi);
				textViewWaitinglist_Semi.setText("");
				textViewNoOfPatientsNo = (TextView) findViewById(R.id.textViewNoOfPatientsNo);
				textViewNoOfPatientsNo.setText("");
				textViewWaitingTimeEstimatedTime = (TextView) findViewById(R.id.textViewWaitingTimeEstimatedTime);
				textViewWaitingTimeEstimatedTime.setText("");
				// The task can finish after the user has left the screen. This check keeps a
				// dialog from being shown for an activity that is closing or already destroyed.
				if (!isFinishing() && !isDestroyed()) alertDialog.show();
			}

		}
	}

    // Get the long holiday message from the XML feed
    private class LongHolidayAsyncTask extends
            AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {

            InputStream is = null;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // A non-200 response skips parsing. The holiday fields keep their earlier values,
                // and onPostExecute copies those into Globals.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }

                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(is);
                    Element documentElement = doc.getDocumentElement();
                    // The holiday feed uses the same "row" element name as the waiting time feed.
                    NodeList nodeList = documentElement.getElementsByTagName(KEY_ITEM);

                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {

                            // Each pass reads its own row, so the last row's values are kept.
                            LongHolidayInfo LHI = getLongHolidayInformation((Element) nodeList.item(i));
                            Holiday = LHI.getHoliday();
                            Startdate =  LHI.getStartdate();
                            Enddate =  LHI.getEnddate();
                            Cdesc =  LHI.getCdesc();
                            Edesc = LHI.getEdesc();
                            Udt2 = LHI.getUdt();

                                Log.d("", "Holiday : " + Holiday);
                                Log.d("", "Cdesc: " + Cdesc);
                                Log.d("", "Last update2:" + Udt2);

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
            } finally {
                // Closes the response stream only if the request returned 200 and a stream was
                // opened.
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

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. It publishes the fields to Globals so that later
            // settextviewcontent calls, from this activity or elsewhere, see the new holiday data.
            Globals globals = ((Globals) getApplication());

            // These values are copied even when the fetch failed, so Globals then receives the
            // defaults or the values from an earlier fetch.
            globals.setHoliday(Holiday);
            globals.setStartdate(Startdate);
            globals.setEnddate(Enddate);
            globals.setCdesc(Cdesc);
            globals.setEdesc(Edesc);
            globals.setUdt(Udt2);

            int lang = globals.getLang();
            String specialattention;

            // Show the long holiday message line
            if (lang == 1) {

                // Repeats the holiday line drawing in settextviewcontent, because that method ran
                // in onCreate before the feed arrived.
                buttonLNY = (TextView) findViewById(R.id.buttonLNY);
                specialattention = "<Font color = 'red'>特別注意：</Font><Font color = 'black'>" + globals.getCdesc() + "</Font>";
                buttonLNY.setText(Html.fromHtml(specialattention));
                buttonLNY.setTextSize(18);

            } else {

                buttonLNY = (TextView) findViewById(R.id.buttonLNY);
                specialattention = "<Font color = 'red'>Special attention:  </Font><Font color = 'black'>" + globals.getEdesc() + "</Font>";
                buttonLNY.setText(Html.fromHtml(specialattention));
                buttonLNY.setTextSize(15);
            }

            // Show or hide the long holiday message line
            if (globals.getHoliday().equals("N")) {
                buttonLNY.setVisibility(View.INVISIBLE);
                buttonLNY.setTextColor(Color.WHITE);
                buttonLNY.setBackgroundColor(Color.WHITE);
            }
            else {

                buttonLNY.setVisibility(View.VISIBLE);
            }
        }
    }
}
