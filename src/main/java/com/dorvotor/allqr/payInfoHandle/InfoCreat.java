/*
 * Builds one fixed-width payment request text from the constructor's values. DataCreat picks
 * special values by doc_txt and by the card number's leading digits, and regenerates mng_num when
 * Approval_type is 1. It then pads every field to its slot with getLpad (zeros on the left) or
 * getRpad (spaces on the right), joins them in a fixed order and prefixes a 4-digit length. Both
 * pad helpers count bytes and never cut a value that is already too long, so an oversized field
 * shifts every field after it.
 */
package com.dorvotor.allqr.payInfoHandle;

import java.text.SimpleDateFormat;
import java.util.Random;

public class InfoCreat {

    private String doc_len              ;          //	전문길이
    private String doc_txt;                        //	전문문자
    private String mng_num;                        //	관리번호
    private String doc_div;                        //	전문구분
    private String tran_div;                       //	거래구분
    private String model_div = "H1";     //	모델구분
    private String pay_div;                        //	결제구분
    private String cat_id;                         //	가맹점번호(CAT)
    private String wcc = "L";           //	상품권여부
    private String card_num;                       //	신용카드번호
    private String halbu;                          //	할부개월수
    private String service;                        //	업무구분1
    private String tax;                            //	업무구분2
    private String Tamount;                        //	총금액
    private String approval_num;                   //	승인번호
    private String approval_date;                  //	승인일자
    private String transact_num;                   //	거래번호
    private String business_num;                   //	사업자번호/ 현금영수증 번호
    private String jumin_num;                      //	주민번호 뒷자리
    private String pin_num;                        //	비밀번호
    private String domain;                         //	고객서명호출URL / 서명값
    private String ip_address;                     //	고객IP(문서단말기IP)
    private String hw_model;                       //	하드웨어정보
    private String sw_model;                       //	S/W정보 / 앱버전정보
    private String fallback;                       //	Fallback업무구분 : 대기(SPACE)
    private String filler;                         //	여유필드
    private String sign_gubun;                     //	서명업로드 구분
    private String sign_data;                      //	서명업로드 길이 / 서명업로드ServerURL
    /**
     * Read only by DataCreat and must be set before it: 1 replaces mng_num, and any other value
     * keeps the mng_num given to the constructor.
     */
    public int Approval_type;
    public InfoCreat(String doc_txt, String mng_num, String doc_div, String tran_div, String cat_id, String card_num, String halbu, String tamount, String approval_num, String approval_date, String transact_num, String sign_gubun, String sign_data) {
        this.doc_txt = doc_txt;
        this.mng_num = mng_num;
        this.doc_div = doc_div;
        this.tran_div = tran_div;
        this.cat_id = cat_id;
        this.card_num = card_num;
        this.halbu = halbu;
        Tamount = tamount;
        this.approval_num = approval_num;
        this.approval_date = approval_date;
        this.transact_num = transact_num;
        this.sign_gubun = sign_gubun;
        this.sign_data = sign_data;
    }

    /**
     * Rewrites the fields in place, so call it once per instance: a second call would put "37" in
     * front of card_num again. doc_txt, card_num and sign_gubun must be non-null, since equals or
     * length is called on them.
     */
    public String DataCreat() {
        // CUP and HPS switch wcc from its default and fill both model fields with a 16-character
        // placeholder; otherwise those fields stay unset and getRpad turns them into 16 spaces.
        if (doc_txt.equals("CUP") || doc_txt.equals("HPS")) {
            wcc = "G";
            hw_model = "################";
            sw_model = "################";
        }

        // card_num's leading digits choose payName; a shorter card_num is compared whole.
        String first8 = card_num.length() >= 8 ? card_num.substring(0, 8) : card_num;
        String first4 = card_num.length() >= 4 ? card_num.substring(0, 4) : card_num;
        String payName = "";
        if (first8.equals("28100102"))
            payName = "ali";
        if (first4.equals("1345") || first4.equals("1346") || first4.equals("1347") || first4.equals("1348") || first4.equals("1349") || first4.equals("1350")) {
            payName = "wechat";
        }
        if (Approval_type==1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
            long time = System.currentTimeMillis();
            String str_date = dateFormat.format(time);
            if(payName.equals("ali")) {
                // Length example: "2301" plus the 12-digit timestamp plus a 2 to 4 digit serial
                // gives 18 to 20 characters, space-padded to 20 below.
                mng_num = "2301"+str_date+Serial_number4();
                transact_num = "410";
            }else if(payName.equals("wechat")){
                mng_num = "2001"+str_date+Serial_number4();
                transact_num = "410";
            }else{
                // Other cards use the raw, still unpadded cat_id plus a 2 to 10 digit serial; for
                // example a 10-digit cat_id and "0123456789" give 20 characters, which getRpad
                // then leaves as they are.
                mng_num = cat_id + Serial_Number();
            }

        }
        mng_num = getRpad(mng_num, 20);
        // pay_div, business_num, jumin_num, pin_num, domain, ip_address, fallback and filler are
        // never assigned in this class, so each of them goes out as spaces of its width.
        pay_div = getRpad(pay_div, 10);
        cat_id = getLpad(cat_id, 10);
        card_num = "37" + card_num + "=";      // 37을 붙이고 =를 붙인다. 그리고 뒤에 공백맞춤 127
        card_num = getRpad(card_num, 127);
        halbu = getLpad(halbu, 2);             //할부개월수, 앞에 0으로 채움 (null이면 00)
        // service and tax are always twelve zeros, because they are built from 0 here whatever
        // they held before.
        service = getLpad(String.valueOf(0), 12);
        tax = getLpad(String.valueOf(0), 12);
        Tamount = getLpad(Tamount, 12);               //총금액, 앞에 0으로 채움
        approval_num = getRpad(approval_num, 8);
        approval_date = getRpad(approval_date, 6);
        transact_num = getRpad(transact_num, 12);

        business_num = getRpad(business_num, 10);
        jumin_num = getRpad(jumin_num, 13);
        pin_num = getRpad(pin_num, 16);
        // 고객서명
        domain = getRpad(domain, 30);          //	도메인
        ip_address = getRpad(ip_address, 20);
        hw_model = getRpad(hw_model, 16);      //하드웨어정보
        sw_model = getRpad(sw_model, 16);      //S/W정보 / 앱버전정보
        fallback = getRpad(fallback, 2);       //Fallback업무구분
        filler = getRpad(filler, 50);          //여유필드
        //서명업로드
        if (!sign_gubun.equals("N")) {
            // Only a sign_gubun other than N pads sign_data to 1084; for N it is appended as
            // passed, so the total length then depends on the caller.
            sign_data = getRpad(sign_data, 1084);    //	서명업로드 길이 / 서명업로드ServerURL
        }
        String alldata = doc_txt + mng_num + doc_div + tran_div + model_div + pay_div + cat_id +
                wcc + card_num + halbu + service + tax +
                Tamount + approval_num + approval_date + transact_num + business_num +
                jumin_num + pin_num + domain + ip_address + hw_model +
                sw_model + fallback + filler + sign_gubun + sign_data;

        // Counts chars, not bytes, and includes the 4 length digits themselves: a 300-character
        // body gives "0304".
        doc_len = getLpad(String.valueOf(alldata.length() + 4), 4);
        String writeData = doc_len + alldata;
        byte[] byteWriteData = writeData.getBytes();
        return writeData;
    }

    /**
     * Returns "0" plus a number from 0 to 998, for example "07" or "0998". A new Random is made on
     * each call.
     */
    public String Serial_number4() {
        Random rand = new Random();
        rand.nextInt();
        double d = rand.nextInt(999);
         return "0" + String.valueOf((long) d);
    }

    /**
     * Same form with a bound of 999999999: "0" plus 0 to 999999998, so 2 to 10 characters.
     */
    public String Serial_Number() {
        Random rand = new Random();
        rand.nextInt();
        double d = rand.nextInt(999999999);
        return "0" + String.valueOf((long) d);
    }


    /**
     * Adds '0' on the left until the default-charset byte length reaches dataLen; null or empty
     * input gives dataLen zeros, and a longer value comes back whole. Example: ("7", 2) gives
     * "07".
     */
    public String getLpad(String data, int dataLen) {
        String filler = "";
        String fillData = "";
        if (data != null && !data.equals("")) {
            for (int i = data.getBytes().length; i < dataLen; i++) {
                data = "0" + data;
            }
            return data;
        } else {
            for (int i = filler.getBytes().length; i < dataLen; i++) {
                fillData = "0" + fillData;
            }
            return fillData;
        }
    }

    /**
     * Adds spaces on the right by the same byte count; null or empty gives dataLen spaces.
     * Example: ("AB", 4) gives "AB  ".
     */
    public String getRpad(String data, int dataLen) {
        String filler = "";
        String fillData = "";
        if (data != null && !data.equals("")) {
            for (int i = data.getBytes().length; i < dataLen; i++) {
                data = data + " ";
            }
            return data;
        } else {
            for (int i = filler.getBytes().length; i < dataLen; i++) {
                fillData = fillData + " ";
            }
            return fillData;
        }
    }
}
