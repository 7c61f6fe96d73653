/*
 * Runs one purchase flow for a package, chosen by the "paymentType" intent extra, and builds most
 * of its screen in code inside the `mobil` container. onCreate shows the loading page and
 * branches. "sms_mt" and "sms_mo" fetch a code and number through PaymentInfoTask and land in
 * backPaymentInfo. "bank" fetches transfer details through BankInfoTask and lands in backBankInfo.
 * "otp" types post to a payment page in a WebView and, when it reaches its finish page, query the
 * transaction through TranzakcioTask, whose result is shown by backTranzakcioResult. Every branch
 * hides the loading page once its own content is ready.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.BankInfo;
import apps.android.ctk.data.PaymentInfo;
import apps.android.ctk.data.TranzakcioInfoResult;
import apps.android.ctk.interfaces.BackBankInfo;
import apps.android.ctk.interfaces.BackPaymentInfo;
import apps.android.ctk.interfaces.BackTranzakcioResult;
import apps.android.ctk.task.BankInfoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.PaymentInfoTask;
import apps.android.ctk.task.TranzakcioTask;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Registered as the callback for all three task types it starts, so each task's answer comes back
 * through the matching back* method. The fields below are shared between onCreate, the screen
 * builders and those callbacks.
 */
public class PaymentActivity extends BaseActivity implements BackPaymentInfo, BackBankInfo, BackTranzakcioResult {

    /**
     * Tag for every Log.v call in this activity.
     */
    public static String TAG = "Payment";

    Toolbar mActionBarToolbar;
    /**
     * Vertical container that paymentMt, paymentMo, paymentMoEnd, bankInfoShow and informationShow
     * fill with views built at runtime; only paymentMoEnd empties it first.
     */
    LinearLayout mobil;
    /**
     * Used only by the "otp" flow; the other screens set it to GONE.
     */
    WebView payment_webview;
    /**
     * loading_page covers the screen while a task or page load is pending; payment_result is the
     * static panel that backTranzakcioResult fills in and reveals.
     */
    RelativeLayout loading_page, payment_result;
    /**
     * HTML text from the "informacio" extra, rendered by informationShow; the "" start value is
     * overwritten in onCreate.
     */
    String informacio = "";
    /**
     * Character that ended the phone field just before the latest edit; the watcher's
     * beforeTextChanged writes it and onTextChanged reads it to decide whether to insert a dash.
     */
    String lastChar = "";

    /**
     * packageId and uid fall back to 0 when the intent lacks them, and are forwarded unchanged to
     * every task and to the WebView post.
     */
    int packageId;
    long uid;
    /**
     * Chooses the branch in onCreate and is also handed to PaymentInfoTask, which echoes a type
     * back to backPaymentInfo.
     */
    String paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Intent intent = getIntent();
        packageId = intent.getIntExtra("packageId", 0);
        paymentType = intent.getStringExtra("paymentType");
        informacio = intent.getStringExtra("informacio");
        uid = intent.getLongExtra("uid", 0);
        payment_webview = findViewById(R.id.payment_webview);
        loading_page = findViewById(R.id.loading_page);
        payment_result = findViewById(R.id.payment_result);
        mobil = findViewById(R.id.payment_mobil);
        mActionBarToolbar = findViewById(R.id.toolbar);

        // The loading page is shown and the result panel hidden before any branch runs, so each
        // branch starts from the same state.
        loading_page.setVisibility(View.VISIBLE);
        payment_result.setVisibility(View.GONE);
        // The runnable given to LoadingStopHelper reverses that state, revealing the result panel
        // and hiding the loading page.
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                payment_result.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        // Without a payment type there is nothing to show, so the activity backs out at once.
        if (paymentType != null) {
            Log.v(TAG, "CTKPayment start.... Type[" + paymentType + "], PackageId[" + packageId + "], UID[" + uid + "]");
            switch (paymentType) {
                // Mobile-terminated SMS: the server supplies a code and a number, and
                // backPaymentInfo then builds the screen with paymentMt.
                case "sms_mt":
                    new PaymentInfoTask(this, this, uid, packageId, paymentType, "").execute();
                    break;
                // Both card variants use the same hosted payment page; the credit or subscription
                // difference comes back later as the transaction type.
                case "otp":
                case "otp_kredit":
                    webViewRoute();
                    break;
                // The bank transfer details are fetched first; backBankInfo renders them through
                // bankInfoShow.
                case "bank":
                    new BankInfoTask(this, this, uid, packageId, paymentType).execute();
                    break;

                // Shows the HTML passed in the intent with no network call.
                case "informacio":
                    informationShow();
                    break;

                // Mobile-originated SMS first asks for the user's phone number in a local form, so
                // no task starts here.
                case "sms_mo":
                case "sms_mo_kredit":
                    paymentMo();
                    break;

                // Any other type shows an alert and closes the activity.
                default:
                    NotificationUtils.showAlertMsg(this, "Nem támogatott fizetési mód ");
                    finish();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Loads the hosted payment page with a POST, then watches every finished page load for the
     * finish page that carries a transaction id.
     */
    public void webViewRoute() {
        WebSettings wb = payment_webview.getSettings();
        // Lets the loaded payment pages run scripts; overview mode fits wide pages to the WebView
        // width.
        wb.setJavaScriptEnabled(true);
        wb.setLoadWithOverviewMode(true);
        String postData = null;
        try {
            // Both values are numbers, so encoding leaves them as digits; for example uid 123 and
            // packageId 45 give "uid=123&packet=45".
            postData = "uid=" + URLEncoder.encode(String.valueOf(uid), "UTF-8") + "&packet=" + URLEncoder.encode(String.valueOf(packageId), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.v(TAG, "CTKWebView:" + "https://app.payment.example/application/payment");

        // The POST body is the form string's bytes, and the WebView follows the server's responses
        // from this request on.
        payment_webview.postUrl("https://app.payment.example/application/payment", postData.getBytes());

        payment_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation and redirect inside this WebView, so
                // onPageFinished sees the finish URL instead of an external browser opening it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner shown from onCreate is hidden after the first page finishes and
                // stays hidden on later pages.
                loading_page.setVisibility(View.GONE);
                Log.v(TAG, "CTKWebView - Finish:" + url);
                try {
                    // A URL that cannot be parsed only logs a stack trace, and the page stays as
                    // it is.
                    URL u = new URL(url);
                    Log.v(TAG, "CTKWebView - CHECK:[" + u.getPath() + "] " + u.getPath().equals("/application/payment/finish") + " && " + (u.getQuery() != null ? u.getQuery().contains("trid=") : null));

                    // The payment page redirects to the finish page with the transaction id once done
                    if (u.getPath().equals("/application/payment/finish") && u.getQuery() != null && u.getQuery().contains("trid=")) {

                        // The WebView is swapped for the loading page while the transaction is
                        // queried; the registered runnable restores the WebView.
                        loading_page.setVisibility(View.VISIBLE);
                        payment_webview.setVisibility(View.GONE);
                        LoadingStopHelper.registerLoading(this, new Runnable() {
                            @Override
                            public void run() {
                                payment_webview.setVisibility(View.VISIBLE);
                                loading_page.setVisibility(View.GONE);
                            }
                        });

                        try {
                            // The analytics event is sent before the query starts.
                            AnalyticsUtils.sendEvent(PaymentActivity.this, "tranz_otp_kezdes");
                            // Parses the finish URL's query into a map; the value under "trid"
                            // becomes the transaction id sent with uid to TranzakcioTask.
                            Map<String, String> map = CTKUtils.splitQuery(u);
                            // The task reports back through backTranzakcioResult, which hides both
                            // the WebView and the loading page.
                            new TranzakcioTask(PaymentActivity.this, PaymentActivity.this, map.get("trid"), uid).execute();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other page, including the first payment page, only logs the failed
                        // check and keeps the user in the WebView.
                        Log.v(TAG, "CTKWebView - CHECK: FALSE");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Builds the mobile-terminated SMS screen from the server's answer: the code to text, the
     * target number, a send button, two numbered steps, pricing text, a terms link and a
     * troubleshooting box.
     */
    public void paymentMt(final PaymentInfo paymentInfo) {
        // A null answer means the code request failed, so the user is alerted and sent back rather
        // than shown an empty screen.
        if (paymentInfo == null) {
            NotificationUtils.showAlertMsg(this, "Váratlan hiba történt! Kérjük próbáld újra a fizetést!", 1);
            onBackPressed();
            return;
        }
        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        final Typeface font = CTKUtils.getFontTypeface(this);
        // Each screen builder repeats this toolbar setup; it must come before setSupportActionBar
        // so the title and font apply, and getSupportActionBar is non-null only after that call.
        mActionBarToolbar.setVisibility(View.VISIBLE);

        mActionBarToolbar.setTitle("Vásárlás SMS-ben");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Views are appended to whatever mobil already holds; unlike paymentMoEnd, this method
        // does not clear it first.
        mobil.setVisibility(View.VISIBLE);
        // region SMS mobil
        TextView payment_mobil_text1 = new TextView(this);
        payment_mobil_text1.setText("Küld el SMS-ben a következő kódot");
        payment_mobil_text1.setTypeface(font);
        payment_mobil_text1.setTextSize(getResources().getInteger(R.integer.font_normal));
        payment_mobil_text1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_text1.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_text1);
        TextView payment_mobil_sms_token = new TextView(this);
        // The code the user must send, shown large inside a bordered box.
        payment_mobil_sms_token.setText(paymentInfo.getCode());
        payment_mobil_sms_token.setTypeface(font);
        payment_mobil_sms_token.setTextSize(getResources().getInteger(R.integer.font_big));
        payment_mobil_sms_token.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_sms_token.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token.setBackground(getDrawable(R.drawable.border_radius));
        payment_mobil_sms_token.setPadding(0, 20, 0, 20);
        // These layout params are shared by the code box, the phone box and the send button, so
        // all three get the same full width and 16/20 margins.
        LinearLayout.LayoutParams mobil_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_params.setMargins(16, 20, 16, 20);
        mobil.addView(payment_mobil_sms_token, mobil_params);

        TextView payment_mobil_text2 = new TextView(this);
        payment_mobil_text2.setText("Erre a számra");
        payment_mobil_text2.setTypeface(font);
        payment_mobil_text2.setTextSize(getResources().getInteger(R.integer.font_normal));
        payment_mobil_text2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_text2.setPadding(16, 0, 16, 0);
        mobil.addView(payment_mobil_text2);

        TextView payment_mobil_phone = new TextView(this);
        payment_mobil_phone.setText(paymentInfo.getPhone());
        payment_mobil_phone.setTypeface(font);
        payment_mobil_phone.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_phone.setTextSize(getResources().getInteger(R.integer.font_big));
        payment_mobil_phone.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_phone.setBackground(getDrawable(R.drawable.border_radius));
        payment_mobil_phone.setPadding(0, 20, 0, 20);
        mobil.addView(payment_mobil_phone, mobil_params);

        // Horizontal row for step 1: a numbered badge on the left and its explanatory text on the
        // right.
        LinearLayout mobil_1 = new LinearLayout(this);
        mobil_1.setOrientation(LinearLayout.HORIZONTAL);
        mobil_1.setPadding(16, 20, 16, 20);
        TextView mobil_1_text1 = new TextView(this);
        mobil_1_text1.setText("1");
        mobil_1_text1.setTypeface(font);
        mobil_1_text1.setBackground(getDrawable(R.drawable.button_disabled));
        mobil_1_text1.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        mobil_1_text1.setPadding(24, 24, 24, 24);
        mobil_1_text1.setGravity(4);
        LinearLayout.LayoutParams mobil_1_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_1_params.setMargins(4, 16, 4, 16);
        mobil_1.addView(mobil_1_text1, mobil_1_params);
        // The send button is added straight to mobil, so it appears above step 1's row, which is
        // added after it.
        Button mobil_1_btn = new Button(this);
        mobil_1_btn.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.ctkGreen));
        mobil_1_btn.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        mobil_1_btn.setTypeface(font);
        mobil_1_btn.setTextSize(getResources().getInteger(R.integer.font_normal));
        mobil_1_btn.setText("SMS küldése");
        mobil_1_btn.setPadding(30, 10, 30, 10);
        // ACTION_SENDTO with an "smsto:" URI opens an SMS app addressed to the server's number,
        // with the code prefilled as the message body through the "sms_body" extra.
        mobil_1_btn.setOnClickListener(view -> {
            // The log swaps the number's first two characters for "+36"; substring(2) expects the
            // number to have at least two characters.
            Log.v(TAG, "SEND SMS PHONE:+36" + paymentInfo.getPhone().substring(2));
            AnalyticsUtils.sendEvent(PaymentActivity.this, "tranz_sms_kuldes");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + paymentInfo.getPhone()));
            sendIntent.putExtra("sms_body", paymentInfo.getCode());
            startActivity(sendIntent);

        });
        mobil.addView(mobil_1_btn, mobil_params);
        TextView mobil_1_text2 = new TextView(this);
        mobil_1_text2.setText("Válasz SMS-ben tájékoztatunk arról, hogy megérkezett hozzánk a kód (ez még nem emelt díjas)");
        mobil_1_text2.setTypeface(font);
        mobil_1_text2.setTextSize(getResources().getInteger(R.integer.font_normal));
        mobil_1_text2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mobil_1_text2.setPadding(30, 0, 0, 20);
        mobil_1.addView(mobil_1_text2);
        mobil.addView(mobil_1);
        /* 2. LINE */
        LinearLayout mobil_2 = new LinearLayout(this);
        mobil_2.setOrientation(LinearLayout.HORIZONTAL);
        mobil_2.setPadding(16, 20, 16, 20);
        TextView mobil_2_text1 = new TextView(this);
        mobil_2_text1.setText("2");
        mobil_2_text1.setTypeface(font);
        mobil_2_text1.setBackground(getDrawable(R.drawable.button_disabled));
        mobil_2_text1.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        mobil_2_text1.setPadding(24, 24, 24, 24);
        mobil_2_text1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mobil_2.addView(mobil_2_text1, mobil_1_params);

        TextView mobil_2_text2 = new TextView(this);
        mobil_2_text2.setText("Kettő perc elteltével kapsz emelt díjas SMS-t, ami aktiválja előfizetésed. \nErről a külső és belső levelezési címedre értesítést kapsz");
        mobil_2_text2.setTypeface(font);
        mobil_2_text2.setTextSize(getResources().getInteger(R.integer.font_normal));
        mobil_2_text2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mobil_2_text2.setPadding(30, 0, 0, 20);
        mobil_2.addView(mobil_2_text2);
        mobil.addView(mobil_2);

        /* Desc*/
        TextView desc = new TextView(this);
        // Price and number come from the server's answer; the number appears both as the sending
        // target and as the target for the stop keyword.
        desc.setText(
                "Ez egy megújuló szolgáltatás, amelynek díja " + paymentInfo.getPrice() + "/SMS havonta (+ a használati díjak a telefonodra (pl. mobil internet költségek felmerülhetnek)).\n" +
                        "A szolgáltatás lemondásához küldd a STOP kulcsszót a " + paymentInfo.getPhone() + "-es számra.\n\n" +
                        " Infó: WWW.SHOP.EXAMPLE - email: ugyfelszolgalat@shop.example – tel.: 0620/1234-567.\n"
        );
        desc.setTypeface(font);
        desc.setTextSize(getResources().getInteger(R.integer.font_small));
        desc.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        desc.setPadding(16, 10, 16, 10);
        mobil.addView(desc);

        TextView genLink = new TextView(this);
        genLink.setText("Általános Szerződési Feltételek");
        genLink.setTypeface(font);
        genLink.setTextSize(getResources().getInteger(R.integer.font_small));
        genLink.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        genLink.setPadding(16, 10, 16, 20);

        // Opens the terms screen through the intent LinkAssistActivity.getASzF builds.
        genLink.setOnClickListener(view -> {
            startActivity(LinkAssistActivity.getASzF(PaymentActivity.this));
        });
        mobil.addView(genLink);

        /* HIBA LEÍRÁS */
        LinearLayout hltHint = new LinearLayout(this);
        hltHint.setOrientation(LinearLayout.VERTICAL);
        hltHint.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black12));
        hltHint.setPadding(0, 20, 0, 20);

        TextView hltHintTitle = new TextView(this);
        hltHintTitle.setText("Ha nem érkezik meg a 2. SMS...");
        hltHintTitle.setTypeface(font);
        hltHintTitle.setPadding(20, 0, 16, 20);
        hltHintTitle.setTextSize(getResources().getInteger(R.integer.font_big));
        hltHintTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        hltHint.addView(hltHintTitle);

        TextView hltHintText = new TextView(this);
        // The code and phone number are put into the HTML, so the last tip repeats the exact code
        // and number to resend.
        hltHintText.setText(Html.fromHtml("<b>Lehetséges okok:</b><br>" +
                "<ul><li>EMDSZ szolgáltatás nincs aktiválva a mobil-szolgáltatódnál</li>" +
                "<li>MT szolgáltatás nincs aktiválva a mobil-szolgáltatódnál</li>" +
                "<li>EMDSZ egyenleged kisebb, mint a fizetendő összeg</li></ul>" +

                "<br><b>Mit tegyek?</b>" +
                "<ul><li>Hívd fel a mobilszolgáltatód ügyfélszolgálatát" +
                "<ul><li>Pannon ügyfélszolgálatát: 1220</li><li>T-Mobile ügyfélszolgálatát: 1430</li><li>Vodafone ügyfélszolgálatát: 1270</li></ul>" +
                "</li><li>Kérd, hogy aktiválják az EMDSZ és MT szolgáltatást (aktiválás ingyenes)</li>" +
                "<li>Aktiválást követően küldd el újra a " + paymentInfo.getCode() + " kódot a " + paymentInfo.getPhone() + "-es számra</li>" +
                "</ul>"));
        hltHintText.setTypeface(font);
        hltHintText.setPadding(40, 10, 20, 20);
        hltHintText.setTextSize(getResources().getInteger(R.integer.font_small));
        hltHint.addView(hltHintText);

        LinearLayout.LayoutParams hltHintLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hltHint.setGravity(2);
        hltHint.setLayoutParams(hltHintLayout);
        mobil.addView(hltHint);
        // endregion
    }

    /**
     * Shows the intent's HTML text as a single styled TextView on a grey background; it needs no
     * server data.
     */
    public void informationShow() {
        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        final Typeface font = CTKUtils.getFontTypeface(this);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        mActionBarToolbar.setTitle("Információ előfizetésről");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mobil.setVisibility(View.VISIBLE);
        mobil.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black12));

        TextView payment_mobil_sms_token = new TextView(this);
        // Html.fromHtml turns the markup in informacio into styled text, so tags such as bold or
        // line breaks render and are not shown literally.
        payment_mobil_sms_token.setText(Html.fromHtml(informacio));
        payment_mobil_sms_token.setTypeface(font);
        payment_mobil_sms_token.setTextSize(getResources().getInteger(R.integer.font_med));
        payment_mobil_sms_token.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        payment_mobil_sms_token.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_sms_token);

    }

    /**
     * Renders bank-transfer instructions from BankInfoTask's answer: an intro line, four
     * highlighted key/value pairs, a divider, the server's HTML comment, another divider and the
     * foreign-transfer IBAN.
     */
    public void bankInfoShow(final BankInfo bankInfo) {
        // A null answer means the fetch failed; the user is alerted and the activity backs out.
        if (bankInfo == null) {
            NotificationUtils.showAlertMsg(this, "Váratlan hiba történt! Kérjük próbáld újra a fizetést!", 1);
            onBackPressed();
            return;
        }

        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        final Typeface font = CTKUtils.getFontTypeface(this);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        mActionBarToolbar.setTitle("Bankszámlára utalás");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mobil.setVisibility(View.VISIBLE);
        mobil.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black12));

        TextView payment_mobil_sms_token = new TextView(this);
        payment_mobil_sms_token.setText(Html.fromHtml("<b>Internetbankodon</b> keresztüli vagy <b>bankfiókodból</b> <br/>történő átutaláshoz <b>használd</b> az alábbi adatokat:"));
        payment_mobil_sms_token.setTypeface(font);
        payment_mobil_sms_token.setTextSize(getResources().getInteger(R.integer.font_med));
        payment_mobil_sms_token.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_sms_token.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_sms_token);

        // The first three pairs use a 20 bottom margin; the remittance line uses 50 to leave more
        // room before the divider.
        addBankiKeyValue("Címzett neve:", bankInfo.getCimzettNeve(), true, 20);
        addBankiKeyValue("Címzett számlaszáma:", bankInfo.getCimzettSzamlaszama(), true, 20);
        addBankiKeyValue("Utalandó összeg: ", bankInfo.getUtalandoOsszeg(), true, 20);
        addBankiKeyValue("A közlemény rovatba ezt írd: ", bankInfo.getKozlemeny(), true, 50);

        // Full-width divider four pixels high, drawn with the same dark colour as the body text.
        View line = new View(this);
        line.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black87));
        mobil.addView(line, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                4
        ));

        TextView payment_mobil_sms_token_desc = new TextView(this);
        // The comment arrives as HTML and is rendered through Html.fromHtml, like informacio.
        payment_mobil_sms_token_desc.setText(Html.fromHtml(bankInfo.getKomment()));
        payment_mobil_sms_token_desc.setTypeface(font);
        payment_mobil_sms_token_desc.setTextSize(getResources().getInteger(R.integer.font_normal));
        payment_mobil_sms_token_desc.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token_desc.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_sms_token_desc.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_sms_token_desc);

        View line2 = new View(this);
        line2.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.black87));
        mobil.addView(line2, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                4
        ));

        // The IBAN pair passes copy=false, so it keeps the default text colour and gets no
        // highlight background.
        addBankiKeyValue("Külföldről erre az IBAN\n számlaszámra tudsz utalni: ", bankInfo.getKulfold(), false, 20);

    }

    /**
     * Appends a centred title wrapped in its own vertical layout, then a centred value below it;
     * bMargin sets the space under the value. The copy flag only changes the value's colour and
     * background; no clipboard action is attached.
     */
    private void addBankiKeyValue(String title, String value, boolean copy, int bMargin) {
        final Typeface font = CTKUtils.getFontTypeface(this);
        // Built fresh on each call, so the title spacing (20 above) and the value spacing (10
        // above, bMargin below) never carry over between pairs.
        final LinearLayout.LayoutParams mobil_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_params.setMargins(16, 20, 16, 0);

        final LinearLayout.LayoutParams mobil_params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_params2.setMargins(16, 10, 16, bMargin);

        LinearLayout layL_c = new LinearLayout(this);
        layL_c.setOrientation(LinearLayout.VERTICAL);
        layL_c.setPadding(0, 20, 0, 0);
        TextView titleLabel = new TextView(this);
        titleLabel.setTypeface(font);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleLabel.setText(title);
        titleLabel.setTypeface(font);
        titleLabel.setTextSize(getResources().getInteger(R.integer.font_med));
        titleLabel.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        layL_c.addView(titleLabel);
        mobil.addView(layL_c, mobil_params);
        TextView valueLabel = new TextView(this);
        valueLabel.setText(value);
        valueLabel.setTypeface(font);
        if (copy) {
            valueLabel.setTextColor(CTKUtils.getColorWrapper(this, R.color.colorRedDark));
            valueLabel.setBackground(this.getDrawable(R.drawable.border_radius_no_border));
        }
        valueLabel.setTextSize(getResources().getInteger(R.integer.font_med));
        valueLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        valueLabel.setPadding(0, 20, 0, 20);
        mobil.addView(valueLabel, mobil_params2);
    }

    /**
     * Builds the first stage of the mobile-originated flow: a prompt, a phone field that inserts
     * dashes as the user types, and a continue button that requests the code for that number.
     */
    public void paymentMo() {
        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        final Typeface font = CTKUtils.getFontTypeface(this);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        mActionBarToolbar.setTitle("Kreditvásárlás SMS-sel");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mobil.setVisibility(View.VISIBLE);
        // region SMS mobil

        final LinearLayout.LayoutParams mobil_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_params.setMargins(16, 20, 16, 20);

        TextView payment_mobil_sms_token = new TextView(this);
        payment_mobil_sms_token.setText("Kérjük add meg\nmobilszámodat,\namiről szeretnél vásárolni!");
        payment_mobil_sms_token.setTypeface(font);
        payment_mobil_sms_token.setAllCaps(true);
        payment_mobil_sms_token.setTextSize(getResources().getInteger(R.integer.font_big));
        payment_mobil_sms_token.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_sms_token.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_sms_token, mobil_params);

        // The edit text is placed inside a TextInputLayout so the hint floats and the error line
        // can show a standing remark under the field.
        final TextInputLayout mLabelLayout = new TextInputLayout(this);
        final TextInputEditText mPhoneNbr = new TextInputEditText(this);
        // Inserts the dashes of the number format while typing, but not when a dash was just deleted
        mPhoneNbr.addTextChangedListener(new TextWatcher() {

            // Records the current last character before each edit, but only when the text has at
            // least two characters; otherwise lastChar keeps its earlier value.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int nbrLength = mPhoneNbr.getText().toString().length();
                if (nbrLength > 1) {
                    lastChar = mPhoneNbr.getText().toString().substring(nbrLength - 1);
                }
            }

            // After an edit, a dash is appended when the text reaches 4 or 8 characters, unless
            // the previous last character was a dash. Typing from "06": "0630" becomes "0630-",
            // and "0630-123" becomes "0630-123-". Deleting the dash from "0630-123-" leaves 8
            // characters, but lastChar is "-", so no dash is put back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int nbrLength = mPhoneNbr.getText().toString().length();
                // append triggers this watcher again at length 5 or 9, which matches neither 4 nor
                // 8, so it does not loop.
                if (!lastChar.equals("-") && (nbrLength == 4 || nbrLength == 8)) {
                    mPhoneNbr.append("-");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The 13-character limit fits a full number with two dashes, for example "0630-123-4567".
        // The field starts as "06" so the user types only the rest.
        mPhoneNbr.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneNbr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        mPhoneNbr.setLines(1);
        mPhoneNbr.setText("06");
        mLabelLayout.setFocusableInTouchMode(true);
        mLabelLayout.addView(mPhoneNbr);
        // Autofill is opted out only on API 26 and up, where setImportantForAutofill exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLabelLayout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        mLabelLayout.setHint("Mobilszámod:");
        // The error line shows the phone remark from the start, before any input.
        mLabelLayout.setError(getString(R.string.phone_remark));
        mobil.addView(mLabelLayout, mobil_params);

        Button btn = new Button(this);
        btn.setText("Folytatom");
        btn.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.ctkGreen));
        btn.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        btn.setPadding(16, 20, 16, 20);

        // Hides the keyboard, shows the loading page and registers a runnable that hides it again,
        // then requests the SMS code for the typed number.
        btn.setOnClickListener(view -> {
            AnalyticsUtils.sendEvent(PaymentActivity.this, "tranz_sms_kuldes");
            EditorUtils.hideKeyboardFrom(PaymentActivity.this, mLabelLayout);
            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, new Runnable() {
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
            // "_kredit" is dropped from the type, so both "sms_mo" and "sms_mo_kredit" ask for
            // "sms_mo" and then reach paymentMoEnd through backPaymentInfo. Dashes are stripped
            // before sending, so "0630-123-4567" goes out as "06301234567".
            new PaymentInfoTask(this, this, uid, packageId, paymentType.replace("_kredit", ""), mPhoneNbr.getText().toString().replace("-", "")).execute();
        });
        mobil.addView(btn, mobil_params);
        // endregion


    }

    /**
     * Second stage of the mobile-originated flow: it replaces the phone form with the code to
     * text, the target number, a send button, pricing text and the terms link.
     */
    public void paymentMoEnd(final PaymentInfo paymentInfo) {
        // A null answer means the code request for the number failed; the user is alerted and the
        // activity backs out.
        if (paymentInfo == null) {
            NotificationUtils.showAlertMsg(this, "Váratlan hiba történt! Kérjük próbáld újra a fizetést!", 1);
            onBackPressed();
            return;
        }
        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        final Typeface font = CTKUtils.getFontTypeface(this);
        mActionBarToolbar.setVisibility(View.VISIBLE);

        mActionBarToolbar.setTitle("Vásárlás SMS-ben");
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clears the phone form built by paymentMo so the code screen does not stack beneath it.
        mobil.removeAllViews();
        mobil.setVisibility(View.VISIBLE);
        // region SMS mobil
        TextView payment_mobil_text1 = new TextView(this);
        payment_mobil_text1.setText("Küld el SMS-ben a következő kódot");
        payment_mobil_text1.setTypeface(font);
        payment_mobil_text1.setTextSize(getResources().getInteger(R.integer.font_normal));
        payment_mobil_text1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_text1.setPadding(16, 16, 16, 16);
        mobil.addView(payment_mobil_text1);
        TextView payment_mobil_sms_token = new TextView(this);
        payment_mobil_sms_token.setText(paymentInfo.getCode());
        payment_mobil_sms_token.setTypeface(font);
        payment_mobil_sms_token.setTextSize(getResources().getInteger(R.integer.font_big));
        payment_mobil_sms_token.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_sms_token.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_sms_token.setBackground(getDrawable(R.drawable.border_radius));
        payment_mobil_sms_token.setPadding(0, 20, 0, 20);
        LinearLayout.LayoutParams mobil_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobil_params.setMargins(16, 20, 16, 20);
        mobil.addView(payment_mobil_sms_token, mobil_params);

        TextView payment_mobil_text2 = new TextView(this);
        payment_mobil_text2.setText("Erre a számra");
        payment_mobil_text2.setTypeface(font);
        payment_mobil_text2.setTextSize(getResources().getInteger(R.integer.font_normal));
        payment_mobil_text2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_text2.setPadding(16, 0, 16, 0);
        mobil.addView(payment_mobil_text2);

        TextView payment_mobil_phone = new TextView(this);
        payment_mobil_phone.setText(paymentInfo.getPhone());
        payment_mobil_phone.setTypeface(font);
        payment_mobil_phone.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));
        payment_mobil_phone.setTextSize(getResources().getInteger(R.integer.font_big));
        payment_mobil_phone.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        payment_mobil_phone.setBackground(getDrawable(R.drawable.border_radius));
        payment_mobil_phone.setPadding(0, 20, 0, 20);
        mobil.addView(payment_mobil_phone, mobil_params);
        Button mobil_1_btn = new Button(this);
        mobil_1_btn.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.ctkGreen));
        mobil_1_btn.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        mobil_1_btn.setTypeface(font);
        mobil_1_btn.setTextSize(getResources().getInteger(R.integer.font_normal));
        mobil_1_btn.setText("SMS küldése");
        mobil_1_btn.setPadding(30, 10, 30, 10);
        // Opens the SMS app the same way paymentMt does, but sends no analytics event here because
        // paymentMo already sent "tranz_sms_kuldes".
        mobil_1_btn.setOnClickListener(view -> {

            if (paymentInfo != null) {
                Log.v(TAG, "SEND SMS PHONE:+36" + paymentInfo.getPhone().substring(2));
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("smsto:" + paymentInfo.getPhone()));
                sendIntent.putExtra("sms_body", paymentInfo.getCode());
                startActivity(sendIntent);
            }
        });
        mobil.addView(mobil_1_btn, mobil_params);

        /* Desc*/
        TextView desc = new TextView(this);
        // Like paymentMt's text, but with no monthly renewal or stop-keyword line, and the contact
        // details split over separate lines.
        desc.setText(
                "Ennek a szolgáltatásnak a díja " + paymentInfo.getPrice() + "/SMS (+ a használati díjak a telefonodra (pl. mobil internet költségek felmerülhetnek)).\n\n" +
                        " Infó: WWW.SHOP.EXAMPLE \n" +
                        " Email: ugyfelszolgalat@shop.example \n" +
                        " Tel.: 0620/1234-567." +
                        ""
        );
        desc.setTypeface(font);
        desc.setTextSize(getResources().getInteger(R.integer.font_small));
        desc.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        desc.setPadding(16, 10, 16, 20);
        mobil.addView(desc);
        TextView genLink = new TextView(this);
        genLink.setText("Általános Szerződési Feltételek");
        genLink.setTypeface(font);
        genLink.setTextSize(getResources().getInteger(R.integer.font_small));
        genLink.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        genLink.setPadding(16, 10, 16, 20);

        genLink.setOnClickListener(view -> {
            startActivity(LinkAssistActivity.getASzF(PaymentActivity.this));
        });
        mobil.addView(genLink);
        // endregion

    }

    /**
     * Every error path and the toolbar's up arrow go through here, so leaving always ends this
     * activity as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Branches on the type the task hands back, not on the field: a request started as
     * "sms_mo_kredit" arrives as "sms_mo" and goes to paymentMoEnd. Any other type alerts the user
     * and closes the activity.
     */
    @Override
    public void backPaymentInfo(PaymentInfo paymentInfo, String paymentType) {
        switch (paymentType) {
            case "sms_mt":
                paymentMt(paymentInfo);
                break;
            case "sms_mo":
                paymentMoEnd(paymentInfo);
                break;
            default:
                NotificationUtils.showAlertMsg(this, "Nem támogatott fizetési mód ");
                finish();
        }
    }

    /**
     * The payment type is not used; every bank answer, including null, goes to bankInfoShow.
     */
    @Override
    public void backBankInfo(BankInfo bankInfo, String paymentType) {
        this.bankInfoShow(bankInfo);
    }

    /**
     * Shows the outcome of a card transaction by styling the static result panel and filling it by
     * transaction type and status. A failure, or a null result, alerts the user and backs out.
     */
    @Override
    public void backTranzakcioResult(TranzakcioInfoResult tranzakcioInfoResult) {

        payment_webview.setVisibility(View.GONE);
        loading_page.setVisibility(View.GONE);
        RelativeLayout res = findViewById(R.id.payment_result);
        TextView result = findViewById(R.id.payment_result_title);
        result.setTypeface(CTKUtils.getFontTypeface(this));
        result.setTextSize(getResources().getInteger(R.integer.font_big));
        result.setTextColor(CTKUtils.getColorWrapper(this, R.color.black87));

        TextView resultD1 = findViewById(R.id.payment_result1);
        resultD1.setTypeface(CTKUtils.getFontTypeface(this));
        resultD1.setTextSize(getResources().getInteger(R.integer.font_normal));
        resultD1.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));

        TextView resultD2 = findViewById(R.id.payment_result2);
        resultD2.setTypeface(CTKUtils.getFontTypeface(this));
        resultD2.setTextSize(getResources().getInteger(R.integer.font_normal));
        resultD2.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));

        Button btn = findViewById(R.id.payment_result_button);
        btn.setTypeface(CTKUtils.getFontTypeface(this));
        btn.setTextSize(getResources().getInteger(R.integer.font_normal));
        btn.setTextColor(CTKUtils.getColorWrapper(this, R.color.white));
        btn.setBackgroundColor(CTKUtils.getColorWrapper(this, R.color.ctkGreen));

        // The type and info go into an analytics bundle, so every success or failure event carries
        // them as parameters.
        if (tranzakcioInfoResult != null) {
            Bundle bundle = new Bundle();
            bundle.putString("paymentType", tranzakcioInfoResult.getType());
            bundle.putString("info", tranzakcioInfoResult.getInfo());

            // Only "kredit" and "classic" fill the texts and the button; for any other type the
            // panel is revealed with its layout defaults.
            switch (tranzakcioInfoResult.getType()) {
                case "kredit":
                    // Any status other than "success" is treated as a failure.
                    if (tranzakcioInfoResult.getStatus().equals("success")) {
                        result.setText("Sikeres kredit vásárlás!");
                        // For credit purchases, info is the new balance and the end date is how
                        // long the credit can be used.
                        resultD1.setText("Aktuális kredit egyenleged:" + tranzakcioInfoResult.getInfo());
                        resultD2.setText("Kredit felhasználható: " + tranzakcioInfoResult.getEndDate());
                        AnalyticsUtils.sendEvent(this, "kredit_vasarlas_sikeres", bundle);
                        btn.setText("Tovább");
                        // Continuing from a credit purchase just closes this screen.
                        btn.setOnClickListener(view -> {
                            finish();
                        });
                    } else {
                        AnalyticsUtils.sendEvent(this, "kredit_vasarlas_sikertelen", bundle);
                        NotificationUtils.showAlertMsg(this, "Sikertelen vásárlás. Kérjük próbáld meg később!");
                        this.onBackPressed();
                    }
                    break;
                case "classic":
                    if (tranzakcioInfoResult.getStatus().equals("success")) {
                        result.setText("Sikeres előfizetés vásárlás!");
                        // For subscriptions, info is put before a fixed suffix to confirm which
                        // subscription was activated.
                        resultD1.setText(tranzakcioInfoResult.getInfo() + "odat aktíváltuk!");
                        AnalyticsUtils.sendEvent(this, "elofiz_vasarlas_sikeres", bundle);
                        btn.setText("Tovább");
                        // NEW_TASK together with CLEAR_TASK starts SearchActivity as a fresh task,
                        // so back cannot return to the payment screens.
                        btn.setOnClickListener(view -> {
                            Intent search = new Intent(this, SearchActivity.class);
                            search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(search);
                        });

                    } else {
                        AnalyticsUtils.sendEvent(this, "elofiz_vasarlas_sikertelen", bundle);
                        NotificationUtils.showAlertMsg(this, "Sikertelen vásárlás. Kérjük próbáld meg később!");
                        this.onBackPressed();
                    }
                    break;

            }
            // The panel is revealed only after its texts are set; in the failure branches the
            // activity is already finishing.
            res.setVisibility(View.VISIBLE);

        } else {
            // A null result means the status query failed; the message tells the user the result
            // will be processed later and confirmed by email, then the activity backs out.
            NotificationUtils.showAlertMsg(this, "Tranzakció eredményének lekérdezése nem sikerült! Az eredmény feldolgozása későbbiekben kerül feldolgozásra, melyről emailben értesítést küldünk.");
            this.onBackPressed();
        }
    }
}
