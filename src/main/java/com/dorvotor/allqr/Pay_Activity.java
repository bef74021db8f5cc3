/*
 * Runs a payment screen where the user types an amount on a digit keypad, optionally adds an
 * installment count and a signature, and then scans a QR code whose content is sent as an approval
 * request over the network. Job_state moves the main button through amount entry, installment
 * entry, opening the signature pad and sending the signature; amounts under 50,000 skip straight
 * to the scan. onActivityResult picks one of three request formats from the scanned text's prefix
 * and sends it on a worker thread. The reply parser calls reqeustCallback, which starts
 * ApprovalThread to show the result on the UI thread. Signatures are reduced to a 1-bit BMP,
 * passed through SignEnc and hex-encoded before sending.
 */
package com.dorvotor.allqr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.MySoundPlayer;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.Util.ReqeustCallback;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.dorvotor.allqr.payInfoHandle.InfoCreat;
import com.dorvotor.allqr.payInfoHandle.InfoCreateBoucher;
import com.dorvotor.allqr.payInfoHandle.InfoDivider;
import com.dorvotor.allqr.payInfoHandle.InfoDividerBoucher;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kr.co.elviren.niceqruni.NiceUniQr;
import kr.co.elviren.pos.PosClient;
import kr.co.elviren.signenc.SignEnc;

import elviren.newgift.PosClientNewGift;

public class Pay_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown as non-cancelable while a request is in flight. ApprovalThread's UI step,
     * connectionFailed or the QR conversion failure path dismisses it.
     */
    private CustomProgressDialog customProgressDialog;

    private Button bt_scan;     //QR 스캔 및 결제 요청 버튼
    private Button bt_can;   //결제내역 페이지 이동 버튼
    private TextView textView1;
    private TextView textView2;
    private TextView textsangho;
   private Button bt_del;
    private Button bt_end;
    private Button bt_list;
    private SignaturePad signaturePad;




    private View decorView;
    private int uiOption;
    /**
     * Raw scanned QR text. The worker thread reads it to choose a request format, and sets it to
     * null when building the request yields nothing.
     */
    private String card_num;
    /**
     * Holds plain digits without separators because it goes into the request; only the on-screen
     * text is formatted.
     */
    private String amount;
    /**
     * Installment months as text. It is "0" for a lump sum, which every amount under 50,000 gets.
     */
    private String halbu;
    private String cat_id;
    /**
     * Written by reqeustCallback from the reply parser. ApprovalThread waits until it is non-null
     * and treats "0000" as approval.
     */
    private String res_code;
    private String res_msge;
    /**
     * Hex text of the encrypted signature; empty when no signature is taken.
     */
    private String sign_data;
    /**
     * Step of the main button: 1 is amount entry, 2 is installment entry, 3 is ready to open the
     * signature pad and 4 is signature drawn and ready to send. It also decides how onButtonClick
     * displays typed digits.
     */
    private int Job_state;
    /**
     * Created while the activity is constructed on the main thread, so runnables that worker
     * threads post through it run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * "Y" when a signature goes with the request, "N" otherwise.
     */
    private String sign_gubun;
    private SignEnc nicesign;
    /**
     * Numeric installment count. It must be 0 to 12 before the flow moves on, and halbu is rebuilt
     * from it after signing.
     */
    private int i_halbu;
    private String business_num;
    /**
     * Digits typed on the keypad. The same buffer holds the amount in state 1 and the months in
     * state 2, and it is emptied each time one of them is taken.
     */
    private StringBuilder inputValue = new StringBuilder();
    /**
     * A 30-second timer whose tick and finish callbacks do nothing. onResume starts it, the delete
     * button restarts it and onStop cancels it.
     */
    CountDownTimer count = null;
    private final long FINISH_INTERVAL_TIME = 2000;
    private long backPressedTime = 0;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customProgressDialog = new CustomProgressDialog(this);
        // A transparent window background makes only the dialog's own layout visible.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Portrait is locked here; the lint suppression above covers this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pay_);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The sound pool must be ready before ApprovalThread plays the success or failure sound.
        MySoundPlayer.initSound(getApplicationContext());
        // The screen always starts in amount entry, with no installment chosen.
        Job_state = 1;
        i_halbu = 0;
        nicesign = new SignEnc();
        textView1 = findViewById(R.id.textView_output);
        textView2 = findViewById(R.id.textView_input);
        textsangho = findViewById(R.id.textSangho);
        bt_del = findViewById(R.id.bt_del);
        bt_scan = findViewById(R.id.bt_scan);
        bt_can = findViewById(R.id.bt_can);
        bt_list = findViewById(R.id.bt_list);
        // Must run after textsangho is found, because it writes the store name into it. It also
        // loads cat_id, which every request and the history page use.
        ShopInfoRead();

        count = new CountDownTimer(30000, 30000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

            }
        };

        signaturePad = findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
            }

            @Override
            public void onClear() {
                // Any clear, including the one after a signature is sent, also hides the pad until
                // state 3 shows it again.
                signaturePad.setVisibility(View.GONE);
            }
        });

        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the whole flow: it empties typed digits, restarts the timer, clears and
                // hides the pad, restores the prompt and returns to amount entry.
                inputValue.delete(0,inputValue.length());
                timerReset();
                signaturePad.clear();
                signaturePad.setVisibility(View.GONE);
                textView1.setTextSize(24.0f);
                textView1.setGravity(Gravity.CENTER);
                textView1.setText("결제금액을 입력하시고\n [결제] 버튼을 누르세요");
                textView1.setTextSize(20.0f);
                textView2.setText("");
                textView2.setHint("결제금액");
                Job_state = 1;
            }
        });

        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes before every step, so no state changes while
                // offline.
                if (isConnected(Pay_Activity.this) == 0) {
                    showToast("올큐알 서비스에 연결할 수 없습니다. \n인터넷을 확인해 주세요");
                    return;
                }

                // Empty input in state 1 does nothing. For example, 30000 is sent at once with
                // halbu "0" and no signature, while 120000 moves to state 2. An amount of 0
                // matches neither branch and leaves the state unchanged.
                if (Job_state == 1 && inputValue.length() != 0) {
                    int int_num = Integer.parseInt(inputValue.toString());
                    if (int_num > 0 && 50000 > int_num) {
                        amount = String.valueOf(int_num);
                        sign_gubun = "N";
                        sign_data = "";
                        halbu = "0";
                        textView1.setText("승인요청중!!!");
                        // Digits are cleared before the scanner opens, so the next entry starts
                        // empty.
                        inputValue.delete(0, inputValue.length());
                        QrScanner();
                    } else if (int_num > 49999) {
                        Job_state = 2;
                        bt_scan.setText("확인");
                        // The grouped form is only for the display line; amount is set back to
                        // plain digits below. For example, 120000 shows as "결제금액 : 120,000원" but
                        // is stored as "120000".
                        DecimalFormat df = new DecimalFormat("#,###");
                        amount = df.format(int_num);
                        textView1.setText("결제금액 : " + amount + "원" + "\n");
                        textView2.setText("");
                        textView2.setHint("할부개월 수");
                        amount = String.valueOf(int_num);
                        inputValue.delete(0, inputValue.length());
                    }
                } else if (Job_state == 2) {  // 할부 계산
                    // An empty months field counts as 0 months (lump sum), and "0" is shown so the
                    // user sees what was taken.
                    if (textView2.getText().toString().isEmpty()) {
                        i_halbu = 0;
                        halbu = "0";
                        textView2.setText("0");
                    } else {
                        i_halbu = Integer.parseInt(inputValue.toString());
                        inputValue.delete(0, inputValue.length());
                        halbu = String.valueOf(i_halbu);
                    }

                    // Only 0 to 12 months advance to state 3; any other count keeps state 2 and
                    // opens a dialog, so the user can retype.
                    if (i_halbu > -1 && i_halbu < 13) {
                        Job_state = 3;
                        textView1.append("할부 : " + halbu + "개월");
                        bt_scan.setText("서명");
                    } else {
                        showDialog("할부 가능 기간이 초과되었습니다.");
                    }
                } else if (Job_state == 3) {
                    // This press only reveals the pad and relabels the button; the next press, in
                    // state 4, reads the drawn signature.
                    bt_scan.setText("결제");
                    signaturePad.setVisibility(View.VISIBLE);
                    textView2.setText("");
                    textView2.setHint("싸인이 필요합니다.");
                    Job_state = 4;
                } else if (Job_state == 4) {
                    Bitmap signatureBitmap = signaturePad.getSignatureBitmap();

                    // The signature is shrunk to 128 by 64 pixels and thresholded, so
                    // bmpSaveBuffer yields 14 + 40 + 8 + 8192 / 8 = 1086 bytes.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(signatureBitmap, 128, 64, true);
                    Bitmap bwBitmap = createBlackAndWhite(scaledBitmap);

                    ByteBuffer bmpBuffer = null;

                    try {
                        bmpBuffer = bmpSaveBuffer(bwBitmap);
                    } catch (Exception e) {

                    }

                    byte[] bmpBytes = bmpBuffer.array();

                    // SignEnc writes its result into this 1048-byte buffer, and the whole buffer
                    // is hex-encoded below.
                    byte[] bout = new byte[1048];

                    nicesign.GetEncData(bmpBytes, bout);
                    // The BMP from before SignEnc is also kept as a file in app storage.
                    saveBmp(bmpBytes,getApplicationContext());

                    StringBuffer strBuf = new StringBuffer(bout.length * 2);
                    int i;

                    // Each byte becomes two lowercase hex digits. Prefixing "0" and keeping the
                    // last two characters pads small values: 0x0A gives "0a" and 0xFF gives "0ff",
                    // which becomes "ff". So 1048 bytes give 2096 characters.
                    for (i = 0; i < bout.length; i++) {
                        String str = "0" + Integer.toHexString(bout[i]&0xff);
                        strBuf.append(str.substring(str.length() - 2));
                    }
                    sign_data = strBuf.toString();
                    signaturePad.clear();
                    // halbu is rebuilt from the count validated in state 2, so the signed request
                    // carries the checked months.
                    halbu = String.valueOf(i_halbu);
                    sign_gubun = "Y";
                    textView1.setText("승인 요청중!!!");
                    QrScanner();
                } else {
                    textView2.setText("");
                }
            }

        });

        bt_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history page gets the cat_id loaded by ShopInfoRead.
                Intent MoveHistoryPage = new Intent(Pay_Activity.this, PaymentHistoryActivity.class);
                MoveHistoryPage.putExtra("cat_id", cat_id);
                startActivity(MoveHistoryPage);
            }
        });

        // The reply parsers call this with the response code and message. It only records them and
        // starts ApprovalThread, so the parser's thread touches no views.
        reqeustCallback = new ReqeustCallback() {
            @Override
            public void onApproval(String err_code, String err_msg) {
                res_code = err_code;
                res_msge = err_msg;
                new ApprovalThread().start();

            }
        };

    }

    /**
     * Assigned in onCreate and passed to InfoDivider and InfoDividerBoucher, which report the
     * outcome through onApproval.
     */
    public ReqeustCallback reqeustCallback;

    // Shown when the VAN gives no reply, or its reply cannot be read.
    private final Runnable connectionFailed = new Runnable() {
        public void run() {
            showToast("올큐알 서비스에 연결할 수 없습니다. \n인터넷을 확인해 주세요");
            customProgressDialog.dismiss();
            // Clearing the no-touch window flag lets input reach the screen again after the failed
            // request.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            textView1.setText("결제금액을 입력하시고\n [결제] 버튼을 누르세요");
        }
    };

    /**
     * Waits for res_code in 3-second steps and checks only after each sleep, so the result appears
     * at least 3 seconds after onApproval. It then posts the UI update and returns the flow to
     * amount entry.
     */
    class ApprovalThread extends Thread {
        public void run() {

            // 승인 응답 코드가 들어올 때까지 3초 간격으로 대기
            while (true) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the loop goes on checking res_code.
                    e.printStackTrace();
                }

                if (res_code != null)
                    break;
            }

            // The UI work goes through handler because this thread cannot touch views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    customProgressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Spaces are stripped from the message before it is shown.
                    res_msge = res_msge.replaceAll(" ", "");
                    // Only "0000" counts as approval: the success sound plays, then Home_Activity
                    // opens and this screen finishes. Any other code shows the message if it has
                    // one and stays here for a new entry.
                    if (res_code.equals("0000")) {
                        showToast("정상승인 되었습니다.");
                        textView1.setGravity(Gravity.CENTER);
                        textView1.setText("결제금액을 입력하시고\n[결제] 버튼을 누르세요");
                        textView2.setText("");

                        MySoundPlayer.play(R.raw.success);
                        Intent i = new Intent(Pay_Activity.this, Home_Activity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (res_msge != null && !res_msge.isEmpty()) {
                            showToast(res_msge);
                        }
                        textView1.setGravity(Gravity.CENTER);
                        textView1.setText("결제금액을 입력하시고\n[결제] 버튼을 누르세요");
                        textView2.setText("");
                        MySoundPlayer.play(R.raw.sound_dingdong);
                    }
                }
            });
            // Set from this thread right after posting, so the next keypad entry is treated as an
            // amount.
            Job_state = 1;
        }

    }

    @Override
    protected  void onResume() {
        super.onResume();
       if(isConnected(this) == 0) {
       }
        // The timer restarts each time the screen returns to the foreground.
        count.start();
    }

    @Override
    public void onBackPressed() {
        // Back always opens Home_Activity and closes this screen, instead of returning to whatever
        // screen came before.
        Intent MoveMainPage = new Intent(Pay_Activity.this, Home_Activity.class);
        startActivity(MoveMainPage);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows a message with a single "네" button that only closes the dialog.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder alert_confirm_button = new AlertDialog.Builder(Pay_Activity.this);

        alert_confirm_button.setMessage(msg);

        alert_confirm_button.setPositiveButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert_confirm_button.create().show();
    }

    /**
     * When confirmed, opens the store listing for this app's own package through a market: URI.
     */
    private void updateDialog() {
        androidx.appcompat.app.AlertDialog.Builder alert_confirm_button = new androidx.appcompat.app.AlertDialog.Builder(Pay_Activity.this);

        alert_confirm_button.setMessage("업데이트가 필요합니다.");

        alert_confirm_button.setNegativeButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            }
        });
        alert_confirm_button.show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled when the screen leaves the foreground; onResume starts it again.
        count.cancel();
    }

    /**
     * Cancelling before starting restarts the full 30 seconds instead of running a second
     * countdown.
     */
    public void timerReset() {
        count.cancel();
        count.start();
    }

    /**
     * Returns the installed versionName, or null if the package lookup fails.
     */
    public String getVersionInfo(Context context) 
    {
        String version = null;
        
        try 
        {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = i.versionName;
        }
        catch (PackageManager.NameNotFoundException e) { }

        return version;
    }

    /**
     * Loads the terminal id, store name and business number saved in shared preferences and shows
     * the store name in the header. It always returns true.
     */
    public Boolean ShopInfoRead() {

        cat_id = SharedPreferences_all.getSharedPreference(getApplicationContext(), "cat_id");
        String store_name = SharedPreferences_all.getSharedPreference(getApplicationContext(), "store_name");
        textsangho.setText(store_name);
        business_num = SharedPreferences_all.getSharedPreference(getApplicationContext(), "business_num");

        return true;
    }

    /**
     * A digit key appends to inputValue, and the display is then refreshed according to Job_state.
     * In states 3 and 4 digits are still appended but not shown.
     */
    public void onButtonClick(View v) {

        switch (v.getId()) {
            case R.id.bt1:
                inputValue.append("1");
                break;
            case R.id.bt2:
                inputValue.append("2");
                break;
            case R.id.bt3:
                inputValue.append("3");
                break;
            case R.id.bt4:
                inputValue.append("4");
                break;
            case R.id.bt5:
                inputValue.append("5");
                break;
            case R.id.bt6:
                inputValue.append("6");
                break;
            case R.id.bt7:
                inputValue.append("7");
                break;
            case R.id.bt8:
                inputValue.append("8");
                break;
            case R.id.bt9:
                inputValue.append("9");
                break;
            case R.id.bt0:
                // 입력이 없을 때는 앞자리 0을 받지 않음
                if (textView2.getText().toString().length() < 1) {
                    textView2.setText("");
                    return;
                }
                inputValue.append("0");
                break;
        }

        // In state 1 the amount is shown with thousands separators, e.g. "1234567" shows as
        // "1,234,567원". A 10th digit is refused and removed, so at most 999,999,999 is parsed and
        // parseInt stays within int range.
        if (Job_state == 1) {
            DecimalFormat df = new DecimalFormat("#,###");
            if (inputValue.toString().length() < 10) {
                textView2.setText(df.format(Integer.parseInt(inputValue.toString())) + "원");
            } else{
                Toast.makeText(this,  "입력가능한 금액을 초과하였습니다.", Toast.LENGTH_SHORT).show();
                inputValue.deleteCharAt(inputValue.length() - 1);
            }
        } else if (Job_state == 2) {
            // Months are shown unformatted, followed by "개월".
            textView2.setText(inputValue + "개월");
        }
    }


    /**
     * Opens the QrScanner activity through the ZXing integrator, with no beep and no orientation
     * lock. The scanned text comes back through onActivityResult.
     */
    private void QrScanner() {
        IntentIntegrator scanIntegratorZxing = new IntentIntegrator(this);
        scanIntegratorZxing.setBeepEnabled(false); // 바코드를 인식시켰을 때 삑 소리가 나게 할지 여부
        scanIntegratorZxing.setCaptureActivity(QrScanner.class);
        scanIntegratorZxing.setOrientationLocked(false); // 화면 방향 고정 여부
        scanIntegratorZxing.initiateScan(); //바코드 스캔하기
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the integrator's, so
        // other activity results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan was abandoned, so the screen returns to amount entry.
            if (result.getContents() == null) {
                showToast("스캔 취소하였습니다.");
                textView1.setText("결제금액을 입력하시고\n[결제] 버튼을 누르세요");
                textView2.setText("");
                Job_state = 1;
            } else {
                // The non-cancelable dialog blocks the screen until a result or failure dismisses
                // it.
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();

                card_num = result.getContents();
                // The network calls run on this worker thread; every UI change from it goes
                // through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TAG", "BC card_num length :" + card_num.length());
                        String sendBuff = null;
                        // Contents shorter than the prefix are compared whole, so substring cannot
                        // throw here.
                        String first4 = card_num.length() >= 4 ? card_num.substring(0,4) : card_num; //상품권 판별용 앞 4자리
                        String first6 = card_num.length() >= 6 ? card_num.substring(0,6) : card_num; //유니 QR 판별용 앞 6자리
                        // Voucher path: the text starts with "8665" and is 22 characters once
                        // spaces are removed. The first 16 characters go in as the number and the
                        // last 6 as a separate field, together with today's date as yyyyMMdd and
                        // time as HHmmss. The request goes to port 4457 through PosClientNewGift.
                        if (first4.equals("8665") && card_num.replace(" ", "").length() == 22) {
                            Date currentTime = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                            String day = formatter.format(currentTime);
                            formatter = new SimpleDateFormat("HHmmss");
                            String time = formatter.format(currentTime);

                            InfoCreateBoucher creatBoucher = new InfoCreateBoucher("NICE000", "201810221609", "0200", "A4", cat_id, "01", "", "", "ZH", "90002018101000000001", "03", "@", "1", day, time, "K1234", "999999", "", "0000001001", "", "1", card_num.replace(" ", "").substring(0, 16), amount, card_num.replace(" ", "").substring(16, 22), "", "", "");
                            sendBuff = creatBoucher.DataCreat();
                            // A null request clears card_num and sends nothing.
                            if(sendBuff == null){
                                card_num = null;
                            }else {
                                Log.d("TAG", "sendData:" + sendBuff);
                                byte[] boucherrecvBuff = new PosClientNewGift().service(Main_ADDRESS.VAN_IP, 4457, sendBuff.getBytes());
                                if (boucherrecvBuff != null) try {
                                    Log.d("Recv", "Recv : " +new String(boucherrecvBuff, "euc-kr"));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // A missing reply and a reply that throws while being parsed both
                                // end in connectionFailed.
                                if (boucherrecvBuff != null) {
                                    try {
                                        InfoDividerBoucher info = new InfoDividerBoucher(Pay_Activity.this);
                                        info.Approval_type = 1;
                                        info.Dividerdata(boucherrecvBuff,reqeustCallback, null, null);
                                    } catch (Exception ex) {
                                        handler.post(connectionFailed);
                                    }
                                } else {
                                    handler.post(connectionFailed);
                                }
                            }
                        } else if (first6.equals("hQVDUF")) {// 유니 QR

                            byte[] aid_tmp = new byte[1024];
                            // The buffers are zeroed so that the terminator search below finds the
                            // end of each output.
                            Arrays.fill(aid_tmp, (byte) 0);

                            byte[] out_pan = new byte[1024];
                            Arrays.fill(out_pan, (byte) 0);

                            byte[] out_emvnice = new byte[1024];
                            Arrays.fill(out_emvnice, (byte) 0);

                            byte[] out_tlv = new byte[1024];
                            Arrays.fill(out_tlv, (byte) 0);

                            byte[] out_uplan = new byte[1024];
                            Arrays.fill(out_uplan, (byte) 0);

                            NiceUniQr uniQr = new NiceUniQr();

                            int result = uniQr.Uni_QR(card_num.getBytes(), aid_tmp, out_pan, out_emvnice, out_tlv, out_uplan);

                            if (result == 1) {
                                // 각 출력 버퍼는 0으로 끝나는 문자열
                                String Output_AID_FIRST = null;
                                // Each loop cuts its buffer at the first zero byte. If there is no
                                // zero byte within 1024 bytes, that string stays null.
                                for (int i = 0; i < 1024; ++i) {
                                    if (aid_tmp[i] == 0) {
                                        Log.d("TAG", "Output_AID_FIRST : " + new String(aid_tmp).substring(0, i));
                                        Output_AID_FIRST = new String(aid_tmp).substring(0, i);
                                        break;
                                    }
                                }
                                String Output_PAN = null;
                                for (int i = 0; i < 1024; ++i) {
                                    if (out_pan[i] == 0) {
                                        Log.d("TAG", "Output_PAN length : " + i);
                                        Output_PAN = new String(out_pan).substring(0, i);

                                        break;
                                    }
                                }

                                String Output_EMV_NICE = null;
                                for (int i = 0; i < 1024; ++i) {
                                    if (out_emvnice[i] == 0) {
                                        Log.d("TAG", "Output_EMV_NICE : " + new String(out_emvnice).substring(0, i));
                                        Output_EMV_NICE = new String(out_emvnice).substring(0, i);
                                        break;
                                    }
                                }
                                String Output_TLV = null;
                                for (int i = 0; i < 1024; ++i) {
                                    if (out_tlv[i] == 0) {
                                        Log.d("TAG", "Output_TLV : " + new String(out_tlv).substring(0, i));
                                        Output_TLV = new String(out_tlv).substring(0, i);
                                        break;
                                    }
                                }
                                String Output_UPLAN = null;
                                for (int i = 0; i < 1024; ++i) {
                                    if (out_uplan[i] == 0) {
                                        Log.d("TAG", "Output_UPLAN : " + new String(out_uplan).substring(0, i));
                                        Output_UPLAN = new String(out_uplan).substring(0, i);
                                        break;
                                    }
                                }

                                InfoCreat creat;
                                // An AID of "A" selects the "CUP" type and any other the "HPS"
                                // type. Output_PAN goes in the card number position, and
                                // Output_EMV_NICE takes the position the plain path uses for
                                // sign_data. Output_TLV and Output_UPLAN are only logged.
                                if (Output_AID_FIRST.equals("A")) {
                                    creat = new InfoCreat("CUP", "", "0200", "10", cat_id, Output_PAN, halbu, amount, "", "", "", sign_gubun, Output_EMV_NICE);
                                    creat.Approval_type = 1;
                                } else {
                                    creat = new InfoCreat("HPS", "", "0200", "10", cat_id, Output_PAN, halbu, amount, "", "", "", sign_gubun, Output_EMV_NICE);
                                    creat.Approval_type = 1;
                                }

                                sendBuff = creat.DataCreat();
                                byte[] voucher_send_buffer = sendBuff.getBytes();
                                try {
                                    Log.d("TAG", "BC sendBuff : " + new String(voucher_send_buffer, "EUC-KR"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                if (voucher_send_buffer == null) {
                                    card_num = null;
                                } else {
                                    PosClient conn = new PosClient();
                                    // The request goes to port 9701, and InfoDivider parses the
                                    // reply with 0 as its last argument.
                                    byte[] voucher_recv_buffer = conn.service(Main_ADDRESS.VAN_IP, 9701, voucher_send_buffer);
                                    if (voucher_recv_buffer != null) try {
                                        Log.d("TAG", "BC recvBuff : " + new String(voucher_recv_buffer, "EUC-KR"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if (voucher_recv_buffer != null) {

                                        try {
                                            InfoDivider info = new InfoDivider(Pay_Activity.this);
                                            info.Approval_type = 1;
                                            info.Dividerdata(voucher_recv_buffer, reqeustCallback, null, 0);
                                        } catch (Exception ex) {
                                            handler.post(connectionFailed);
                                        }
                                    } else {
                                        handler.post(connectionFailed);
                                    }
                                }
                            } else {
                                // On conversion failure only the toast and dialog are handled;
                                // Job_state keeps its current value.
                                handler.post(new Runnable() {
                                    public void run() {
                                        showToast("QR 코드 변환을 실패했습니다. 다시 스캔해주세요");
                                        customProgressDialog.dismiss();
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                            }
                        }else {
                                // Any other text is sent as-is as the card number, with type "PRO"
                                // and sign_data. The reply is parsed with 1 as the last argument.
                                InfoCreat creat = new InfoCreat("PRO", "", "0200", "10", cat_id, card_num, halbu, amount, "", "", "", sign_gubun, sign_data);
                                creat.Approval_type = 1;
                                sendBuff = creat.DataCreat();
                                Log.d("TAG", "CancelActivity sendD1:" + sendBuff);
                                Log.d("TAG", "check data: ///cat_id:" + cat_id + "///halbu: " + halbu + "///amount: " + amount);
                                byte[] voucher_send_buffer = sendBuff.getBytes();

                                if (sendBuff == null) {
                                    card_num = null;
                                } else {
                                    PosClient conn = new PosClient();
                                    byte[] voucher_recv_buffer = conn.service(Main_ADDRESS.VAN_IP, 9701, voucher_send_buffer);
                                    if (voucher_recv_buffer != null) {
                                        try {
                                            Log.d("TAG", "recvBuff : " + new String(voucher_recv_buffer, "EUC-KR"));
                                            InfoDivider info = new InfoDivider(Pay_Activity.this);
                                            info.Approval_type = 1;
                                            info.Dividerdata(voucher_recv_buffer, reqeustCallback, null, 1);
                                        } catch (Exception ex) {
                                            handler.post(connectionFailed);
                                        }
                                    } else {
                                        handler.post(connectionFailed);
                                    }
                                }
                            }

                    }
                }).start();
            }
        }
    }

    /**
     * Shows msg, trimmed, in the custom toast layout, centered on screen, for the long duration.
     */
    public void showToast(String msg) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_design_root));
        TextView text = layout.findViewById(R.id.TextView_toast_design);
        text.setText(msg.trim());
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Writes the bytes to a new file named from the current milliseconds in the app's files
     * directory. Write errors are only logged, and the media scanner broadcast is sent either way.
     */
    public void saveBmp(byte[] Binary, Context context){

        File mfile = new File(context.getFilesDir(), String.format("Signature_%d.bmp", System.currentTimeMillis()));
        try{
            FileOutputStream fos = new FileOutputStream(mfile);
            fos.write(Binary);
            fos.close();
        }catch(IOException e){
            e.printStackTrace();
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mfile);

        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);


    }

    /**
     * Returns a new bitmap of the same size where each pixel is pure black or pure white, keeping
     * its alpha.
     */
    public static Bitmap createBlackAndWhite(Bitmap src) {

        int width = src.getWidth();

        int height = src.getHeight();

        Bitmap BmpGrey = Bitmap.createBitmap(width, height, src.getConfig());

        for (int i = 0; i < width; i++) {

            for (int j = 0; j < height; j++) {

                int pixel = src.getPixel(i, j);

                int alpha = Color.alpha(pixel);

                // The gray level is a weighted sum of red, green and blue. Above 128 becomes
                // white, anything else black: (200,200,200) gives 199 and turns white,
                // (100,100,100) gives 99 and turns black.
                int gray = (int) (0.2989 * Color.red(pixel) + 0.5870 * Color.green(pixel) + 0.1140 * Color.blue(pixel));

                if (gray > 128) {

                    gray = 255;

                } else {

                    gray = 0;

                }

                BmpGrey.setPixel(i, j, Color.argb(alpha, gray, gray, gray));

            }
        }

        return BmpGrey;
    }

    // 1비트 흑백 BMP 파일 데이터를 생성
    public ByteBuffer bmpSaveBuffer(Bitmap bitmap) throws Exception {

        try {
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();

            int[] pixels = new int[nWidth * nHeight];
            bitmap.getPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);

            // The size is two headers of 14 and 40 bytes, an 8-byte two-color palette and one bit
            // per pixel; 128 by 64 gives 1086.
            int bmpFileSize = 14 + 40 + 8 + (pixels.length / 8);
            ByteBuffer buffer = ByteBuffer.allocate(bmpFileSize);
            try {
                byte[] magic = new byte[]{0x42, 0x4D};
                buffer.put(magic[0]);
                buffer.put(magic[1]);

                // bfSize, followed by two reserved 16-bit fields, which are 0.
                buffer.put(putInt(bmpFileSize));

                buffer.put(putShort((short) 0));

                buffer.put(putShort((short) 0));

                //bfOffset
                buffer.put(putInt(14 + 40 + 8));
                // biSize
                buffer.put(putInt(40));
                // biWidth 32bit
                buffer.put(putInt(nWidth));
                // biHeight 32bit
                buffer.put(putInt(nHeight));
                // biPlanes 16bit
                buffer.put(putShort((short) 1));
                // biBitCount 16bit
                buffer.put(putShort((short) 1));
                // biCompression
                buffer.put(putInt(0));
                // biSizeImage
                buffer.put(putInt((pixels.length / 8)));
                // biXPelsPerMeter
                buffer.put(putInt(0));
                // biYPelsPerMeter
                buffer.put(putInt(0));
                // biClrUsed
                buffer.put(putInt(0));
                // biClrImportant
                buffer.put(putInt(0));
                // 색상 팔레트 (검정, 흰색)
                buffer.put(putInt(0));
                // Palette entry 1 is white and entry 0 is black, so set bits draw white and
                // cleared bits draw black.
                buffer.put(putInt(16777215));
                // BMP는 아래쪽 행부터 기록
                for (int y = nHeight; y > 0; y--) {
                    // start and end bound one row in pixels. y counts down, so the bottom row is
                    // written first; a 128-pixel row packs into 16 bytes.
                    int start = (y - 1) * nWidth;
                    int end = y * nWidth;
                    int[] temp = new int[8];
                    while (start < end) {
                        if ((start + 7) <= end) {
                            // Pixels fill temp from index 7 down to 0, so the leftmost pixel sits
                            // in temp[7], which putIntToBit maps to the most significant bit.
                            for (int i = 7; i >= 0; i--) {
                                temp[i] = pixels[start];
                                start++;
                            }
                        } else {
                            // At the end of a row, the unused low slots are filled with white so
                            // that they leave their bits set.
                            int gap = end - start;
                            for (int i = 7; i >= (8 - gap); i--) {
                                temp[i] = pixels[start];
                                start++;
                            }
                            for (int i = (7 - gap); i >= 0; i--) {
                                temp[i] = 0x00ffffff;
                            }

                        }
                        buffer.put(putIntToBit(temp));
                    }
                }

                return buffer;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Little-endian order, as BMP fields need: 1086 (0x43E) becomes 3E 04 00 00.
     */
    private byte[] putInt(int value) throws IOException {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value & 0xFF00) >> 8),
                (byte) ((value & 0xFF0000) >> 16),
                (byte) ((value & 0xFF000000) >> 24)
        };
    }

    /**
     * Two bytes, low byte first.
     */
    private byte[] putShort(short value) throws IOException {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value & 0xFF00) >> 8)

        };
    }

    /**
     * Starts from 0xFF (all white) and clears bit i for each pixel whose RGB is not pure white; a
     * 0xFF byte reads as -1, hence the comparisons. Example: with only temp[7] dark, -1 - 128 =
     * -129, which narrows to the byte 0x7F.
     */
    private byte putIntToBit(int[] value) throws IOException {

        byte res = (byte) 0x00ff;
        byte[] rgb = new byte[3];
        for (int i = 0; i < value.length; i++) {

            rgb[0] = (byte) (value[i] & 0xFF);
            rgb[1] = (byte) ((value[i] & 0xFF00) >> 8);
            rgb[2] = (byte) ((value[i] & 0xFF0000) >> 16);

            if ((rgb[0] != -1) || (rgb[1] != -1) || (rgb[2] != -1)) {
                res = (byte) ((res) - (Math.pow(2, i)));

            }

        }
        return res;
    }

    /**
     * Returns 1 for an active mobile network, 2 for Wi-Fi and 0 for no connection. A connection of
     * any other type also gives 0, and callers treat 0 as offline.
     */
    static int isConnected(Context context) { //인터넷 연결 관련 메소드
        int conn = 0;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = manager.getActiveNetworkInfo();

        if (mobile != null && mobile.isConnected()) {

            if (mobile.getType() == ConnectivityManager.TYPE_MOBILE) conn = 1;
            else if (mobile.getType() == ConnectivityManager.TYPE_WIFI) conn = 2;

        }

        return conn;

    }

}
