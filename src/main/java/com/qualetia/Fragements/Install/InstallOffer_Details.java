/*
 * Shows one install offer, handed in as a string map, and runs its two-step credit flow against a
 * backend with Volley POST requests, keeping local state in shared preferences under keys prefixed
 * by the offer's tco_name. The install button resets both credit flags to "0" and opens the offer
 * link. Each onResume then checks whether the offer's package is installed and picks a call: claim
 * the install credit, check which credits were already used, or, through that check's response,
 * block the user for the offer. The check-in button claims the after-install credit. Every call is
 * wrapped by show_dialog before it and hide_dialog in its response or error path.
 */
package com.qualetia.Fragements.Install;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the offer map, the views whose visibility encodes the offer state, the shared
 * progress dialog and the request queue used by every Webservice call.
 */
public class InstallOffer_Details extends AppCompatActivity
{
    private TextView tv_title,tv_offer_credit,app_title,app_desc_tag,app_desc,tv_Success_text,tv_fail_text,tv_already_text;
    private ImageView btn_back,app_icon,iv_banner;
    private CardView btn_install,btn_after_checkin;
    /**
     * Offer fields read by key (tco_name, tco_package_name, tco_app_link and others); it is set
     * once in init and read by every handler afterwards.
     */
    private HashMap<String, String> hashMap_detais;
    private LinearLayout ll_adview;
    /**
     * Stays null when there was no connection at creation, which is why each lifecycle method
     * checks it before use.
     */
    private AdView banner_adView;
    private boolean fleg_first_time=true;
    /**
     * The single progress dialog shared by all requests; show_dialog replaces it and hide_dialog
     * dismisses it.
     */
    private Dialog dialog1;
    /**
     * Created in onCreate before onResume can run, so every Webservice call has a live queue; it
     * is stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /*
    * flag_forstap True => the offer app is not installed
    * flag_forstap False => the offer app is installed
    * */
    private boolean flag_forstap=false,flag_overlimit=false;

    /**
     * Sets up the layout, the request queue and the ad SDK, then wires the views; the network
     * check itself happens later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_offer__details);
        requestQueue = Volley.newRequestQueue(this);
        // Initializes the ads SDK with the id stored under "admob_banner_id5", or an empty string
        // if that preference is missing, before init builds the banner.
        MobileAds.initialize(InstallOffer_Details.this, PreferenceUtil.getData(InstallOffer_Details.this).getString("admob_banner_id5",""));
        init();
    }


    /**
     * Initialization
     */

    private void init()
    {
        Bundle get=getIntent().getExtras();
        if(get!=null)
        {
            // Precondition: the caller must pass the "single_offer_details" extra; without it
            // hashMap_detais stays null and the first get call below fails.
            hashMap_detais= (HashMap<String, String>) get.getSerializable("single_offer_details");
        }
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        btn_back= (ImageView) findViewById(R.id.btn_back);
        app_icon= (ImageView) findViewById(R.id.app_icon);
        iv_banner= (ImageView) findViewById(R.id.iv_banner);
        app_title= (TextView) findViewById(R.id.app_title);
        app_desc_tag= (TextView) findViewById(R.id.app_desc_tag);
        tv_offer_credit= (TextView) findViewById(R.id.tv_offer_credit);
        app_desc= (TextView) findViewById(R.id.app_desc);
        btn_install= (CardView) findViewById(R.id.btn_install);
        tv_title= (TextView) findViewById(R.id.tv_title);
        btn_after_checkin= (CardView) findViewById(R.id.btn_after_checkin);
        tv_Success_text= (TextView) findViewById(R.id.tv_Success_text);
        tv_fail_text= (TextView) findViewById(R.id.tv_fail_text);
        tv_already_text= (TextView) findViewById(R.id.tv_already_text);

        /*
        * Set Values
        * */

        tv_title.setText("Install Offer Details");
        // A missing "tco_total_credit" key shows as "Points : null", because Java string
        // concatenation turns null into the text "null".
        tv_offer_credit.setText("Points : "+hashMap_detais.get("tco_total_credit"));
        app_title.setText(hashMap_detais.get("tco_name"));
        app_desc.setText(hashMap_detais.get("tco_app_description"));

        // The banner is scaled to fit inside 400x400 keeping its aspect ratio, while the icon is
        // fetched separately by DownloadImageTask on a background thread.
        Picasso.with(getApplicationContext()).load(hashMap_detais.get("tco_banner")).resize(400, 400).centerInside().into(iv_banner);
        new DownloadImageTask(app_icon).execute(hashMap_detais.get("tco_app_icon"));


        /**
         * Resets the credit flags and opens the offer app link
         */
        btn_install.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.show_click_ad();
                // Both flags are set to "0" before leaving for the store, so that when the user
                // returns and onResume finds the package installed, the "0" install flag sends the
                // install-credit claim (Webservice 1).
                PreferenceUtil.putData(getApplicationContext()).putString( hashMap_detais.get("tco_name")+"_install_credit_flag", "0").apply();
                PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", "0").apply();

                try
                {
                    // Opens tco_app_link with whatever app handles ACTION_VIEW for that URI,
                    // usually a store app or a browser.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hashMap_detais.get("tco_app_link")));
                    startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    // Raised when no installed app can handle the link; the user only gets a toast
                    // and the flags stay "0".
                    Toast.makeText(getApplicationContext(),"No application can handle this request." + "Please install a webbrowser",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });


        /*
        * Claims the after-install credit
        * */
        btn_after_checkin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.show_click_ad();
                // Offline taps do nothing besides the click ad; online taps claim the
                // after-install credit through Webservice(3).
                if (InternetConnection.checkConnection(getApplicationContext()))
                {
                    show_dialog();
                    Webservice(3);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });


    }



    /**
     * Runs the normal back navigation first, then asks MainActivity to show its click ad.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        MainActivity.show_click_ad();
    }



    /**
     * banner_ad
     *
     * @param ll_ad layout that holds the banner
     */
    public void banner_ad(LinearLayout ll_ad)
    {
        // Online, it adds a new BANNER-size AdView to ll_ad and loads it; offline, it hides the
        // container and banner_adView stays null.
        if (InternetConnection.checkConnection(this))
        {
            /**
             * to display banner ad
             */
            ll_ad.setVisibility(View.VISIBLE);
            banner_adView=new AdView(InstallOffer_Details.this);
            banner_adView.setAdSize(AdSize.BANNER);

            // The ad unit id comes from the "admob_banner_id1" preference and defaults to an empty
            // string.
            banner_adView.setAdUnitId(PreferenceUtil.getData(InstallOffer_Details.this).getString("admob_banner_id1",""));

            // The request is built with one registered test device id; other devices get normal ad
            // requests.
            AdRequest bannerAdRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            // The view is attached to the container before loadAd, so the ad shows as soon as it
            // loads.
            ll_ad.addView(banner_adView);

            banner_adView.loadAd(bannerAdRequest);


        }
        else
        {
            /**
             * if there is no internet connection
             */
            ll_ad.setVisibility(View.GONE);
        }
    }



    /**
     * Pauses the banner ad
     */
    @Override
    protected void onPause()
    {
        // Pausing the banner stops its work while the activity is hidden; onResume resumes it.
        super.onPause();
        if (banner_adView != null)
        {
            banner_adView.pause();
        }
    }

    /**
     * The banner is destroyed and the request queue's dispatchers are stopped before
     * super.onDestroy tears the activity down.
     */
    @Override
    protected void onDestroy()
    {
        if (banner_adView != null)
        {
            banner_adView.destroy();
        }
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Runs on the first start and on every return to the screen, such as after visiting the store,
     * so the offer state is checked again each time.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (banner_adView != null)
        {
            banner_adView.resume();
        }



        // The loop sets this to true only when a package name equals tco_package_name, ignoring
        // case; with an empty list it stays false.
        boolean app_installed = false;

        List<ApplicationInfo> installedApplications;
        // GET_META_DATA asks for metadata too, although only packageName is read here.
        int flags = PackageManager.GET_META_DATA;

        PackageManager pm = getPackageManager();
        installedApplications = pm.getInstalledApplications(flags);

        for (ApplicationInfo packageInfo: installedApplications)
        {
            if (packageInfo.packageName.equalsIgnoreCase(hashMap_detais.get("tco_package_name")))
            {
                app_installed = true;
                break;
            }
            else
            {
                app_installed = false;
            }
        }


            if (app_installed==true)
            {

                // A missing flag reads as "" and counts as not "0", so it goes to the check
                // branch. Unlike the other two branches, this claim runs with no connectivity
                // check.
                if (PreferenceUtil.getData(getApplicationContext()).getString(hashMap_detais.get("tco_name")+"_install_credit_flag", "").equalsIgnoreCase("0"))
                {
                    show_dialog();
                    Webservice(1);
                }

                else
                {
                    if (InternetConnection.checkConnection(this))
                    {
                        // false tells the Webservice(2) response that the package is present: the
                        // check-in button shows, and a status-0 reply leads to the block call.
                        flag_forstap = false;
                        show_dialog();
                        Webservice(2);
                    }
                }

            }
            else if (app_installed==false)
            {
                    if (InternetConnection.checkConnection(this))
                    {
                        // true tells the Webservice(2) response that the package is missing:
                        // status 0 shows the install button, while a used install credit with an
                        // unused after-install credit leads to the block call.
                        flag_forstap = true;
                        show_dialog();
                        Webservice(2);
                    }
            }
    }



    /**
     * Show pop up
     */

    public void show_dialog()
    {
        // Dismisses the old dialog first so that a second call, as in the chained Webservice(2) to
        // Webservice(4) flow, does not stack dialogs.
        if (dialog1 != null)
        {
            hide_dialog();
        }
        dialog1=new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the user cannot dismiss it with back while a request is in flight;
        // each response or error path closes it.
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog_progress);
        // MATCH_PARENT on both sides with a transparent background makes the dialog cover the
        // whole screen, with the progress layout drawn over the activity.
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }


    /**
     * hide pop
     */

    public void hide_dialog()
    {

        if (dialog1.isShowing())
        {
            dialog1.dismiss();
        }
    }


    /*
    * Webservice For Submit Infromation
    * */
    private void Webservice(final int id)
    {
        /*
        * For Install OfferCredit
        * */
        if (id == 1)
        {
            // Sent from onResume when the stored install flag is "0", that is, after the install
            // button was tapped and the package is now found.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"creditForCustomOfferWall",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.e("bonus_1", response);
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status is compared as a string, so "1" and numeric 1 in the
                                // JSON both match, since getString converts numbers to text.
                                if (jsonObject.getString("status").equalsIgnoreCase("1"))
                                {
                                    // The server's flags replace the local "0" values, so the next
                                    // onResume no longer claims again and runs the check
                                    // (Webservice 2) instead.
                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();

                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();
                                    // getString throws JSONException if any of these keys is
                                    // missing, which skips the rest of the block and goes to the
                                    // catch, where only the dialog is hidden.
                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_request_time", jsonObject.getString("after_install_request_time")).apply();

                                    /*
                                    * For Update Points Everywhere
                                    * */
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                    /*
                                    * After Succesfully Done !
                                    * */
                                    btn_install.setVisibility(View.GONE);
                                    // After the first credit only the check-in button is shown, so
                                    // the user can go on to claim the after-install credit.
                                    btn_after_checkin.setVisibility(View.VISIBLE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.GONE);
                                    tv_already_text.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),"Congrates You Got Credits For First Task!", Toast.LENGTH_SHORT).show();
                                    // Sets a global "is_installoffer" marker that is not tied to
                                    // this offer's name.
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "1").apply();
                                }
                                else if (jsonObject.getString("status").equalsIgnoreCase("27"))
                                {
                                    // Status 27 shows the fail text with its layout text
                                    // unchanged.
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.VISIBLE);
                                    tv_already_text.setVisibility(View.GONE);
                                }
                                else if (jsonObject.getString("status").equalsIgnoreCase("53"))
                                {
                                    // Status 53 shows the server's message in the fail text and
                                    // opens overlimitURL the first time it comes back.
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.VISIBLE);
                                    tv_already_text.setVisibility(View.GONE);
                                    tv_fail_text.setText(jsonObject.getString("message"));
                                    // flag_overlimit keeps the browser from opening on each
                                    // response; it is reset only when a new activity instance is
                                    // created.
                                    if (!flag_overlimit)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(jsonObject.getString("overlimitURL")));
                                        startActivity(intent);
                                        flag_overlimit=true;
                                    }
                                }
                                else
                                {

                                    // Any other status only shows the server's message; the views
                                    // keep their current visibility.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                // Runs on every parsed response, including the failure statuses,
                                // so the dialog closes and MainActivity's ad call runs each time.
                                hide_dialog();
                                MainActivity.AdMob_Call();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                hide_dialog();
                            }

                        }

                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            hide_dialog();
                            Log.e("Error", error.toString());
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {

                    // credit_type_tag "0" marks the install credit and sends tco_install_credit as
                    // the points; the device_id preference goes out as credit_id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("credit_type_tag", "0");
                    params.put("credit_points", hashMap_detais.get("tco_install_credit"));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id",""));
                    return params;
                }
            };

            // Each attempt waits up to 20000 ms, and retry rethrows the error, so Volley gives up
            // after the first failure and calls the error listener. The count of 20000 returned
            // here does not cause any retries.
            stringRequest.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });

            requestQueue.add(stringRequest);
        }

        /*
        * For Check Credit Available Or not
        * */
        if (id == 2)
        {
            // Tells the screen which credits the server already holds for this user and offer, and
            // what to show for that state.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"checkCustomOfferWallUsed",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.e("bonus_2", response);
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equalsIgnoreCase("1"))
                                {
                                    // Stores the server's flags, so a later onResume can tell
                                    // whether the install credit still needs claiming.
                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();

                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();

                                    // Install credited, after-install not yet: with the package
                                    // present the check-in button shows; with it removed the user
                                    // is blocked through Webservice(4).
                                    if(jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("0"))
                                    {
                                        // Traced: after the install credit the user returns with
                                        // the app still installed, flag_forstap is false, and
                                        // flags "1"/"0" show the check-in button.
                                        if (!flag_forstap)
                                        {
                                            btn_install.setVisibility(View.GONE);
                                            btn_after_checkin.setVisibility(View.VISIBLE);
                                            tv_Success_text.setVisibility(View.GONE);
                                            tv_fail_text.setVisibility(View.GONE);
                                            tv_already_text.setVisibility(View.GONE);
                                            hide_dialog();
                                        }
                                        else
                                        {
                                            // The current dialog is closed, then show_dialog opens
                                            // a new one for the chained block request, but only
                                            // when online.
                                            hide_dialog();
                                            if (InternetConnection.checkConnection(getApplicationContext()))
                                            {
                                                show_dialog();
                                                Webservice(4);
                                            }
                                        }

                                    }
                                    else if(jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("1"))
                                    {
                                        // Both credits taken: only the success text stays visible.
                                        btn_install.setVisibility(View.GONE);
                                        btn_after_checkin.setVisibility(View.GONE);
                                        tv_Success_text.setVisibility(View.VISIBLE);
                                        tv_fail_text.setVisibility(View.GONE);
                                        tv_already_text.setVisibility(View.GONE);
                                        hide_dialog();
                                    }
                                }
                                else if (jsonObject.getString("status").equalsIgnoreCase("0"))
                                {

                                    // Status 0 means no credit used yet. If the package is
                                    // missing, the install button is offered.
                                    if (flag_forstap)
                                    {
                                        btn_install.setVisibility(View.VISIBLE);
                                        btn_after_checkin.setVisibility(View.GONE);
                                        tv_Success_text.setVisibility(View.GONE);
                                        tv_fail_text.setVisibility(View.GONE);
                                        tv_already_text.setVisibility(View.GONE);
                                        hide_dialog();
                                    }

                                    // The package is already present although no credit was used,
                                    // so the already-installed text shows and the user is blocked
                                    // for the offer.
                                    if (!flag_forstap)
                                    {
                                        btn_install.setVisibility(View.GONE);
                                        btn_after_checkin.setVisibility(View.GONE);
                                        tv_Success_text.setVisibility(View.GONE);
                                        tv_fail_text.setVisibility(View.GONE);
                                        tv_already_text.setVisibility(View.VISIBLE);
                                        hide_dialog();
                                        if (InternetConnection.checkConnection(getApplicationContext()))
                                        {
                                            show_dialog();
                                            Webservice(4);
                                        }
                                    }


                                }
                                else if (jsonObject.getString("status").equalsIgnoreCase("27"))
                                {

                                    // Status 27 shows the fail text and closes the dialog.
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.VISIBLE);
                                    tv_already_text.setVisibility(View.GONE);
                                    hide_dialog();
                                }
                                else
                                {
                                    hide_dialog();
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                hide_dialog();
                            }

                        }

                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            hide_dialog();
                            Log.e("Error", error.toString());
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {

                    // The check sends no credit type or points, only the offer tag and the user
                    // and device identifiers.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id",""));
                    return params;
                }
            };

            // Same policy as the other calls: a 20000 ms timeout and no retries, because retry
            // rethrows.
            stringRequest.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });

            requestQueue.add(stringRequest);
        }

        /*
        * For AfterInstallOfferCredit
        * */
        if(id == 3)
        {
            // Reached only from the check-in button after a connectivity check. It uses the same
            // endpoint as the install claim, with a different credit type.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"creditForCustomOfferWall",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.e("bonus_3", response);
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equalsIgnoreCase("1"))
                                {


                                    // The returned flags are stored so the next onResume check
                                    // (Webservice 2), seeing install "1" and after-install "1",
                                    // shows the success text.
                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();

                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_request_time", jsonObject.getString("after_install_request_time")).apply();

                                    /*
                                    * For Update Cridits
                                    * */
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                    /*
                                    * AfterSuccesfullyDone
                                    * */
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    // Both steps are done, so no button remains and only the
                                    // success text shows.
                                    tv_Success_text.setVisibility(View.VISIBLE);
                                    tv_fail_text.setVisibility(View.GONE);
                                    tv_already_text.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),"Congrates You Got Credits For Second Task!", Toast.LENGTH_SHORT).show();
                                }
                                else if (jsonObject.getString("status").equalsIgnoreCase("27"))
                                {

                                    // Status 27 shows the fail text; unlike the install claim,
                                    // this call has no status-53 over-limit branch.
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.VISIBLE);
                                    tv_already_text.setVisibility(View.GONE);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                // Closes the dialog and runs MainActivity's ad call after any
                                // parsed response, whatever its status.
                                hide_dialog();
                                MainActivity.AdMob_Call();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                hide_dialog();
                            }

                        }

                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            hide_dialog();
                            Log.e("Error", error.toString());
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {

                    // credit_type_tag "1" marks the after-install credit and sends
                    // tco_after_install_credit as the points.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("credit_type_tag", "1");
                    params.put("credit_points", hashMap_detais.get("tco_after_install_credit"));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id",""));
                    return params;
                }
            };

            // Same single-attempt policy: the timeout is 20000 ms and retry rethrows the error.
            stringRequest.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });

            requestQueue.add(stringRequest);
        }

        /*
        * Blocks the user for this offer
        * */

        if (id == 4)
        {
            // Sent only from the Webservice(2) response: for a package removed after the install
            // credit, or for one present before any credit was used.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"userBlockForCustomOfferWall",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.e("bonus_4", response);
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status 1 changes the view, to the fail text. Other statuses
                                // just close the dialog, leaving the earlier state, such as the
                                // already-installed text, in place.
                                if (jsonObject.getString("status").equalsIgnoreCase("1"))
                                {
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.GONE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.VISIBLE);
                                    tv_already_text.setVisibility(View.GONE);
                                }

                                hide_dialog();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                hide_dialog();
                            }

                        }

                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            hide_dialog();
                            Log.e("Error", error.toString());
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {

                    // Sends the same identifiers as the check call: the offer tag, the user id and
                    // the device id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id",""));
                    return params;
                }
            };

            // Same policy: one attempt of up to 20000 ms; errors go straight to the error
            // listener, which hides the dialog.
            stringRequest.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });

            requestQueue.add(stringRequest);
        }


    }

    /**
     * Loads the icon bitmap off the main thread and sets it on the given ImageView afterwards on
     * the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        ImageView bmImage;
        public DownloadImageTask(ImageView bmImage)
        {
            this.bmImage = bmImage;
        }

        /**
         * Uses only the first URL passed to execute; any exception (bad URL, network, IO) is
         * logged, and the method returns null.
         */
        protected Bitmap doInBackground(String... urls)
        {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try
            {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream also returns null when the bytes are not a decodable image.
                mIcon11 = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the main thread, and a null result is passed to setImageBitmap unchanged,
         * leaving the view without a bitmap.
         */
        protected void onPostExecute(Bitmap result)
        {
            bmImage.setImageBitmap(result);
        }
    }

}
