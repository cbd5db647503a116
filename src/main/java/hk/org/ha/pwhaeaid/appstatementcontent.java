/*
 * Shows one of six legal or contact statements, picked by the launching intent's "SELECTION"
 * string extra, in Chinese when the application's Globals language is 1 and in English otherwise.
 * The email button, second text, link button and image start hidden, and only the branch for the
 * chosen statement reveals some of them. Statement "5" reveals all four, statement "6" reveals the
 * email button and second text and renders HTML links, and an unknown value leaves the title and
 * body blank.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class appstatementcontent extends Activity {
	Button btn_email;
	Button btn_wars_link;
	ImageView imWars;
	TextView txttitle;
	TextView txtcontent;
	TextView txtcontent_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstatementcontent_accessibility);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a "SELECTION" string; the extras bundle and this value
		// are used below with no null check, and the expected values are "1" to "6".
		String selNum = extras.getString("SELECTION");
		// The application object is cast to Globals, so the app's application class must be
		// Globals for this screen to start.
		Globals globalLang = (Globals) getApplication();

		txttitle = (TextView) findViewById(R.id.txttitle);
		txtcontent = (TextView) findViewById(R.id.txtcontent);
		btn_email = (Button) findViewById(R.id.btn_email);
		txtcontent_2 = (TextView) findViewById(R.id.txtcontent_2);
		btn_wars_link = (Button) findViewById(R.id.btn_wars_link);
		imWars = (ImageView) findViewById(R.id.wars_image);
		
		// The description is set in the current language even though the image is only shown for
		// statement "5", so screen readers read the right language there.
		if(globalLang.getLang()==1){
			imWars.setContentDescription("無障礙網頁嘉許計劃圖片");
		}
		else{
			imWars.setContentDescription("picture of Web Accessibility Recognition Scheme");
		}

		// Extra views stay hidden unless the selected statement needs them
		btn_email.setVisibility(View.GONE);
		txtcontent_2.setVisibility(View.GONE);
		btn_wars_link.setVisibility(View.GONE);
		imWars.setVisibility(View.GONE);

		// Opens a mail composer through a mailto URI; if no app handles ACTION_SENDTO, the
		// exception is caught and only logged, so the tap has no visible effect.
		btn_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"+"feedback@clinic.example"));
				try {
					startActivity(emailIntent);
				} catch (Exception e) {
					Log.d("stoma","send email failed");
				}
			}
		});

		// Opens the scheme's website in whatever app handles ACTION_VIEW; a failure is only
		// logged, the same as for the email button.
		btn_wars_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.web-accessibility.hk"));
				try {
					startActivity(urlIntent);
				} catch (Exception e) {
					Log.d("stoma","open link failed");
				}
			}
		});

		// The Chinese and English branches mirror each other case by case, so a change to one
		// statement must be made in both.
		if(globalLang.getLang() == 1){
			setTitle("新界東急症先Phone");
			if(selNum.equals("1")){
				txttitle.setText(R.string.str_copyrighttitle_chi);
				txtcontent.setText(R.string.str_copyrightcontent_chi);
			}else if(selNum.equals("2")){

				txttitle.setText(R.string.str_disclaimertitle_chi);
				txtcontent.setText(R.string.str_disclaimercontent_chi);
			}else if(selNum.equals("3")){

				txttitle.setText(R.string.str_privacypolicytitle_chi);
				txtcontent.setText(R.string.str_privacypolicycontent_chi);
			}else if(selNum.equals("4")){

				txttitle.setText(R.string.str_termsofusetitle_chi);
				txtcontent.setText(R.string.str_termsofusecontent_chi);
			}else if(selNum.equals("5")){

				txttitle.setText(R.string.str_wactitle_chi);
				
				// Statement "5" is the only case that reveals the link button and the image.
				btn_email.setVisibility(View.VISIBLE);
				txtcontent_2.setVisibility(View.VISIBLE);
				btn_wars_link.setVisibility(View.VISIBLE);
				imWars.setVisibility(View.VISIBLE);

				txtcontent.setText(R.string.str_waccontent_chi_1);
				btn_email.setText(R.string.str_waccontent_chi_email);
				txtcontent_2.setText(R.string.str_waccontent_chi_2);
				btn_wars_link.setText(R.string.str_waccontent_link);

			}else if(selNum.equals("6")){
				txttitle.setText(R.string.str_opiniontitle_chi);
				
				// The link button and image stay hidden because they were hidden before the
				// branches ran.
				btn_email.setVisibility(View.VISIBLE);
				txtcontent_2.setVisibility(View.VISIBLE);

				// Clearing the auto-link mask means only anchors in the HTML markup become links,
				// and LinkMovementMethod makes those anchors respond to taps.
				txtcontent.setAutoLinkMask(0);
				txtcontent.setLinkTextColor(Color.BLUE);
				txtcontent.setMovementMethod(LinkMovementMethod.getInstance());
				txtcontent.setText(Html.fromHtml(getString(R.string.str_opinioncontent_chi)));
				
				btn_email.setText(R.string.str_waccontent_chi_email);
				txtcontent_2.setText(R.string.str_opinioncontent_chi_2);
			}
			else{

				// An unrecognised selection shows an empty screen, and the extra views stay
				// hidden.
				txttitle.setText("");
				txtcontent.setText("");
			}
		}
		else{
			setTitle("NTEC AE Aid");
			if(selNum.equals("1")){

				txttitle.setText(R.string.str_copyrighttitle_eng);
				txtcontent.setAutoLinkMask(0);
				txtcontent.setText(R.string.str_copyrightcontent_eng);
			}else if(selNum.equals("2")){
				txttitle.setText(R.string.str_disclaimertitle_eng);
				txtcontent.setText(R.string.str_disclaimercontent_eng);
			}else if(selNum.equals("3")){
				txttitle.setText(R.string.str_privacypolicytitle_eng);
				txtcontent.setText(R.string.str_privacypolicycontent_eng);
			}else if(selNum.equals("4")){
				txttitle.setText(R.string.str_termsofusetitle_eng);
				txtcontent.setText(R.string.str_termsofusecontent_eng);
			}else if(selNum.equals("5")){
				txttitle.setText(R.string.str_wactitle_eng);
				
				btn_email.setVisibility(View.VISIBLE);
				txtcontent_2.setVisibility(View.VISIBLE);
				btn_wars_link.setVisibility(View.VISIBLE);
				imWars.setVisibility(View.VISIBLE);

				txtcontent.setText(R.string.str_waccontent_eng_1);
				btn_email.setText(R.string.str_waccontent_eng_email);
				txtcontent_2.setText(R.string.str_waccontent_eng_2);
				btn_wars_link.setText(R.string.str_waccontent_eng_link);

			}else if(selNum.equals("6")){
				txttitle.setText(R.string.str_opiniontitle_eng);
				
				btn_email.setVisibility(View.VISIBLE);
				txtcontent_2.setVisibility(View.VISIBLE);

				txtcontent.setAutoLinkMask(0);
				txtcontent.setLinkTextColor(Color.BLUE);
				txtcontent.setMovementMethod(LinkMovementMethod.getInstance());
				txtcontent.setText(Html.fromHtml(getString(R.string.str_opinioncontent_eng)));
				
				btn_email.setText(R.string.str_waccontent_eng_email);
				txtcontent_2.setText(R.string.str_opinioncontent_eng_2);
			}
			else{
				txttitle.setText("");
				txtcontent.setText("");
			}

		}

	}
}
