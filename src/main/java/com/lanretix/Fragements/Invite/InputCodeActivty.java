/*
 * Lets the user submit a friend's invitation code once and shows a banner ad. onCreate initializes
 * the ads SDK, builds the banner, sets up the toolbar, then init binds the views and uses the
 * stored UserParentCode to decide whether the input card or the other card is visible. A tap on
 * the submit button validates the text locally, hides the keyboard and calls Apply_Code, whose
 * successful POST response stores the returned parent code and balances in preferences and
 * switches the cards. The lifecycle methods forward pause, resume and destroy to the banner only
 * when one was created.
 */
package com.lanretix.Fragements.Invite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCodeActivty extends AppCompatActivity implements View.OnClickListener
{
    private TextView btn_invite_code, tv_invite_text, tv_title;
    private EditText ed_invite_code;
    private InputMethodManager input_keybord;
    private LinearLayout input_main;
    private CardView cv_input, cv_input1;
    private AdView banner_adView;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5", ""));
        // The field must be assigned before banner_ad runs, since banner_ad receives it as its
        // container.
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        // The toolbar and init both look up views, so they run after setContentView.
        setuptoolbar();
        init();
    }

    private void setuptoolbar() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("Input Invite Code And Earn");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // banner_adView stays null when there was no connection at creation, hence the null checks
        // in every lifecycle method.
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }
    }

    private LinearLayout ll_adview;

    /**
     * Creates and loads the banner only when a connection is available; otherwise the container is
     * hidden and banner_adView stays null, which the lifecycle methods allow for.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {

            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));
            // addTestDevice marks one device to receive test ads instead of live ones.
            final AdRequest request = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // The view is attached to the container before loadAd so the loaded ad has a place to
            // render.
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(request);
        } else {
            ll_adview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity starts finishing before the ad call is
        // made.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    private void init() {
        btn_invite_code = (TextView) findViewById(R.id.btn_invite_code);
        tv_invite_text = (TextView) findViewById(R.id.tv_invite_text);
        ed_invite_code = (EditText) findViewById(R.id.ed_invite_code);
        cv_input = (CardView) findViewById(R.id.cv_input);
        cv_input1 = (CardView) findViewById(R.id.cv_input1);
        input_main = (LinearLayout) findViewById(R.id.input_main);
        // Kept for onClick, which hides the keyboard before sending the request.
        input_keybord = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        btn_invite_code.setOnClickListener(this);
        tv_invite_text.setText(Html.fromHtml("Enter your friends invitation code,You and your friend will get <font color='#06327c'>" + PreferenceUtil.getData(getApplicationContext()).getString("Parent Code Verification_points", "") + " points</font>.You can use only once your friend ID,but you can invite unlimited friends to Earn!"));


        // An empty UserParentCode means no code has been applied yet, so the input card is shown;
        // any stored value shows the other card, so this screen offers input only once per stored
        // state.
        if (PreferenceUtil.getData(getApplicationContext()).getString("UserParentCode", "").equalsIgnoreCase("")) {
            cv_input.setVisibility(View.VISIBLE);
            cv_input1.setVisibility(View.GONE);
        } else {
            cv_input.setVisibility(View.GONE);
            cv_input1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == btn_invite_code) {
            MainActivity.show_click_ad();
            // Checks run in order: empty text, the user's own code, then connectivity. With a
            // stored code "AB12", typing " ab12 " trims and matches ignoring case, so both toasts
            // show and no request is sent.
            if (ed_invite_code.getText().toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter Invitation Code..", Toast.LENGTH_SHORT).show();
            } else if (ed_invite_code.getText().toString().trim().equalsIgnoreCase(PreferenceUtil.getData(getApplicationContext()).getString("UserInvitationCode", ""))) {
                Toast.makeText(getApplicationContext(), "This is Your Invitation Code..", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Enter Different One..", Toast.LENGTH_SHORT).show();
            } else if (InternetConnection.checkConnection(getApplicationContext())) {
                // The keyboard is hidden only when it is accepting text, using the window token of
                // the currently focused view.
                if (input_keybord.isAcceptingText()) {
                    input_keybord.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                Apply_Code();
            } else {
                Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void Apply_Code() {
        // Sends the typed code to parentCodeVerification; the typed text is read again inside
        // getParams, when Volley builds the body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "parentCodeVerification",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("Responsse", response);
                            // On status "1" the four preferences are each overwritten from the
                            // response; if any key is missing, getString throws and the remaining
                            // writes and the card switch are skipped, leaving earlier writes in
                            // place.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Your Points Updated Successfully.", Toast.LENGTH_SHORT).show();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", jsonObject.getString("UserParentCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();

                                // Switching cards here keeps the screen in step with the stored
                                // UserParentCode, matching what init would show on the next
                                // launch.
                                cv_input.setVisibility(View.GONE);
                                cv_input1.setVisibility(View.VISIBLE);
                                MainActivity.AdMob_Call();
                            } else {
                                // Any status other than "1" gets the same message, whatever the
                                // server's reason.
                                Toast.makeText(getApplicationContext(), "Invalid Code.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                // The parent code is trimmed the same way as in the checks in onClick, so the
                // value validated and the value sent agree unless the field changes in between.
                params.put("parent_code", ed_invite_code.getText().toString().trim());
                // The user's own invitation code is sent alongside, read from preferences at send
                // time.
                params.put("invitation_code", PreferenceUtil.getData(getApplicationContext()).getString("UserInvitationCode", ""));
                params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                return params;
            }
        };
        // Same fixed policy as the friend list: a 20 s timeout, and retry() throws.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // A new queue is made for each submit; pressing the button again sends another independent
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        Log.e("StringRequest", stringRequest.toString());
    }
}
