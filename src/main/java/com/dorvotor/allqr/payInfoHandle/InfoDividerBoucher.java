/*
 * Parses a fixed-layout voucher response message into string fields by byte offset, reports its
 * response code to one of two callbacks, and for a "0000" response records the transaction locally
 * and uploads it. Dividerdata drives everything: it slices recvData with byteTostring and
 * eucToutf8, picks a callback from Approval_type, then writes through DbOpenHelper and hands a
 * Base64-wrapped JSON record to server_Write, which posts it on a background thread. The parsed
 * fields are instance state, so each call overwrites what the previous message left.
 */
package com.dorvotor.allqr.payInfoHandle;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dorvotor.allqr.Database.payment.DbOpenHelper;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.Util.ReqeustCallback;
import com.dorvotor.allqr.Util.RequestCallCancel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDividerBoucher {

    private Context context;

    /**
     * Each of these is filled by Dividerdata from a fixed byte range of the received message and
     * keeps the value from the latest call.
     */
    private String doc_len;
    private String doc_txt;
    private String serial_no;
    private String doc_type;
    private String service_code;
    private String cat_id;
    private String van_code;
    private String cat_serial_no;
    private String aff_no;
    private String iss_code;
    private String merchant_gid;
    private String gift_card_kind;
    private String request_method_code;
    private String exchange_code;
    private String sale_date;
    private String sale_time;
    private String store_cd;
    private String pos_no;
    private String ord_number;
    private String card_img_code;
    private String company_info;
    private String service_detail_code;
    private String track2;
    private String amount;
    private String con_pin;
    private String rcvFlag;
    private String onApprovalNo;
    private String onApprovalDate;
    private String response_code;
    private String response_message;
    private String approval_no;
    private String approval_date;
    private String approval_time;
    private String con_balance_amount;
    private String return_amount;
    private String coupon_end_date;
    private String OTP;
    //************************************************************** 서버 write 변수********************************************************************
    public int Approval_type;
    /**
     * These values are sent unchanged in the uploaded JSON record with the defaults shown here.
     */
    private String tran_div = ""; // 구분
    private String mng_num = ""; // 관리번호
    private String tran_type = ""; // 거래타입
    private String model_type = ""; // 모델명
    private String pay_type = "BCC"; // 결제수단
    private String wcc = ""; // WCC
    private String halbu = "00"; // 할부개월
    private String service = ""; // 봉사료
    private String tax = ""; // 세금
    private String business_num = ""; // 사업자등록번호
    private String pin_num = ""; // 핀번호
    private String issuer_nm = "바우처 상품권"; // 발급사명
    private String maeip_cd = ""; // 매입사코드
    private String maeip_nm = ""; // 매입사이름
    private String ddc = ""; // 단말기종류
    private String notice2 = ""; // 공지2
    private String notice3 = ""; // 공지3
    private String notice4 = ""; // 공지4
    private String card_type = ""; // 카드구분
    private String serial_num = ""; // 일련번호
    //**********************************************************************************************************************************************

    private String original_approval_num;

    /**
     * A new helper is created for each write and closed straight after, so no connection is held
     * between messages.
     */
    private DbOpenHelper dbHelper;

    /**
     * The context is kept only to open DbOpenHelper when a successful response is recorded.
     */
    public InfoDividerBoucher(Context context) {
        this.context = context;
    }


    /**
     * The original approval number is used only when a "0430" response updates the stored row.
     */
    public void Dividerdata(byte[] recvData, ReqeustCallback boucherReq_siteHandle, RequestCallCancel boucherReq_cancelHandle, String original_approval_num) {

        this.original_approval_num = original_approval_num;

        // Each field starts where the previous one ends. For example, doc_txt starts at 4 and is 7
        // bytes long, then serial_no starts at 11 and is 12 bytes, so doc_type starts at 11+12=23.
        // A message shorter than an offset gives a shortened or empty field instead of an
        // exception.
        doc_len = byteTostring(recvData, 0, 4);
        doc_txt = byteTostring(recvData, 4, 7);
        serial_no = byteTostring(recvData, 11, 12);
        doc_type = byteTostring(recvData, 23, 4);
        service_code = byteTostring(recvData, 27, 2);
        cat_id = byteTostring(recvData, 29, 10);
        van_code = byteTostring(recvData, 39, 2);
        cat_serial_no = byteTostring(recvData, 41, 10);
        aff_no = byteTostring(recvData, 51, 15);
        iss_code = byteTostring(recvData, 66, 2);
        merchant_gid = byteTostring(recvData, 68, 20);
        gift_card_kind = byteTostring(recvData, 88, 2);
        request_method_code = byteTostring(recvData, 90, 1);
        exchange_code = byteTostring(recvData, 91, 1);
        sale_date = byteTostring(recvData, 92, 8);
        sale_time = byteTostring(recvData, 100, 6);
        store_cd = byteTostring(recvData, 106, 10);
        pos_no = byteTostring(recvData, 116, 10);
        ord_number = byteTostring(recvData, 126, 20);
        card_img_code = byteTostring(recvData, 146, 10);
        company_info = byteTostring(recvData, 156, 50);
        service_detail_code = byteTostring(recvData, 206, 1);
        track2 = byteTostring(recvData, 207, 40);
        amount = byteTostring(recvData, 247, 12);
        con_pin = byteTostring(recvData, 259, 6);
        rcvFlag = byteTostring(recvData, 265, 1);
        onApprovalNo = byteTostring(recvData, 266, 8);
        onApprovalDate = byteTostring(recvData, 274, 8);
        response_code = byteTostring(recvData, 282, 4);
        // This is the only field decoded as EUC-KR. Every other field maps each byte directly to a
        // char.
        response_message = eucToutf8(recvData, 286, 38);
        approval_no = byteTostring(recvData, 326, 8);
        approval_date = byteTostring(recvData, 334, 8);
        approval_time = byteTostring(recvData, 342, 6);
        con_balance_amount = byteTostring(recvData, 348, 12);
        return_amount = byteTostring(recvData, 360, 12);
        coupon_end_date = byteTostring(recvData, 372, 8);
        OTP = byteTostring(recvData, 380, 6);

        // The callback fires for every response code, before the success check, so callers also
        // receive failures.
        if (Approval_type == 1) {
            boucherReq_siteHandle.onApproval(response_code, response_message);
        } else if (Approval_type == 2) {
            boucherReq_cancelHandle.onApproval(response_code, response_message);
        }
        // Only the "0000" response code leads to the database write and the upload. Any other code
        // ends the call after the callback.
        if (response_code.equals("0000")) {
            Log.d("TAG", "doc_type:" + doc_type.trim() + ":::::::approval_date:" + approval_date.trim() + approval_time.trim());
            // doc_type is compared untrimmed here, so trailing spaces in the message would match
            // neither branch, but the upload below still happens.
            if (doc_type.equals("0210")) {
                Log.d("ssss", approval_no);
                dbHelper = new DbOpenHelper(context);
                // The card number stored comes from track2 with every "=" removed and the first
                // two characters dropped, then trimmed. For example, "12345=678" becomes
                // "12345678" and then "345678". The call needs at least two characters to be left
                // after the "=" are removed.
                dbHelper.insertColumn(doc_type.trim(), "BCC", "바우처 상품권", iss_code.trim(), doc_txt.trim(), "", "", track2.replace("=", "").substring(2).trim(), amount.trim(), approval_date.trim() + approval_time.trim(), approval_no.trim(), "");
                dbHelper.close();
            } else if (doc_type.equals("0430")) {
                Log.d("tesssst", approval_date.trim());
                dbHelper = new DbOpenHelper(context);
                // The row is matched by the approval number the caller passed in, not by anything
                // parsed from this message.
                dbHelper.updateColumn(doc_type.trim(), original_approval_num);
                dbHelper.close();
            }
            Log.d("TAG", "approval_time:" + approval_time);

            JSONObject data = new JSONObject();
            try {
                data.put("action", "I");
                data.put("doc_len", doc_len);
                data.put("doc_txt", doc_txt);
                data.put("mng_num", mng_num); // 관리번호
                data.put("doc_type", doc_type);
                data.put("tran_type", tran_type); // 거래타입
                data.put("model_type", model_type); // 모델명

                data.put("pay_type", pay_type);
                data.put("cat_id", cat_id);
                data.put("res_cd", response_code);
                data.put("wcc", wcc);
                data.put("track2", track2);
                data.put("halbu", halbu);
                data.put("service", service);
                data.put("tax", tax);
                data.put("amount", amount);
                data.put("business_num", business_num); // 사업자등록번호
                data.put("pin_num", pin_num); // PIN번호
                data.put("issuer_cd", iss_code);
                data.put("issuer_nm", issuer_nm); // 발급사명
                data.put("maeip_cd", maeip_cd); // 매입사코드
                data.put("maeip_nm", maeip_nm); // 매입사명
                data.put("store_num", cat_id);
                // The first two characters of the 8-character date are dropped and the time is
                // appended. For example, "YYYYMMDD" plus "HHMMSS" becomes the 12-character
                // "YYMMDDHHMMSS". A message too short to fill approval_date makes substring throw.
                data.put("approval_date", approval_date.substring(2, 8) + approval_time);
                data.put("approval_num", approval_no);
                data.put("transact_num", serial_no);
                data.put("ddc", ddc); // 단말기종류
                data.put("notice1", response_message); // 공지1
                data.put("notice2", notice2); // 공지2
                data.put("notice3", notice3); // 공지3
                data.put("notice4", notice4); // 공지4
                data.put("card_type", card_type); // 카드구분

                data.put("serial_num", serial_num); // 일련번호

                // NO_WRAP keeps the Base64 text on one line, so it travels as a single form value.
                String base64 = Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.NO_WRAP);
                ContentValues cv = new ContentValues();
                cv.put("m", base64);
                // The upload runs on its own thread, so Dividerdata returns before the post
                // completes and learns nothing of its outcome.
                server_Write(cv);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the given values as a URL-encoded form to Main_ADDRESS.PAY_ADDRESS on a new thread
     * each time. Network and I/O errors are printed and otherwise dropped.
     */
    public void server_Write(final ContentValues params) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                //서버에 전달할 파라미터 셋팅
                StringBuffer sbParams = new StringBuffer();

                // A null argument sends an empty body.
                if (params == null)
                    sbParams.append("");
                else {
                    boolean isAnd = false;
                    String key;
                    String value;

                    for (Map.Entry<String, Object> parameter : params.valueSet()) {
                        key = parameter.getKey();
                        value = parameter.getValue().toString();

                        if (isAnd)
                            sbParams.append("&");

                        // Only the value is URL-encoded. With the single "m" entry from
                        // Dividerdata, the body is "m=" followed by the Base64 text, with "+", "/"
                        // and "=" percent-encoded.
                        sbParams.append(key).append("=").append(URLEncoder.encode(value));

                        // The "&" separator is turned on after the first pair, and only when there
                        // are at least two entries, so a single entry never gets a separator.
                        if (!isAnd)
                            if (params.size() >= 2)
                                isAnd = true;
                    }
                }
                HttpURLConnection conn = null;
                BufferedReader br;

                try {
                    String siteURL = Main_ADDRESS.PAY_ADDRESS;
                    URL site = new URL(siteURL);
                    conn = (HttpURLConnection) site.openConnection();
                    conn.setReadTimeout(10000); // milliseconds
                    conn.setConnectTimeout(15000); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    String strParams = sbParams.toString();

                    // The body must be written before getResponseCode, because that call sends the
                    // request and waits for the reply.
                    OutputStream os = conn.getOutputStream();
                    os.write(strParams.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    String res = "";
                    // Only an HTTP 200 reply is read. Its lines are joined without newlines before
                    // the Base64 decode.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = br.readLine()) != null) {
                            res += line;
                        }
                        if (res != null) {
                            res = new String(Base64.decode(res, Base64.DEFAULT));
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the post succeeded or threw.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                }
            }
        }).start();
    }

    /**
     * Each byte is cast straight to a char, so only ASCII bytes come out as their own characters,
     * and bytes above 0x7F widen to U+FF80–U+FFFF. The end is clamped to data.length, and a start
     * past the end gives an empty string.
     */
    public String byteTostring(byte[] data, int start, int length) {
        StringBuilder stringValue = new StringBuilder();
        for (int i = start; i < Math.min(start + length, data.length); i++) {
            stringValue.append((char) data[i]);
        }
        return stringValue.toString();
    }

    public String eucToutf8(byte[] data, int start, int length) {
        // Math.max(0, …) keeps the array size non-negative when start is past the end of data.
        // That yields an empty array and therefore an empty string.
        byte[] bss = new byte[Math.max(0, Math.min(start + length, data.length) - start)];
        int bssnum = 0;

        for (int i = start; i < Math.min(start + length, data.length); i++) {
            bss[bssnum] = data[i];
            bssnum++;
        }
        Charset charset = Charset.forName("euc-kr");
        return charset.decode(ByteBuffer.wrap(bss)).toString();
    }

}
