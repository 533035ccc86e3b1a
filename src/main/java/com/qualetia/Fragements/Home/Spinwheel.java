package com.qualetia.Fragements.Home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spin screen. Each spin with spin_count above zero turns the wheel to a random angle, maps the
 * stop angle to a prize and posts it to addSpinCredit. The remaining spin count changes only when
 * the server's reply is stored.
 */
public class Spinwheel extends AppCompatActivity {
    Button spinButton;
    ImageView wheelImage; Random random;
    private ImageView btn_back;
    private AdView banner_adView;
    private LinearLayout ll_adview;
    private TextView total_spin;

    int degree = 0, degree_old = 0;
    private LinearLayout ll_adview1;
    private CardView cv_pakg_1;
    private TextView tv_sp_1_points;
    private TextView tv_spin_1;
    private ImageView right_click1;
    private CardView cv_pakg_2;
    private TextView tv_sp_2_points;
    private TextView tv_spin_2;
    private ImageView right_click2;
    private CardView cv_pakg_3;
    private TextView tv_sp_3_points;
    private TextView tv_spin_3;
    private ImageView right_click3;
    private Button btn_buy;
    private int flage_spi_pakg = 0;
    private ArrayList<HashMap<String, String>> pack_list = new ArrayList<>();
    private String points_which_send = "";
    private Dialog dialog1;

    private Dialog dialog;
    public static final float FACTOR = 18f;
    TextView label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinwheel);
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5", ""));
        init();
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        spinButton = (Button)findViewById(R.id.spin);
        wheelImage = (ImageView)findViewById(R.id.wheel);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        total_spin = (TextView) findViewById(R.id.total_spin);
        total_spin.setText(PreferenceUtil.getData(getApplicationContext()).getString("spin_count",""));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        random = new Random();
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // spin_count is kept as a string and must parse as an integer, otherwise
                // Integer.parseInt throws. The local value is not lowered here; it is replaced
                // only by the server reply.
                if (Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("spin_count", ""))>0) {
                    // Starting from the previous stop, reduced mod 360, keeps the animation
                    // continuous with where setFillAfter left the wheel.
                    degree_old = degree % 360;
                    // The target is 720 to 4319 degrees, so every spin makes at least two full
                    // turns.
                    degree = random.nextInt(3600) + 720;
                    RotateAnimation rotate = new RotateAnimation(degree_old, degree,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(3600);
                    rotate.setFillAfter(true);
                    rotate.setInterpolator(new DecelerateInterpolator());
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // degree % 360 is 0 to 359, so the argument is 1 to 360. Example:
                            // degree 1000 gives 1000 % 360 = 280, then 360 - 280 = 80, which falls
                            // in the 77 to 112 band.
                            currentNumber(360 - (degree % 360));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    wheelImage.startAnimation(rotate);
                }
                // This runs on every tap, whether or not a spin started.
                MainActivity.show_click_ad();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }


    public void banner_ad(LinearLayout lnr) {
        if (InternetConnection.checkConnection(Spinwheel.this)) {
            lnr.setVisibility(View.VISIBLE);
            banner_adView = new AdView(Spinwheel.this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(Spinwheel.this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            lnr.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            lnr.setVisibility(View.GONE);
        }
    }

    // Maps the wheel's stop angle to the points of the segment it landed on.
    private void currentNumber(int degrees) {
        // Each band is about 36 degrees wide. The first 15-point band wraps past 360, covering
        // angles above 329 and below 5. An argument outside 0 to 360 leaves points_which_send
        // unchanged.
        if (degrees >= 0 && degrees < 5 || degrees <= 360 && degrees > 329)
            points_which_send = "15";
        else if (degrees >= 5 && degrees < 41)
            points_which_send = "5";
        else if (degrees >= 41 && degrees < 77)
            points_which_send = "10";
        else if (degrees >= 77 && degrees < 112)
            points_which_send = "15";
        else if (degrees >= 112 && degrees < 149)
            points_which_send = "20";
        else if (degrees >= 149 && degrees < 185)
            points_which_send = "5";
        else if (degrees >= 185 && degrees < 221)
            points_which_send = "10";
        else if (degrees >= 221 && degrees < 257)
            points_which_send = "5";
        else if (degrees >= 257 && degrees < 293)
            points_which_send = "15";
        else if (degrees >= 293 && degrees <= 329)
            points_which_send = "10";
        // points_which_send must be set before Webservice(3), because getParams reads the field
        // when the request is sent. show_dialog also has to come first, since every reply path
        // calls hide_dialog on dialog1.
        if (InternetConnection.checkConnection(getApplicationContext())) {
            show_dialog();
            Webservice(3);
        } else {
            Toast.makeText(Spinwheel.this, "Internet connection lost.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only type 3 is handled; any other value sends nothing.
     */
    private void Webservice(final int type) {
        if (type == 3) {
            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addSpinCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("spinpoint", response);
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getString("status").equalsIgnoreCase("1")) {
                            hide_dialog();
                            PreferenceUtil.putData(Spinwheel.this).putString("UserTotalBalance", jsonObject1.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(Spinwheel.this).putString("UserNetBalance", jsonObject1.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(Spinwheel.this).putString("UserReedemBalance", jsonObject1.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(Spinwheel.this).putString("spin_count", jsonObject1.getString("spin_count")).apply();
                            total_spin.setText(PreferenceUtil.getData(getApplicationContext()).getString("spin_count",""));
                            // The toast reads points_which_send before it is cleared on the next
                            // line.
                            Toast.makeText(Spinwheel.this, "Yeppe,you got " + points_which_send + " points", Toast.LENGTH_SHORT).show();
                            points_which_send = "";
                            MainActivity.AdMob_Call();
                        } else {
                            // A rejected credit closes the screen, then shows the server's
                            // message.
                            hide_dialog();
                            finish();
                            Toast.makeText(Spinwheel.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                    Toast.makeText(Spinwheel.this, "Internet connection lost.", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("point",points_which_send);
                    params.put("credit_id",PreferenceUtil.getData(getApplicationContext()).getString("device_id",""));
                    return params;
                }
            };
            // Each attempt waits up to 30 seconds, and retry() rethrows, so no attempt is
            // repeated.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

    /**
     * The user cannot cancel this dialog. It stays until hide_dialog runs from a reply, a parse
     * error or a network error.
     */
    public void show_dialog() {
        dialog1 = new Dialog(Spinwheel.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog_progress);
        Window window = dialog1.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }

    /**
     * dialog1 is null until show_dialog has run once.
     */
    public void hide_dialog() {
        if (dialog1.isShowing())
            dialog1.dismiss();
    }
}
