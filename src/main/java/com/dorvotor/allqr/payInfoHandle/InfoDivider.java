/*
 * Splits one fixed-position response, given as raw bytes, into fields and reports its result code
 * and first notice text to an approval or cancel callback. When res_cd is 0000 it records the
 * result and forwards it. Dividerdata reads each field by offset, calls the callback chosen by
 * Approval_type, then inserts a row for 0210 or updates one for 0430 through DbOpenHelper. It then
 * builds a JSON copy of the fields, Base64-encodes it and hands it to server_Write, which posts it
 * on a new thread. Approval_type must be set before Dividerdata, which returns before the post
 * finishes.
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

public class InfoDivider {
    private String doc_len;        //	전문길이
    private String doc_txt;        //	전문명
    private String mng_num;        //	관리번호
    private String doc_div;        //	전문구분
    private String tran_type;      //	거래구분
    private String model_type;     //	모델구분
    private String pay_type;       //	결제구분
    private String cat_id;         //	가맹점번호(CAT)
    public String res_cd;          //	응답결과
    private String wcc;            //	상품권여부
    private String card_type;
    private String track2;         //	신용카드번호
    private String halbu;          //	할부개월수
    private String service;        //	업무구분1
    private String tax;            //	업무구분2
    private String amount;         //	총금액
    private String business_num;   //	사업자번호/ 현금영수증 번호
    private String pin_num;        //	비밀번호
    private String issuer_cd;      //	카드사코드
    private String issuer_nm;      //	카드사명
    private String maeip_cd;       //	매입사코드
    private String maeip_nm;       //	매입사명
    private String store_num;      //	가맹점번호(STORE)
    private String approval_date;  //	X(12) 승인일자
    private String approval_num;   //	승인번호
    private String approval_real;
    private String transact_num;   //	거래번호

    private String point_occur;    //	적립포인트 + 차감포인트
    private String point_cumul;    //	적립포인트 누계
    private String point_avail;    //	가용포인트
    private String ddc;            //	상품권잔액
    private String cashback_store; //	캐시백가맹점명
    private String cashback_approval_num; //	회수승인번호
    private String jumin_num;           //	주민번호
    private String filler;          //	여유필드
    private String serial_num;      // 시리얼
    private int check;
    private DbOpenHelper dbHelper;
    public String notice1;         //	회송필드1
    private String notice2;        //	회송필드2
    private String notice3;        //	회송필드3
    private String notice4;        //	회송필드4

    /**
     * Selects the callback in Dividerdata: 1 calls requestCallback, 2 calls requestCallCancel, and
     * any other value calls neither. The selected callback must be non-null.
     */
    public int Approval_type;
    private Context context;

    public InfoDivider(Context context) {
        this.context = context;
    }

    /**
     * Offsets are fixed: res_cd starts at byte 55, and bytes that are not read, such as 147 to 159
     * and 384 to 444, are skipped. A short array does not make parsing throw, because both readers
     * stop at its end. Fields past the end come back shorter or empty, and an empty res_cd fails
     * the 0000 test.
     */
    public void Dividerdata(final byte[] _data, final ReqeustCallback requestCallback, final RequestCallCancel requestCallCancel, int _check) {
        doc_len = byteTostring(_data, 0, 4);

        doc_txt = byteTostring(_data, 4, 3);

        mng_num = byteTostring(_data, 7, 20);

        doc_div = byteTostring(_data, 27, 4);

        tran_type = byteTostring(_data, 31, 2);

        model_type = byteTostring(_data, 33, 2);

        pay_type = byteTostring(_data, 35, 10);

        cat_id = byteTostring(_data, 45, 10);

        res_cd = byteTostring(_data, 55, 4);

        wcc = byteTostring(_data, 59, 1);

        track2 = byteTostring(_data, 60, 39);

        halbu = byteTostring(_data, 99, 2);

        service = byteTostring(_data, 101, 12);

        tax = byteTostring(_data, 113, 12);

        amount = byteTostring(_data, 125, 12);

        business_num = byteTostring(_data, 137, 10);

        pin_num = byteTostring(_data, 160, 16);

        issuer_cd = byteTostring(_data, 176, 2);

        // Name and notice fields are decoded as EUC-KR so Korean text survives; byteTostring would
        // turn each byte above 0x7F into a separate char.
        issuer_nm = eucToutf8(_data, 178, 20);

        maeip_cd = byteTostring(_data, 198, 2);

        maeip_nm = eucToutf8(_data, 200, 20);

        store_num = byteTostring(_data, 220, 15);

        approval_date = byteTostring(_data, 235, 12);

        approval_num = byteTostring(_data, 247, 12);

        transact_num = byteTostring(_data, 259, 12);

        ddc = byteTostring(_data, 271, 1);

        notice1 = eucToutf8(_data, 272, 40);

        notice2 = eucToutf8(_data, 312, 24);

        notice3 = eucToutf8(_data, 336, 24);

        notice4 = eucToutf8(_data, 360, 24);

        card_type = byteTostring(_data, 445, 1);

        serial_num = byteTostring(_data,457,20);
        check = _check;

        // The callback runs first and for every result, failed or not, with res_cd and notice1 as
        // received. It comes before the pay_type override and any database work.
        if ( Approval_type==1) {
            requestCallback.onApproval(res_cd, notice1);
        } else if ( Approval_type == 2) {
            requestCallCancel.onApproval(res_cd, notice1);
        }

        // Only the database row and the JSON see this: a _check of 0 replaces the parsed pay_type
        // with BCC.
        if (_check == 0) {
            pay_type = "BCC";
        }

        // res_cd is compared untrimmed, so it must be exactly the four characters 0000.
        if (res_cd.equals("0000")) {
            if (doc_div.trim().equals("0210")) {

                Log.d("TAG", "approval_num:" + approval_num.trim() + ":::::::approval_date:" + approval_date + ":::::::::::pay_type:" + pay_type.trim());

                // A helper is opened and closed around each write. Values are trimmed for the row,
                // and approval_date gets a 20 prefix, so "240101123000" is stored as
                // "20240101123000".
                dbHelper = new DbOpenHelper(context);
                dbHelper.insertColumn(doc_div.trim(), pay_type.trim(), issuer_nm.trim(), issuer_cd.trim(), doc_txt.trim(), mng_num.trim(), transact_num.trim(), track2.trim(), amount.trim(), "20"+approval_date.trim(), approval_num.trim(), serial_num.trim());
                dbHelper.close();

            } else if (doc_div.trim().equals("0430")) {
                Log.d("tesssst", approval_num.trim());
                dbHelper = new DbOpenHelper(context);
                dbHelper.updateColumn(doc_div.trim(),approval_num.trim());
                dbHelper.close();
                Log.d("TAG3", "approval_num:" + approval_num.trim());
            }



            // Runs for any successful result, whatever doc_div is. Unlike the row, the JSON keeps
            // the untrimmed values and the raw 12-character approval_date, and sends doc_div under
            // the key doc_type.
            JSONObject json = new JSONObject();
            try {
                json.put("action","I");
                json.put("doc_len", doc_len);
                json.put("doc_txt", doc_txt);
                json.put("mng_num", mng_num);
                json.put("doc_type", doc_div);
                json.put("tran_type", tran_type);
                json.put("model_type", model_type);
                json.put("pay_type", pay_type);
                json.put("cat_id", cat_id);
                json.put("res_cd", res_cd);
                json.put("wcc", wcc);
                json.put("track2", track2);
                json.put("halbu", halbu);
                json.put("service", service);
                json.put("tax", tax);
                json.put("amount", amount);
                json.put("business_num", business_num);
                json.put("pin_num", pin_num);
                json.put("issuer_cd", issuer_cd);
                json.put("issuer_nm", issuer_nm);
                json.put("maeip_cd", maeip_cd);
                json.put("maeip_nm", maeip_nm);
                json.put("store_num", store_num);
                json.put("approval_date", approval_date);
                json.put("approval_num", approval_num);
                json.put("transact_num", transact_num);
                json.put("ddc", ddc);
                json.put("notice1", notice1);
                json.put("notice2", notice2);
                json.put("notice3", notice3);
                json.put("notice4", notice4);
                json.put("card_type", card_type);
                json.put("serial_num", serial_num);

                // The JSON text is encoded as UTF-8 and then as Base64 without line wraps, and is
                // sent as the single form field m.
                String bstr = json.toString();
                byte[] byteBstr = bstr.getBytes("UTF-8");
                final String m = Base64.encodeToString(byteBstr, Base64.NO_WRAP);
                ContentValues c =new ContentValues();
                c.put("m",m) ;
                server_Write(c);

            } catch (JSONException e) {
                // Failures here are only printed. The callback has already run, so the caller is
                // not told that the forward was skipped.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts _params as a URL-encoded form body to Main_ADDRESS.PAY_ADDRESS on a new thread and
     * returns at once; null params send an empty body. Errors are only printed, an opened
     * connection is disconnected in finally, and the caller gets no result and no retry.
     */
    public void server_Write(final ContentValues _params){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                if(_params == null){
                    sb.append("");
                }else{
                    boolean isAnd = false;
                    String key;
                    String value;

                    // Joins entries as key=value pairs separated by '&'; values are URL-encoded.
                    for(Map.Entry<String,Object> parameter : _params.valueSet()){
                        key = parameter.getKey();
                        value = parameter.getValue().toString();
                        if(isAnd){
                            sb.append("&");
                        }
                        // The one-argument URLEncoder.encode uses the platform default charset;
                        // the Base64 characters + / = are escaped, so "ab+/=" becomes
                        // "ab%2B%2F%3D".
                        sb.append(key).append("=").append(URLEncoder.encode(value));
                        // isAnd becomes true after the first pair only when there are at least two
                        // entries, so a single entry such as m is sent as "m=..." with no '&'.
                        if(!isAnd){
                            if(_params.size() >= 2){
                                isAnd = true;
                            }
                        }
                    }
                }
                BufferedReader bufferedReader = null;
                HttpURLConnection conn = null;
                String strResult = "";
                String strParam = sb.toString();

                try {
                    URL serverUrl = new URL(Main_ADDRESS.PAY_ADDRESS);
                    conn = (HttpURLConnection) serverUrl.openConnection();

                    // Waits up to 15 s to connect and up to 10 s for each read.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Accept-Charset", "UTF-8"); //문자셋 설정
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                    OutputStream os = conn.getOutputStream();
                    os.write(strParam.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    // Only a 200 response is read; its lines are joined without line breaks before
                    // the Base64 decode.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
                        String line;
                        while ((line = bufferedReader.readLine()) != null){
                            strResult += line;
                        }

                        if(strResult!=null) {
                            String decordM = new String(Base64.decode(strResult, Base64.DEFAULT));
                        }

                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    if(conn!=null){
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Copies up to _length bytes from _start, stopping at the array's end, and casts each byte to
     * a char, which is exact only for ASCII bytes. A _start past the end gives "".
     */
    public String byteTostring(byte[] _data, int _start, int _length) {
        StringBuilder sbl = new StringBuilder();
        int end = Math.min(_start + _length, _data.length);
        for (int i = _start; i < end; i++) {
            sbl.append((char) _data[i]);
        }
        return sbl.toString();
    }

    /**
     * Same bounds as byteTostring, but decodes the slice as EUC-KR. Math.max keeps the buffer size
     * at zero when _start lies past the end, which gives "". Charset.decode turns malformed bytes
     * into replacement characters.
     */
    public String eucToutf8(byte[] _data, int _start, int _length) {
        String encoding = "euc-kr";
        int end = Math.min(_start + _length, _data.length);
        byte[] a = new byte[Math.max(0, end - _start)];
        int j = 0;
        for (int i = _start; i < end; i++) {
            a[j] = _data[i];
            j++;
        }
        Charset charset = Charset.forName(encoding);
        return charset.decode(ByteBuffer.wrap(a)).toString();
    }
}
