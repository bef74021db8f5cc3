/*
 * Shows the payment records stored in the local database for a date window and lets the user
 * cancel one by sending a "0420" request to the host at Main_ADDRESS.VAN_IP. Rows are loaded into
 * payment_list and shown through paymentHistoryAdapter. The adapter reports a cancel tap to
 * onCancelBtnClick, and the calendar fragment reports a new date range to CalenderInsert_custom. A
 * confirmed cancel copies the row's values into fields. Some pay types then send the request at
 * once on a worker thread; others first start a QR scan, and onActivityResult builds the request
 * from the scanned text and those fields. Replies are handed to a divider together with
 * requestCallCancel, whose onApproval stores res_code and res_msge and starts ApprovalCancel to
 * report the outcome on the UI thread.
 */
package com.dorvotor.allqr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Database.payment.DbOpenHelper;
import com.dorvotor.allqr.Fragment.CalenderFragment_custom;
import com.dorvotor.allqr.Model.paymentItem;
import com.dorvotor.allqr.Recycerview.paymentHistoryAdapter;
import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.Util.MySoundPlayer;
import com.dorvotor.allqr.Util.RequestCallCancel;
import com.dorvotor.allqr.payInfoHandle.InfoCreat;
import com.dorvotor.allqr.payInfoHandle.InfoCreateBoucher;
import com.dorvotor.allqr.payInfoHandle.InfoDivider;
import com.dorvotor.allqr.payInfoHandle.InfoDividerBoucher;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kr.co.elviren.niceqruni.NiceUniQr;
import kr.co.elviren.pos.PosClient;

import elviren.newgift.PosClientNewGift;

/**
 * Implements both callbacks it registers. setRecyclerView hands this activity to each new adapter
 * for cancel taps, and the calendar click passes it to CalenderFragment_custom for range
 * selection.
 */
public class PaymentHistoryActivity extends AppCompatActivity implements paymentHistoryAdapter.OnCancelBtnClickListener, CalenderFragment_custom.CalenderInsert_custom{
    private Button button_close;
    /**
     * Rebuilt by setRecyclerView whenever a non-empty list is shown; ApprovalCancel notifies it of
     * the one changed row.
     */
    paymentHistoryAdapter adapter;
    /**
     * Backing list for the adapter; a position received in onCancelBtnClick indexes into it, and
     * item_position keeps that index for the later update.
     */
    ArrayList<paymentItem> payment_list;
    private DbOpenHelper dbHelper;
    private RecyclerView recyclerView;
    private LinearLayout replace_view;
    private int uiOption;
    private View decorView;
    /**
     * These row fields are overwritten on every confirmed cancel and then read from the scan
     * result and worker threads, so a cancel depends on the values set by the most recent
     * confirmation.
     */
    private String issuer_cd;
    private String issuer_nm;
    private String card_num;
    private String approval_date;
    private String pay_type;
    private String doc_type;
    private String doc_txt;
    private String transact_num;
    private String mng_nm;
    private String amount;
    /**
     * Terminal value read from the launching intent's "cat_id" extra in onCreate and placed in
     * every request built here.
     */
    private String cat_id;
    private String approval_time;
    /**
     * Stays null until a cancel reply is handled; ApprovalCancel loops until it becomes non-null,
     * and "0000" is the only value treated as success.
     */
    private String res_code;
    private String res_msge;
    private String approval_num;
    private String serial_num;
    /**
     * Row index of the payment being cancelled, used after success to replace and refresh that
     * row.
     */
    private int item_position;
    private int item_id;
    /**
     * Non-cancelable spinner shown while a scanned cancel is in flight; connectionFailed, the
     * conversion-failure runnable and ApprovalCancel dismiss it.
     */
    private CustomProgressDialog customProgressDialog;

    private TextView search_date_start;
    private TextView search_date_end;
    private TextView custom_calendar_view;
    String date_start;
    String date_end;
    /**
     * Mode string handed to the calendar fragment together with this listener.
     */
    String select_custom_type="RANGE";
    /**
     * Passed to each divider that parses a reply; it is assigned in onCreate, so cancels issued
     * after creation find it set.
     */
    RequestCallCancel requestCallCancel;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted from worker
     * threads run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Loads the last week of payments, wires the close and calendar controls, and creates
     * requestCallCancel. The dialog and the RecyclerView's layout manager are set before any scan
     * result or list can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        customProgressDialog = new CustomProgressDialog(PaymentHistoryActivity.this);
        // A transparent window background leaves only the dialog's own layout visible.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Null when the extra is absent; it is then passed as null into each request built below.
        cat_id = getIntent().getStringExtra("cat_id");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        replace_view = findViewById(R.id.payment_none_view);
        button_close = findViewById(R.id.payment_history_button_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        custom_calendar_view = findViewById(R.id.custom_calendar_view);
        custom_calendar_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalenderFragment_custom calenderFragment=CalenderFragment_custom.getInstance();
                calenderFragment.SetOnClickListener(PaymentHistoryActivity.this,select_custom_type);
                calenderFragment.show(getSupportFragmentManager(), calenderFragment.getTag());
            }
        });


        // The start-up window covers seven days back through today. date_start is seven days ago
        // at 000000 and date_end is today at 235959, both as 14-digit yyyyMMddHHmmss strings to
        // match what selectPayments is given.
        SimpleDateFormat format11_custom = new SimpleDateFormat("yyyy년 MM월 dd일");
        SimpleDateFormat format_custom = new SimpleDateFormat("yyyyMMdd");
        Date time = new Date();
        String today = format_custom.format(time);


        Calendar cal = Calendar.getInstance(); //오늘 날자를 기준으로..
        cal.add(Calendar.DAY_OF_MONTH, -7);   //7일 전 날자로 셋팅
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String week_ago = format.format(cal.getTime());  //string으로 변환
        Log.d("TAG", "before -7: " + week_ago);
        date_start = week_ago + "000000";
        date_end = today + "235959";
        // Each call builds its own DbOpenHelper and reads the rows it returns for the two bounds.
        dbHelper = new DbOpenHelper(PaymentHistoryActivity.this);
        Cursor cursor = dbHelper.selectPayments(date_start, date_end);
        payment_list = new ArrayList<paymentItem>();
        // Maps each row to a paymentItem by column name; getColumnIndexOrThrow throws
        // IllegalArgumentException if a named column is missing from the cursor.
        while (cursor.moveToNext()) {
            paymentItem item = new paymentItem();
            // These locals shadow the same-named fields, so loading rows never changes the values
            // held for a cancel.
            int item_id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String issuer_nm = cursor.getString(cursor.getColumnIndexOrThrow("issuer_nm"));
            String issuer_cd = cursor.getString(cursor.getColumnIndexOrThrow("issuer_cd"));
            String card_num = cursor.getString(cursor.getColumnIndexOrThrow("card_num"));
            String amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
            String approval_date = cursor.getString(cursor.getColumnIndexOrThrow("approval_date"));
            String doc_type = cursor.getString(cursor.getColumnIndexOrThrow("doc_type"));
            String pay_type = cursor.getString(cursor.getColumnIndexOrThrow("pay_type"));
            String doc_txt = cursor.getString(cursor.getColumnIndexOrThrow("doc_txt"));
            String mng_nm = cursor.getString(cursor.getColumnIndexOrThrow("mng_nm"));
            String transact_num = cursor.getString(cursor.getColumnIndexOrThrow("transact_num"));
            String approval_num = cursor.getString(cursor.getColumnIndexOrThrow("approval_num"));
            Log.d("TAG", "pay type:" + pay_type);
            item.setIssuer_nm(issuer_nm);
            item.setIssuer_cd(issuer_cd);
            item.setCard_num(card_num);
            item.setAmount(amount);
            item.setApproval_date(approval_date);
            item.setItem_id(item_id);
            item.setDoc_type(doc_type);
            item.setPay_type(pay_type);
            item.setDoc_txt(doc_txt);
            item.setMng_nm(mng_nm);
            item.setTransact_num(transact_num);
            item.setApproval_num(approval_num);
            payment_list.add(item);
        }
        // The cursor is closed once every row has been copied, since the list holds its own
        // paymentItem objects.
        cursor.close();


        recyclerView = findViewById(R.id.payment_recyclerview);
        // The layout manager must be set before setRecyclerView attaches an adapter, or the list
        // draws nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // An empty result shows payment_none_view in place of the list.
        setRecyclerView(payment_list);


        // When a reply is parsed, onApproval records the code and message and starts
        // ApprovalCancel, which waits for res_code and then reports the result on the UI thread.
        requestCallCancel = new RequestCallCancel() {
            @Override
            public void onApproval(String err_code, String err_msg) {
                res_code = err_code;
                res_msge = err_msg;
                new ApprovalCancel().start();
            }
        };



    }

    /**
     * Receives the chosen range from CalenderFragment_custom. ArrayFormat holds display strings
     * and ArrayDate holds yyyyMMdd strings; both must be non-empty, because only the first and
     * last entries are read.
     */
    @Override
    public void CalenderInsert_custom(ArrayList<String> ArrayFormat, ArrayList<String> ArrayDate, String calendar_data) {
        String first_date = ArrayFormat.get(0);
        // Only the two ends matter: if ArrayDate holds d1, d2 and d3, the query runs from d1 +
        // "000000" to d3 + "235959".
        String end_date = ArrayFormat.get(ArrayFormat.size()-1);

        // The label shows the first and last display strings joined by " ~ ".
        custom_calendar_view.setText(first_date + " ~ " + end_date);

        String first_date_db = ArrayDate.get(0)+ "000000";
        String end_date_db  = ArrayDate.get(ArrayDate.size()-1) + "235959";






        // Same loading loop as onCreate; it replaces payment_list, so positions from the old
        // adapter no longer apply.
        dbHelper = new DbOpenHelper(PaymentHistoryActivity.this);
        Cursor cursor = dbHelper.selectPayments(first_date_db, end_date_db);
        payment_list = new ArrayList<paymentItem>();
        while (cursor.moveToNext()) {
            paymentItem item = new paymentItem();
            int item_id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String issuer_nm = cursor.getString(cursor.getColumnIndexOrThrow("issuer_nm"));
            String issuer_cd = cursor.getString(cursor.getColumnIndexOrThrow("issuer_cd"));
            String card_num = cursor.getString(cursor.getColumnIndexOrThrow("card_num"));
            String amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
            String approval_date = cursor.getString(cursor.getColumnIndexOrThrow("approval_date"));
            String doc_type = cursor.getString(cursor.getColumnIndexOrThrow("doc_type"));
            String pay_type = cursor.getString(cursor.getColumnIndexOrThrow("pay_type"));
            String doc_txt = cursor.getString(cursor.getColumnIndexOrThrow("doc_txt"));
            String mng_nm = cursor.getString(cursor.getColumnIndexOrThrow("mng_nm"));
            String transact_num = cursor.getString(cursor.getColumnIndexOrThrow("transact_num"));
            String approval_num = cursor.getString(cursor.getColumnIndexOrThrow("approval_num"));
            item.setIssuer_nm(issuer_nm);
            item.setIssuer_cd(issuer_cd);
            item.setCard_num(card_num);
            item.setAmount(amount);
            item.setApproval_date(approval_date);
            item.setItem_id(item_id);
            item.setDoc_type(doc_type);
            item.setPay_type(pay_type);
            item.setDoc_txt(doc_txt);
            item.setMng_nm(mng_nm);
            item.setTransact_num(transact_num);
            item.setApproval_num(approval_num);
            payment_list.add(item);
        }
        cursor.close();
        // A non-empty result gets a new adapter, and an empty one hides the list.
        setRecyclerView(payment_list);



    }


    /**
     * Shows message centred for Toast.LENGTH_LONG using the custom_toast layout. The text view
     * receives the trimmed message.
     */
    public void showToast(String message) {
        LayoutInflater inflater=getLayoutInflater();
        // The layout is inflated under toast_design_root, and the returned view becomes the
        // toast's view.
        View toast_design=inflater.inflate(R.layout.custom_toast,findViewById(R.id.toast_design_root));
        TextView msg=toast_design.findViewById(R.id.TextView_toast_design);
        msg.setText(message.trim());
        Toast toast=Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toast_design);
        toast.show();
    }

    /**
     * Starts a ZXing scan with QrScanner as the capture screen, beep off and orientation unlocked;
     * the result returns through onActivityResult.
     */
    private void QrScanner(){
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(QrScanner.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }


    /**
     * Needs an active connection, then asks for confirmation. On "yes" it copies the row into
     * fields, normalises them by pay_type, and either scans a QR code or sends the cancel at once.
     * Only rows whose doc_type is "0210" send anything, so a row already marked "0430" is left
     * alone.
     */
    @Override
    public void onCancelBtnClick(final int position) {
        // isConnected returns 0 when there is no connected network, so the user is warned and no
        // dialog appears.
        if(isConnected(PaymentHistoryActivity.this)==0) {
            showToast("올큐알 서비스에 연결할 수 없습니다. \n인터넷을 확인해 주세요");
            return;
        }

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(PaymentHistoryActivity.this);
        alert_confirm.setMessage("해당 결제를 취소하겠습니까?");
        alert_confirm.setPositiveButton("네",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Every value the request needs is copied from the tapped row into fields
                        // here, because onActivityResult and the worker threads read them later.
                        pay_type = payment_list.get(position).getPay_type();
                        doc_type = payment_list.get(position).getDoc_type();
                        doc_txt = payment_list.get(position).getDoc_txt();
                        mng_nm = payment_list.get(position).getMng_nm();
                        card_num = payment_list.get(position).getCard_num();
                        amount = payment_list.get(position).getAmount();
                        issuer_cd = payment_list.get(position).getIssuer_cd();
                        issuer_nm = payment_list.get(position).getIssuer_nm();
                        approval_num = payment_list.get(position).getApproval_num();
                        approval_date = payment_list.get(position).getApproval_date();
                        transact_num = payment_list.get(position).getTransact_num();
                        item_id = payment_list.get(position).getItem_id();
                        serial_num = payment_list.get(position).getSerial_num();
                        // Kept so ApprovalCancel can replace the same row after a successful
                        // cancel.
                        item_position = position;
                        if(!card_num.equals("")){
                            // Card numbers are stored with "=" separators, which are stripped
                            // before sending.
                            card_num = card_num.replace("=", "");
                        } else {
                            card_num = "????-????-????-?????";
                        }
                        // For a 14-digit yyyyMMddHHmmss value, substring(8,14) takes the six
                        // digits HHmmss and substring(2,8) the six digits yyMMdd, so approval_date
                        // becomes six digits from here on.
                        approval_time = approval_date.substring(8,14);
                        approval_date = approval_date.substring(2,8);


                        // Spaces are removed so the pay_type comparisons below match exact codes.
                        pay_type = pay_type.replaceAll(" ", "");
                        approval_num = approval_num.replaceAll(" ", "");
                        // Some pay types move fields into the slots the request expects: KKF
                        // clears transact_num, ZRP moves approval_num into transact_num, ALP and
                        // WCP send mng_nm as the card number, and SG2 sends serial_num. The other
                        // listed codes keep their values.
                        if (pay_type.equals("KKF")) {
                            transact_num = "";
                        } else if (pay_type.equals("SG2")) {
                            card_num = serial_num;
                        } else if (pay_type.equals("LPY")) {
                        } else if (pay_type.equals("ZRP")) {
                            transact_num = approval_num;
                            approval_num = "";
                        } else if (pay_type.equals("ALP")) {
                            card_num = mng_nm;
                            transact_num = approval_num;
                        } else if (pay_type.equals("WCP")) {
                            card_num = mng_nm;
                        } else if (pay_type.equals("BCQ")) {
                        } else if (pay_type.equals("UPQ")){
                        } else if (pay_type.equals("HPS")){

                        } else if (pay_type.equals("DGB")){
                        } else  if (pay_type.equals("APP")){

                        }
                        Log.d("TAG", "pay type: " + pay_type);
                        if (doc_type.equals("0210")) {
                            String sendData1;
                            // These pay types need the customer's QR code, so the request is built
                            // in onActivityResult after the scan.
                            if (pay_type.equals("KKF") || pay_type.equals("LPY") || pay_type.equals("ZRP") || pay_type.equals("HPS") || pay_type.equals("APP") || pay_type.equals("SG2") || pay_type.equals("BCC")) {
                               QrScanner();
                            } else {
                                // The request reuses the row's doc_txt, its own approval number
                                // and the six-digit yyMMdd date, with "0420" as the message type.
                                InfoCreat send1 = new InfoCreat(doc_txt, mng_nm, "0420", "30", cat_id, card_num, "", amount, approval_num, approval_date, transact_num, "N", "");
                                send1.Approval_type = 2;
                                sendData1 = send1.DataCreat();
                                final byte[] sendBuff1 = sendData1.getBytes();
                                if (sendData1 != null) {

                                    // The service call runs on a new thread, off the UI thread,
                                    // with the request bytes captured as a final copy.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            byte[] recvBuff1;
                                            PosClient pos1 = new PosClient();
                                            // Request and reply go to port 9701 on
                                            // Main_ADDRESS.VAN_IP; a null reply ends the thread
                                            // with nothing shown.
                                            recvBuff1 = pos1.service(Main_ADDRESS.VAN_IP, 9701, sendBuff1);
                                            if (recvBuff1 != null) {
                                                // Cleared to empty rather than null before parsing,
                                                // so the reply's parse decides the final code
                                                // through onApproval.
                                                res_code = "";
                                                res_msge = "";
                                                InfoDivider info1 = new InfoDivider(PaymentHistoryActivity.this);
                                                info1.Approval_type = 2;
                                                info1.res_cd = "";
                                                info1.notice1 = "";
                                                info1.Dividerdata(recvBuff1, null, requestCallCancel, 1);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        } else if (doc_type.equals("0430")) {
                        } else {
                        }


                    }
                });
        alert_confirm.setNegativeButton("아니요",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * Handles the scan started by QrScanner. A cancelled scan shows a toast. Otherwise the
     * contents become card_num and one of three request paths runs on a worker thread, chosen by
     * the leading characters of the scanned text and using the fields set in onCancelBtnClick.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request code that did not come from the scanner,
        // and that case only clears card_num.
        IntentResult resultScan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (resultScan != null) {
            // Null contents mean the user left the scanner without reading a code.
            if (resultScan.getContents() == null) {
                showToast("스캔 취소하였습니다.");
            } else {
                card_num = resultScan.getContents();
                // The dialog cannot be dismissed by the user, so it stays up until a result or
                // failure runnable closes it.
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Shorter contents are compared whole.
                        String first4 = card_num.length() >= 4 ? card_num.substring(0, 4) : card_num;
                        // A six-character prefix picks the second branch; all other contents take
                        // the final branch.
                        String first6 = card_num.length() >= 6 ? card_num.substring(0, 6) : card_num;
                        // This path needs the "8665" prefix and exactly 22 characters once spaces
                        // are removed; other "8665" contents fall through to the final branch.
                        if (first4.equals("8665") && card_num.replace(" ", "").length() ==22) {
                            Log.d("TAG", "approval_num:" + approval_num + ":::::::::::::approval_date:" + approval_date);
                            // Prefixing "20" turns the six-digit yyMMdd stored in onCancelBtnClick
                            // back into an eight-digit date, and substring(0,8) passes just that
                            // part.
                            approval_date = "20" + approval_date;
                            // The scanned number is sent as its first 16 characters after spaces
                            // are removed, and the original approval number and date identify the
                            // payment to cancel.
                            String sendData1 = new InfoCreateBoucher("NICE000", "201810221609", "0420", "C4", cat_id, "01", "", "", "ZH", "90002018101000000001", "03", "W", "1", approval_date.substring(0,8), approval_time, "K1234", "999999", "", "0000001001", "", "1", card_num.replace(" ","").substring(0,16), amount, "", "", approval_num, approval_date.substring(0,8)).DataCreat();
                            byte[] recvBuffer = null;
                            if(sendData1 == null){
                                card_num = null;
                            } else {
                                Log.d("TAG", "sendData: " + sendData1);
                                final byte[] sendBuffer = sendData1.getBytes();
                                // This request uses PosClientNewGift on port 4457 rather than
                                // PosClient on 9701.
                                recvBuffer = new PosClientNewGift().service(Main_ADDRESS.VAN_IP, 4457, sendBuffer);
                                if (recvBuffer != null) {
                                    try {
                                        Log.d("Recv", "Recv : " + new String(recvBuffer, "euc-kr"));
                                        Log.d("REcv1", card_num.replace(" ","") );
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A null reply or an exception while parsing posts
                                // connectionFailed, which dismisses the spinner and shows the
                                // network message.
                                if (recvBuffer != null)  {
                                    try {
                                        InfoDividerBoucher info = new InfoDividerBoucher(PaymentHistoryActivity.this);
                                        info.Approval_type = 2;
                                        info.Dividerdata(recvBuffer, null, requestCallCancel, approval_num);
                                    }
                                    catch (Exception e){
                                        handler.post(connectionFailed);
                                    }
                                } else {
                                    handler.post(connectionFailed);
                                }
                            }
                        } else if (first6.equals("hQVDUF")) {
                            // Each output buffer is 1024 bytes, zero-filled before Uni_QR writes
                            // into it, so unwritten bytes act as terminators.
                            int ret = 0;
                            byte[] Output_AID = new byte[1024];
                            Arrays.fill(Output_AID, (byte) 0x00);
                            String Output_AID_FIRST = null;
                            byte[] Output_PAN = new byte[1024];
                            Arrays.fill(Output_PAN, (byte) 0x00);
                            String Output_PAN_DATA = null;
                            byte[] Output_EMV = new byte[1024];
                            Arrays.fill(Output_EMV, (byte) 0x00);
                            String EMVdata = null;
                            byte[] Output_TLV = new byte[1024];
                            Arrays.fill(Output_TLV, (byte) 0x00);
                            String Output_TLV_DATA = null;
                            byte[] Output_UPLAN = new byte[1024];
                            Arrays.fill(Output_UPLAN, (byte) 0x00);
                            String Output_UPLAN_DATA = null;
                            NiceUniQr uniQr = new NiceUniQr();
                            ret = uniQr.Uni_QR(card_num.getBytes(), Output_AID, Output_PAN, Output_EMV, Output_TLV, Output_UPLAN);

                            // Uni_QR returning 1 means the conversion worked; any other value
                            // posts a toast asking for a rescan.
                            if (ret == 1){
                                // each output buffer is zero-terminated
                                int j = 0;
                                // Each loop cuts its buffer at the first zero byte; if a buffer
                                // holds no zero within 1024 bytes, its string stays null.
                                for (j = 0; j < Output_AID.length; j++) {
                                    if (Output_AID[j] == 0) {
                                        Log.d("TAG", "Output_AID_FIRST : " + new String(Output_AID).substring(0, j));
                                        Output_AID_FIRST = new String(Output_AID).substring(0, j);
                                        break;
                                    }
                                }
                                int m = 0;
                                for (m = 0; m < Output_PAN.length; m++) {
                                    if (Output_PAN[m] == 0) {
                                        Log.d("TAG", "Output_PAN : " + new String(Output_PAN).substring(0, m));
                                        Output_PAN_DATA = new String(Output_PAN).substring(0, m);
                                        break;
                                    }
                                }
                                int n = 0;
                                for (n = 0; n < Output_EMV.length; n++) {
                                    if (Output_EMV[n] == 0) {
                                        Log.d("TAG", "Output_EMV_NICE : " + new String(Output_EMV).substring(0, n));
                                        EMVdata = new String(Output_EMV).substring(0, n);

                                        break;
                                    }
                                }
                                int p = 0;
                                for (p = 0; p < Output_TLV.length; p++) {
                                    if (Output_TLV[p] == 0) {
                                        Log.d("TAG", "Output_TLV : " + new String(Output_TLV).substring(0, p));
                                        Output_TLV_DATA = new String(Output_TLV).substring(0, p);
                                        break;
                                    }
                                }
                                int q = 0;
                                for (q = 0; q < Output_UPLAN.length; q++) {
                                    if (Output_UPLAN[q] == 0) {
                                        Log.d("TAG", "Output_UPLAN : " + new String(Output_UPLAN).substring(0, q));
                                        Output_UPLAN_DATA = new String(Output_UPLAN).substring(0, q);
                                        break;
                                    }
                                }
                                final byte[] sendBuff1;
                                // An AID of exactly "A" sends the request with doc_txt "CUP"; any
                                // other AID sends it with "HPS". Both carry the decoded PAN and
                                // EMV data.
                                if (Output_AID_FIRST.equals("A")) {
                                    InfoCreat send2 = new InfoCreat("CUP", mng_nm, "0420", "30", cat_id, Output_PAN_DATA, "", amount, approval_num, approval_date, transact_num, "N", EMVdata);
                                    send2.Approval_type = 2;
                                    sendBuff1 = send2.DataCreat().getBytes();
                                } else {
                                    InfoCreat send2 = new InfoCreat("HPS", mng_nm, "0420", "30", cat_id, Output_PAN_DATA, "", amount, approval_num, approval_date, transact_num, "N", EMVdata);
                                    send2.Approval_type = 2;
                                    sendBuff1 = send2.DataCreat().getBytes();
                                }
                                try {
                                    Log.d("TAG", "BC sendBuff : " + new String(sendBuff1, "EUC-KR"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                byte[] recvBuff1 = null;
                                if (sendBuff1 != null) {
                                    PosClient pos1 = new PosClient();
                                    // Same 9701 service as the direct path; the parse here passes
                                    // 0 as the divider's last argument, while the other two call
                                    // sites pass 1.
                                    recvBuff1 = pos1.service(Main_ADDRESS.VAN_IP, 9701, sendBuff1);

                                    if (recvBuff1 != null) {
                                        try {
                                            Log.d("TAG", "BC recvBuff : " + new String(recvBuff1, "EUC-KR"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (recvBuff1 != null) {
                                        try {
                                            InfoDivider info = new InfoDivider(PaymentHistoryActivity.this);
                                            info.Approval_type = 2;
                                            info.Dividerdata(recvBuff1, null, requestCallCancel, 0);
                                        } catch (Exception e){
                                            Log.d("TAG", "error:"+ e.toString());
                                            handler.post(connectionFailed);
                                        }
                                    } else {
                                        handler.post(connectionFailed);
                                    }
                                } else {
                                    card_num = null;
                                }
                            } else {
                                // Posted to the UI thread because the toast, dialog and window
                                // flags are all touched here.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("QR 코드 변환을 실패했습니다. 다시 스캔해주세요");
                                        customProgressDialog.dismiss();
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                            }
                        } else {


                            // The final branch treats the whole scan as the card field and resends
                            // with the row's original doc_txt.
                            Log.d("TAG", "track2:" + card_num );
                            InfoCreat send = new InfoCreat(doc_txt, mng_nm, "0420", "30", cat_id, card_num, "", amount, approval_num, approval_date, transact_num, "N", "");
                            send.Approval_type = 2;
                            String sendD2 = send.DataCreat();
                            Log.d("TAG", "CancelActivity sendD2:" + sendD2);
                            // The request bytes come from DataCreat's string in the platform
                            // default charset.
                            final byte[] sendBuff1 = sendD2.getBytes();

                            if (sendD2 != null) {
                                byte[] recvBuff1 = null;
                                PosClient pos1 = new PosClient();

                                recvBuff1 = pos1.service(Main_ADDRESS.VAN_IP, 9701, sendBuff1);
                                if (recvBuff1 != null) {
                                    try {
                                        res_code = "";
                                        res_msge = "";
                                        InfoDivider info1 = new InfoDivider(PaymentHistoryActivity.this);
                                        info1.Approval_type = 2;
                                        info1.res_cd = "";
                                        info1.notice1 = "";
                                        info1.Dividerdata(recvBuff1, null, requestCallCancel, 1);
                                    }
                                    catch (Exception e){
                                        handler.post(connectionFailed);
                                    }
                                } else {
                                    // No reply from the service posts connectionFailed, which ends
                                    // the spinner.
                                    handler.post(connectionFailed);
                                }
                            }
                        }
                    }
                }).start();
            }
        } else {
            // Results that are not the scanner's leave card_num null.
            card_num = null;
        }
    }



    // Shown when the VAN gives no reply, or its reply cannot be read.
    private final Runnable connectionFailed = new Runnable() {
        @Override
        public void run() {
            showToast("올큐알 서비스에 연결할 수 없습니다. \n인터넷을 확인해 주세요");
            // Dismissing the dialog and clearing FLAG_NOT_TOUCHABLE give control back to the user
            // after a failed request.
            customProgressDialog.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    };

    /**
     * Polls every three seconds and exits only once res_code is set, so the first check
     * comes three seconds after onApproval. A result of "0000" swaps the row for a copy marked
     * "0430" and refreshes it. Any other result shows res_msge.
     */
    class ApprovalCancel extends Thread{
        @Override
        public void run() {
            // poll until the cancel response code has arrived
            while(true) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Once res_code is non-null, one runnable is posted and the loop breaks, so each
                // thread reports at most once.
                if(res_code != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            customProgressDialog.dismiss();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // On "0000" a fresh item copies the old row's fields with doc_type
                            // "0430" and replaces it at item_position, which makes a later cancel
                            // tap on that row do nothing.
                            if(res_code.equals("0000")){
                                showToast("취소승인 되었습니다.");
                                MySoundPlayer.play(R.raw.success);
                                paymentItem item = new paymentItem();
                                item.setDoc_type("0430");
                                item.setApproval_num(payment_list.get(item_position).getApproval_num());
                                item.setDoc_txt(payment_list.get(item_position).getDoc_txt());
                                item.setMng_nm(payment_list.get(item_position).getMng_nm());

                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date date2 = new Date();
                                item.setApproval_date(payment_list.get(item_position).getApproval_date());
                                item.setIssuer_cd(payment_list.get(item_position).getIssuer_cd());
                                item.setIssuer_nm(payment_list.get(item_position).getIssuer_nm());
                                item.setTransact_num(payment_list.get(item_position).getTransact_num());
                                item.setAmount(payment_list.get(item_position).getAmount());
                                item.setPay_type(payment_list.get(item_position).getPay_type());
                                item.setCard_num(payment_list.get(item_position).getCard_num());
                                // Only this position is refreshed, so the rest of the list keeps
                                // its state.
                                payment_list.set(item_position, item);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemChanged(item_position);
                                    }
                                });

                            } else {
                                // Failure shows the trimmed reply message and leaves the row
                                // unchanged.
                                showToast(res_msge.trim());
                            }
                        }
                    });
                    break;
                }
            }
        }
    }



    /**
     * When run, makes the calendar label clickable again.
     */
    class splashhandler implements Runnable{
        @Override
        public void run() {
            custom_calendar_view.setClickable(true);
        }
    }

    /**
     * Shows payment_none_view when list is empty. Otherwise it builds a new adapter for list,
     * registers this activity for cancel taps, and attaches it.
     */
    public void setRecyclerView(ArrayList list){
        // With an empty list no adapter is created, so the adapter field keeps whatever it held
        // before.
        if(list.size() == 0){
            recyclerView.setVisibility(View.GONE);
            replace_view.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            replace_view.setVisibility(View.GONE);
            adapter = new paymentHistoryAdapter(list);
            adapter.setOnCancelBtnClickListener(PaymentHistoryActivity.this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns 0 when no network is connected, 1 for mobile data, 2 for Wi-Fi, and 0 for any other
     * connected type.
     */
    static int isConnected(Context context) {
        int type = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); //연결 정보를 관리하는 클래스
        NetworkInfo network = connMgr.getActiveNetworkInfo(); //현재 사용 가능한 네트워크 정보를 가져옴

        // getActiveNetworkInfo returns null when no default network exists, so the null check
        // comes before isConnected.
        if ((network != null) && (network.isConnected())) {
            if (network.getType() == ConnectivityManager.TYPE_MOBILE)
                type = 1; // 모바일 네트워크
            else if (network.getType() == ConnectivityManager.TYPE_WIFI)
                type = 2; // WIFI 네트워크
        }
        return type;
    }

    /**
     * Pads frt on the right with spaces until its byte length reaches size. For "AB" with size 5
     * the result is "AB" plus three spaces. A null or empty frt yields size spaces, and a value at
     * or over size bytes returns unchanged.
     */
    public String getRpad(String frt, int size) {
        //의미 : 문자열을 왼쪽부터 size만큼 문자형으로 리턴
        frt = (frt == null || frt.equals("") ? "" : frt);

        String re = "";
        // Length is counted in bytes of the platform default charset, so a character of several
        // bytes uses up that many columns and gets fewer spaces.
        int len = frt.getBytes().length;

        if(len >= size){
            re += frt;
        }else {
            re += frt;
            for(int i = len; i < size; i++){
                re += " ";
            }
        }
        return re;
    }
}
