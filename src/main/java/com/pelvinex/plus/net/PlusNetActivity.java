/*
 * Shows a broadband account's usage, read from a web portal, keeps the login and the last readings
 * between runs, and refreshes them on demand. A button click checks connectivity, shows a progress
 * dialog and starts a worker thread. That thread fetches the portal page, posts the username and
 * password from the form, and, on a matching page, parses usage, allowance and billing date into
 * static fields. It then sends a Handler message (1 for a failed login, 2 for success, 3 for
 * unparsable data) so the UI thread dismisses the dialog and updates the views. onPause encrypts
 * and saves the credentials and readings to shared preferences after a successful login, or
 * overwrites them after the menu clear; onResume reads them back and picks between the login form
 * and the usage view.
 */
package com.pelvinex.plus.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PlusNetActivity extends Activity implements View.OnClickListener
{
	/**
	 * These are static so the worker thread's parsed results and the UI share one copy:
	 * DisplayText is the multi-line summary, BandwidthUsage the used amount with its unit,
	 * PCUFinal the percent of allowance used, and Monthly the allowance text.
	 */
	public static String DisplayText = null;
	public static String BandwidthUsage = null;
	public static float PCUFinal = 0;
	public static String Monthly = null;
	
	private AdView adView;
	
	/**
	 * Shown in onClick; every Handler message tries to dismiss it.
	 */
	public ProgressDialog dialog;
	
	/**
	 * Assigned in onResume and used by onPause, so onPause relies on onResume having run before
	 * it.
	 */
	public SharedPreferences mPrefs;
	
	public EditText rememberpasswordtext;
	
	public EditText rememberusernametext;
	
	/**
	 * The preference file name and the keys under which the encrypted credentials and the last
	 * readings are stored.
	 */
	public String PREFS_NAME = "PlusNetActivity";

	public String PREF_STRINGUSR = "PrefStringusr";
	public String PREF_STRINGPWD = "PrefStringpwd";

	public String PREF_DATA = "PrefStringdata";
	public String PREF_BW = "PrefStringBW";

	public String PREF_PCU = "PrefIntPCU";
	public String PREF_Monthly = "PreStringMonthly";

    /**
     * Passed to SecurePasswordEnc both when encrypting in onPause and when decrypting in onResume,
     * so saved credentials load only while it stays the same.
     */
    public String seed = "YOUR_ENCRYPTION_SEED";

    // the usage portal's address; the system property portal.url points the app at another one
    public String PORTAL_URL = System.getProperty("portal.url", "https://portal.plus.net/view_my_broadband_usage/index.php");
    
	/**
	 * Encrypted credential strings, loaded from preferences in onResume and replaced in onPause.
	 */
	public String encryptedusername = null;
    public String encryptedpassword = null;
    

    
    public String DisplayUsageText = null;
    public String responseBody = null;
    public String currentDateTimeString = null;
    
    /**
     * logout is set by the menu's clear item and read in onPause; logonworkedsavedata is set by
     * the worker after a parsed login and gates whether onPause saves anything.
     */
    public boolean logout = false;
    public boolean logonworkedsavedata = false;

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       //load saved instance state
        setContentView(R.layout.main);            //set the view XML
        
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        
        rememberusernametext = (EditText) findViewById(R.id.username);
        rememberpasswordtext = (EditText) findViewById(R.id.password);
        
        // Shows any summary already held in the static field, e.g. one parsed earlier in the same
        // process.
        TextView DisplayUsageText = (TextView) findViewById(R.id.usageText);
		DisplayUsageText.setText(DisplayText);
	    LoadAds();

    
    }
    
    
	private void LoadAds()
	{
		adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	}

	
	
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute calls.
	 */
	public void onClicklaunchMarket(View v)
	{
    	launchMarket();
	}
	
	/**
	 * Opens the store listing in whatever app handles ACTION_VIEW for that URI.
	 */
	private void launchMarket() 
	{
		Uri uriUrl = Uri.parse("https://market.android.com/details?id=com.pelvinex.plusnet.widget");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser); 
	}
	    
    
    
	@Override
	protected void onResume()
	{
		// Preferences are fetched here, before onPause can use mPrefs.
		mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        encryptedusername = mPrefs.getString(PREF_STRINGUSR, null);
        // The password defaults to "" but the username to null, so only the username's presence
        // decides which view is shown.
        encryptedpassword = mPrefs.getString(PREF_STRINGPWD, "");
        
        
        
        Button button1 = (Button) findViewById(R.id.button);
	    EditText tempuser = (EditText) findViewById(R.id.username);
	    TextView usedtext = (TextView) findViewById(R.id.used);
	    TextView logontext = (TextView) findViewById(R.id.logontext);
	    EditText temppasswd = (EditText) findViewById(R.id.password);
	    ProgressBar myProgressBar =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
	    


        // After a menu clear the stored values are single spaces rather than absent, so this
        // branch is taken then too.
        if (encryptedusername != null)
        {

    		try
    		{
    			// Any exception from decrypting or from the view setup below is caught at the end,
    			// skipping the rest of this branch.
    			String cleartextusername = SecurePasswordEnc.decrypt(seed, encryptedusername);
           	    String cleartextpassword = SecurePasswordEnc.decrypt(seed, encryptedpassword);

           	    
           	    
    	        rememberusernametext.setText(cleartextusername);
    	        rememberpasswordtext.setText(cleartextpassword);
            
    	        // load the saved usage data
    	        DisplayText = mPrefs.getString(PREF_DATA, "");   	    
    	        // The defaults are the current static values, so a missing key keeps what the
    	        // process already held.
    	        Monthly = mPrefs.getString(PREF_Monthly, Monthly);
    	        PCUFinal = mPrefs.getFloat(PREF_PCU, PCUFinal);
    	        BandwidthUsage = mPrefs.getString(PREF_BW, BandwidthUsage);
    	        
    	        
    	        // If values are present write them to screen
    	        if(!"".equals(DisplayText))
            	{
    		        //Grey out options if previous logon
    		        button1.setText("Refresh");
    		        tempuser.setVisibility(View.GONE);
    		        usedtext.setVisibility(View.VISIBLE);
    		        logontext.setVisibility(View.GONE);
    		        temppasswd.setVisibility(View.GONE);
    		        myProgressBar.setVisibility(View.VISIBLE);
            
    		        if (BandwidthUsage != null)
    		        {
    	        
    		        	//Write out data to screen if values
    	            	TextView texttodisplay2 = (TextView) findViewById(R.id.logontext);
    	    	        String logon = new StringBuilder()
    					.append("Logged in: ").append(cleartextusername)
    					.toString();
    		        	texttodisplay2.setText (logon);
		
    	            	TextView DisplayUsageText = (TextView) findViewById(R.id.usageText);
    	        		DisplayUsageText.setText(DisplayText);


    	        		// update grean usage label
    	                TextView texttodisplay = (TextView) findViewById(R.id.GreeenUsage);
    	            	String GreenData = new StringBuilder()
    					.append(BandwidthUsage).append(" of ").append(Monthly)
    					.toString();
    	            	texttodisplay.setText(GreenData);
    				
    	            	// update usage label			    
    	        		TextView percentage = (TextView) findViewById(R.id.used);
    	        		// Two decimals, e.g. 37.456 becomes "37.46% used".
    	        		String results = String.format("%.2f", PCUFinal);
    	        		percentage.setText(results + "% used");
    	    			
    	    			
    	    	    	// Update progress bar
    	        		int myProgress = (int)PCUFinal;
    	    	    	ProgressBar myProgressBar1 =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
    	    	    	myProgressBar1.setProgress(myProgress);
            
    		        }  
            	}    	    
    	        
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
        }
        else //no saved data
        {
	        //Show the login fields
	        button1.setText("Login");
	        tempuser.setVisibility(View.VISIBLE);
	        usedtext.setVisibility(View.GONE);
	        logontext.setVisibility(View.VISIBLE);
	        temppasswd.setVisibility(View.VISIBLE);
	        myProgressBar.setVisibility(View.GONE);
        }
 
		super.onResume();
		
	}
	
	@Override
	protected void onPause()
	{
		SharedPreferences.Editor e = mPrefs.edit();



		// Clear was chosen: every key is overwritten with a single space or 0, and the statics are
		// reset to match.
		if (logout == true)
		{				
			encryptedusername = " ";
			encryptedpassword = " ";
			DisplayText = " ";
			PCUFinal = 0;
			Monthly = " ";
			BandwidthUsage = " ";
			
			e.putString(PREF_STRINGUSR, encryptedusername);
			e.putString(PREF_STRINGPWD, encryptedpassword);
			e.putString(PREF_DATA, DisplayText);
			e.putFloat(PREF_PCU, PCUFinal);
			e.putString(PREF_Monthly, Monthly);
			e.putString(PREF_BW, BandwidthUsage);
			e.commit();		
		}
		else
		{
			//get un & pwd from screen
			
	        String usernameforencrypting = rememberusernametext.getText().toString();
	        String passwordforencrypting = rememberpasswordtext.getText().toString();
	
			
		 	// logonworkedsavedata is set only after a successful parse, so a failed or untried
		 	// login saves nothing.
		 	if(logonworkedsavedata && !logout)  //only save once a logon has worked
			{
	        	  try {				  
	        		   // If encryption throws, the fields keep their earlier values (those loaded
	        		   // in onResume), and those are written back.
	        		   encryptedusername = SecurePasswordEnc.encrypt(seed, usernameforencrypting);
	        		   encryptedpassword = SecurePasswordEnc.encrypt(seed, passwordforencrypting);
	
	        	  } catch (Exception e1) {
	        			e1.printStackTrace();
	        		}
	
	        	if (encryptedusername != null && encryptedpassword != null)
	        	{		
		      		//save name and password for future use
		      		 e.putString(PREF_STRINGUSR, encryptedusername);
		      		 e.putString(PREF_STRINGPWD, encryptedpassword);
	        	}
	        	if (DisplayText != null)
	        	{		
		      		//save values for future use
		      		 e.putString(PREF_DATA, DisplayText);
	        	}
	        	// A zero percentage is skipped, so the previously stored value stays.
	        	if (PCUFinal != 0)
	        	{
	        		 e.putFloat(PREF_PCU, PCUFinal);
	        	}
	        	if (Monthly != null)
	        	{
	        		 e.putString(PREF_Monthly, Monthly);
	        	}
	        	if (BandwidthUsage != null)
	        	{
	        		 e.putString(PREF_BW, BandwidthUsage);
	        	}
	        		
	             
	        	
			// commit writes synchronously, before the activity finishes pausing.
			e.commit();		
			 
			}
		}
		
	    //when we're finally shutting down, call up to the original onPause()
	    super.onPause();
	}


	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        // Only the clear item has an action; the method returns true for any item.
	        switch (item.getItemId()) {
	        case R.id.icontext:
	        	clearApplicationData();
	        	break;
	        }  
		return true;
	}
	
	 /**
	  * Only shows a toast and sets the flag; the stored data is overwritten in the next onPause.
	  */
	 public void clearApplicationData() {
	     Toast.makeText(getBaseContext(), "All PlusNet login data cleared", Toast.LENGTH_SHORT).show();
	     logout = true;
	}
	
	 
	 

	
    /**
     * Worker body, started on a new thread from onClick. It sends a GET and then a login POST
     * through one client, so cookies set by the first response are sent with the second.
     */
    private Runnable myThread = new Runnable()
    {
        @Override
        public void run()
        {
        	

        	HttpParams httpParameters = new BasicHttpParams();
        	// 25-second limits, one for connecting and one for waiting on socket reads.
        	int timeoutConnection = 25000;
        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        	int timeoutSocket = 25000;
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters); //Initalize a Default Http Client
        	HttpGet httpget = new HttpGet(PORTAL_URL);
        	HttpResponse response = null;
			try 
			{
				response = httpclient.execute(httpget);
			} 
			catch (ClientProtocolException e1) 
			{
				e1.printStackTrace();
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}

        	HttpEntity entity = null;
			try 
			{
				entity = response.getEntity();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
        	if (entity != null) 
			{ 
				try {
					// Reading out the body frees the connection for the POST that follows on the
					// same client.
					entity.consumeContent();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} // Consume response content
			}

			List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			if (cookies.isEmpty()) 
			{
			} 
			else 
			{
				for (int i = 0; i < cookies.size(); i++) {
				}
			}

			// Post the credentials to the same page to log in
			HttpPost httpost = new HttpPost(PORTAL_URL);

			
			// Credentials are read from the form fields at the moment the thread runs.
			EditText usernamestring = (EditText) findViewById(R.id.username);
			EditText passwordstring = (EditText) findViewById(R.id.password);
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("authentication_realm", "portal.plus.net"));
			nvps.add(new BasicNameValuePair("password", passwordstring.getText().toString()));
			nvps.add(new BasicNameValuePair("username", usernamestring.getText().toString()));

			
			try {
				// The fields are sent URL-encoded as UTF-8, e.g. "a b" is sent as a+b.
				httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				response = httpclient.execute(httpost);
				responseBody = EntityUtils.toString(response.getEntity());

			
				
				
				// A response containing usageAllowance is treated as a logged-in usage page;
				// anything else counts as a failed login and sends message 1.
				if (responseBody.contains("usageAllowance")) //check to make sure data is legitimate
				{

					// A true result sends message 2 and marks the login as worth saving; false
					// means FormatData has already sent message 3.
					if (FormatData())
					{
						//send message back to handler so that button status can be updated
						Message msg = new Message();
						msg.what =2;
						myHandle.sendMessage(msg);
					
						logonworkedsavedata = true;
						logout = false;
					}
	    		}
	    		else
	    		{

					Message msg = new Message();
					msg.what =1;
					myHandle.sendMessage(msg);
	    		}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A network or protocol failure during the POST sends message 1.
				myHandle.sendEmptyMessage(1);
			} catch (IOException e) {
				e.printStackTrace();
				myHandle.sendEmptyMessage(1);
			}

			try {
				entity = response.getEntity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entity != null) { 
			    try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				} // Consume response content
			}

			cookies = httpclient.getCookieStore().getCookies();
			if (cookies.isEmpty()) {
			} else {
				for (int i = 0; i < cookies.size(); i++) {
				}
			}
			// Releases the client's connections; the next click builds a new client.
			httpclient.getConnectionManager().shutdown();
		

			// A what 0 message matches no case in the Handler, so its only effect is the dialog
			// dismiss at the top of handleMessage.
			myHandle.sendMessage(myHandle.obtainMessage());
      }


      // Parses the POST response with index searches. The text between the '>' after
      // usageAllowance and the next '<' is the used amount, the text after the following "of your"
      // is the allowance, and the text after the billing-period heading is the date. It then
      // computes the percentage and builds the summary.
      private boolean FormatData()
      {
			currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

    		String bwstr = null;
    		String MAnbrs = null;
    		int FindLineText = responseBody.indexOf("usageAllowance");
    		int left = responseBody.indexOf(">", FindLineText);
    		int right = responseBody.indexOf("<", left);
    		// E.g. usageAllowance">12.5GB< gives BandwidthUsage "12.5GB".
    		BandwidthUsage = responseBody.substring(left + 1, right);

			//check bandwidth if its GB, MB, or KB
    		if (BandwidthUsage.contains("GB"))
    		{
    			FindLineText = responseBody.indexOf("usageAllowance");
    			left = responseBody.indexOf(">", FindLineText);
        		right = responseBody.indexOf("GB", left);
        		bwstr = responseBody.substring(left + 1, right);
     		}
    		if (BandwidthUsage.contains("MB"))
    		{
    			FindLineText = responseBody.indexOf("usageAllowance");
    			left = responseBody.indexOf(">", FindLineText);
        		right = responseBody.indexOf("MB", left);
        		bwstr = responseBody.substring(left + 1, right);
    		}
    		if (BandwidthUsage.contains("KB"))
    		{
    			FindLineText = responseBody.indexOf("usageAllowance");
    			left = responseBody.indexOf(">", FindLineText);
        		right = responseBody.indexOf("KB", left);
        		bwstr = responseBody.substring(left + 1, right);
    		}
    		try
    		{
	    		// The search starts at the usageAllowance position. Monthly drops the last 10
	    		// characters before the '<' and MAnbrs the last 12, so MAnbrs is Monthly without
	    		// its final two characters. Any failure here is swallowed, leaving Monthly
	    		// unchanged and MAnbrs null.
	    		int Findallowance = responseBody.indexOf("of your", FindLineText);
	    		int allowanceleft = responseBody.indexOf(">", Findallowance);
	    		int allowanceright = responseBody.indexOf("<", allowanceleft);
	    		Monthly = responseBody.substring(allowanceleft + 1, allowanceright - 10);
	    		MAnbrs = responseBody.substring(allowanceleft + 1, allowanceright - 12);  //trying to remove GB MB KB from text
    		}
    		catch(Exception e)
    		{
    		}
    		int Findbilling = responseBody.indexOf("Your current billing period");
    		// The match is on "p>", and the +2 below skips those two characters so the date text
    		// starts after them.
    		int billingleft = responseBody.indexOf("p>", Findbilling);
    		int billingright = responseBody.indexOf("<", billingleft);
    		String BillingDate = responseBody.substring(billingleft + 2, billingright);

				try
				{
					// A null or non-numeric bwstr or MAnbrs throws and is caught below, which
					// reports message 3.
					float bwint = Float.parseFloat(bwstr);
					
					float MAnbrsint = Float.parseFloat(MAnbrs);
					//get calculation of percentage usage
					if (BandwidthUsage.contains("GB"))
					{
						 // The allowance number is treated as GB: 12.5GB of 50 gives 12.5/50*100 =
						 // 25.
						 PCUFinal = ((bwint)/MAnbrsint)*100;
					}
					if (BandwidthUsage.contains("MB"))
					{
						// MB are divided by 1024 to give GB: 512MB of 50 gives 0.5/50*100 = 1.
						float bwintMB = (bwint / 1024);
						PCUFinal = ((bwintMB)/MAnbrsint)*100;
					}
					if (BandwidthUsage.contains("KB"))
					{	
		    			// KB are divided by 1024 twice: 1048576KB is 1 GB, which of 50 gives 2.
		    			float bwintKB = (bwint / 1024);
		    			float bwintKB2 = (bwintKB / 1024);
		    			PCUFinal = ((bwintKB2 )/MAnbrsint)*100;
					}
					
					// The summary is shown in the usageText view and saved under PREF_DATA,
					// stamped with the time taken at the start of this method.
					DisplayText = new StringBuilder()
					.append("Used:   ").append(BandwidthUsage).append('\n').append('\n')
					.append("Allowance:   ").append(Monthly).append('\n').append('\n')
					.append("Your billing date is:   ").append('\n').append(BillingDate).append('\n')
					.append("Last updated: ").append('\n').append(currentDateTimeString)
					.toString();
					return true;
				} 	
				catch (NumberFormatException | NullPointerException e) 
				{
			        System.err.println("PlusNet Caught IOException: " + e.getMessage());
			        System.err.println("PlusNet Total Bandwidth (without GB) is (if you reading seeing this please email it to me): " + MAnbrs);
					
					Message msg = new Message();
					msg.what =3;
					myHandle.sendMessage(msg);
					return false;
				}
      }
     
     
   // Created along with the activity on the main thread, so it binds to that thread's looper and
   // its messages are handled there.
   Handler myHandle = new Handler()
    {
            @Override
          public void handleMessage(Message msg)
            {
              //do update here 
            	try
            	{
                // Every message first dismisses the progress dialog; any exception from that is
                // printed and ignored.
                dialog.dismiss();
            	}
            	catch(Exception e)
            	{
            		 e.printStackTrace();
            	}
           	
                switch (msg.what)
                {
                case 1:
                	//something went wrong
        			Context context = getApplicationContext();
        			CharSequence text = "Sorry, something went wrong: Wrong username / password or PlusNet website offline";
        			int duration = Toast.LENGTH_LONG;

        			Toast toast = Toast.makeText(context, text, duration);
        			toast.show();
                	
                	break;
                case 2: 
            	
                	// update button text
                	Button button1 = (Button) findViewById(R.id.button);
    		        
    		        
    		        // The login label uses the username still held in the form field.
    		        TextView texttodisplay = (TextView) findViewById(R.id.logontext);
	            	String logon = new StringBuilder()
					.append("Logged in: ").append(rememberusernametext.getText().toString())
					.toString();
	            	texttodisplay.setText (logon);
                	
    		        button1.setText("Refresh");
    		        
            	
                	
                	//display newly downloaded data from internet to screen
                	TextView DisplayUsageText2 = (TextView) findViewById(R.id.usageText);
                	TextView texttodisplay2 = (TextView) findViewById(R.id.GreeenUsage);
            		TextView percentage = (TextView) findViewById(R.id.used);
                	EditText tempuser = (EditText) findViewById(R.id.username);
                	TextView usedtext = (TextView) findViewById(R.id.used);
                	TextView logontext = (TextView) findViewById(R.id.logontext);
                	EditText temppasswd = (EditText) findViewById(R.id.password);
                	ProgressBar myProgressBar =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
            	

                	

                	
                //Grey out options if previous logon
            	if(!"".equals(DisplayText))
            	{
	                button1.setText("Refresh");
	                tempuser.setVisibility(View.GONE);
	                usedtext.setVisibility(View.VISIBLE);
	                logontext.setVisibility(View.GONE);
	                temppasswd.setVisibility(View.GONE);
	                myProgressBar.setVisibility(View.VISIBLE);
            	}

                	
                if (DisplayText != null)
                {
                	DisplayUsageText2.setText(DisplayText);
                	// update grean usage label
                	String GreenData = new StringBuilder().append(BandwidthUsage).append(" of ").append(Monthly).toString();
                	texttodisplay2.setText(GreenData);
        			
        			
        			// update used lable
        			String results = String.format("%.2f", PCUFinal);
            		percentage.setText(results + " % used");
        			
        			// Update progress bar
            		int myProgress = (int)PCUFinal;
        	    	ProgressBar myProgressBar1 =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
        	    	myProgressBar1.setProgress(myProgress);
                }


               	break;
                
                case 3: 
    	        	//something went wrong
    			Context context3 = getApplicationContext();
    			CharSequence text3 = "Sorry, something went wrong: Bad data returned from PlusNet Servers. Try again?";
    			int duration3 = Toast.LENGTH_LONG;

    			Toast toast3 = Toast.makeText(context3, text3, duration3);
    			toast3.show();
                		
                break;
                }
              super.handleMessage(msg);
            }      
    };
     
    };




	@Override
	public void onClick(View v) {

		Button button1 = (Button) findViewById(R.id.button);
        // The button is disabled while connectivity is checked and the thread is started, and
        // re-enabled as soon as this method finishes.
        button1.setClickable(false);
        
        boolean internetonline = isOnline();
        if (internetonline == true)
        {
			// Indeterminate; it stays up until a Handler message dismisses it.
			dialog = ProgressDialog.show(PlusNetActivity.this, "",
					"Retrieving data from PlusNet...", true);
	        Thread thread = new Thread(myThread);
	        thread.start();
        }
        else
        {
        	//No Internet
			Context context2 = getApplicationContext();
			CharSequence text2 = "No Internet Connectivity";
			int duration2 = Toast.LENGTH_LONG;

			Toast toast2 = Toast.makeText(context2, text2, duration2);
			toast2.show();
        }
        button1.setClickable(true);
        
	}


	public boolean isOnline()
	{
		ConnectivityManager cm = 	(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Connected or still connecting counts as online; no active network returns false.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }

	return false;
	}
	
	
    /**
     * A layout-style click handler that opens the portal page in a browser.
     */
    public void LoadPlusNetusagesite(View v)
    {
    	launchweb();
    }
    
    private void launchweb() {
    	 
        Uri uriUrl = Uri.parse(PORTAL_URL);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser); 
       }
    
      
    
    
    /**
     * An inner Activity that only sets the main layout; as a non-static inner class, it holds a
     * reference to the outer instance.
     */
    public class SimpleOptionMenu extends Activity
    {

            @Override
            public void onCreate(Bundle savedInstanceState)
            {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.main);
            }
    }
}
