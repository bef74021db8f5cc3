/*
 * Builds the fixed-width request text for a gift voucher transaction. The constructor stores the
 * values and forms track2 from the card number. DataCreat then pads each field to the width noted
 * beside it, zero-filling cat_id and amount on the left and space-filling the rest on the right.
 * It joins them in a fixed order and puts a 4-digit byte count in front.
 */
package com.dorvotor.allqr.payInfoHandle;

public class InfoCreateBoucher {
    private String doc_len;                 //	전문길이 4
    private String tran_div = "";
    private String doc_txt;                 //	전문명 7
    private String serial_no;               //	고객시리얼 12
    private String message_text;            //	메시지 코드 4
    private String service_code;            //	업무코드 2
    private String cat_id;                  //	단말기번호 10
    private String van_code;                //	VAN코드  2
    private String cat_serial_no;           //	단말기일련번호  10
    private String aff_no;                  //	가맹점번호   15
    private String iss_code;                //	통신사코드  2
    private String merchant_gid;            //	협력사코드  20
    private String gift_card_kind;          //	상품권종류  2
    private String request_method_code;     //	거래요청방식  1
    private String exchange_code;           //	교환타입코드  1
    private String sale_date;               //	매출요청일자  8
    private String sale_time;               //	매출요청시간  6
    private String store_cd;                //	매장코드  10
    private String pos_no;                  //	포스번호  10
    private String ord_number;              //	주문번호  20
    private String card_img_code;           //	상품권이미지  10
    private String company_info;            //	가맹점정보  50
    private String service_detail_code;     //	대상처리택  1
    private String track2;                  //	트랙2  40
    private String amount;                  //	매출요청금액  12
    private String con_pin;                 //	연장PIN  6
    private String rcvFlag;                 //	RCV FLAG  1
    private String approval_num;            //	승인번호  8
    private String approval_date;           //	승인일자  8


    public int Approval_type;

    /**
     * Stores the arguments unchanged except cardNum, which goes into track2 between a fixed prefix
     * and suffix; a 10-digit cardNum makes a 17-character track2 that DataCreat pads to 40.
     */
    public InfoCreateBoucher(String doc_txt, String serial_no, String message_text, String service_code, String cat_id, String van_code, String cat_serial_no, String aff_no, String iss_code, String merchant_gid, String gift_card_kind, String request_method_code, String exchange_code, String sale_date, String sale_time, String store_cd, String pos_no, String ord_number, String card_img_code, String company_info, String service_detail_code, String cardNum, String amount, String con_pin, String rcvFlag, String approval_num, String approval_date) {
        this.doc_txt = doc_txt;
        this.serial_no = serial_no;
        this.message_text = message_text;
        this.service_code = service_code;
        this.cat_id = cat_id;
        this.van_code = van_code;
        this.cat_serial_no = cat_serial_no;
        this.aff_no = aff_no;
        this.iss_code = iss_code;
        this.merchant_gid = merchant_gid;
        this.gift_card_kind = gift_card_kind;
        this.request_method_code = request_method_code;
        this.exchange_code = exchange_code;
        this.sale_date = sale_date;
        this.sale_time = sale_time;
        this.store_cd = store_cd;
        this.pos_no = pos_no;
        this.ord_number = ord_number;
        this.card_img_code = card_img_code;
        this.company_info = company_info;
        this.service_detail_code = service_detail_code;
        this.track2 = "37"+cardNum+"=4912";
        this.amount = amount;
        this.con_pin = con_pin;
        this.rcvFlag = rcvFlag;
        this.approval_num = approval_num;
        this.approval_date = approval_date;
    }

    /**
     * Every field is brought up to its width and never cut, so a second call adds no padding and
     * returns the same text. A null field becomes all filler, and a value longer than its width is
     * kept whole and moves every later field.
     */
    public String DataCreat() {
        doc_txt = getRpad(doc_txt,7);
        serial_no = getRpad(serial_no,12);
        message_text = getRpad(message_text,4);
        service_code = getRpad(service_code,2);
        // cat_id is one of only two fields padded with zeros on the left, so "12345" becomes
        // "0000012345".
        cat_id = getLpad(cat_id,10);
        van_code = getRpad(van_code,2);
        cat_serial_no = getRpad(cat_serial_no,10);
        aff_no = getRpad(aff_no,15);
        iss_code = getRpad(iss_code,2);
        merchant_gid = getRpad(merchant_gid,20);
        gift_card_kind = getRpad(gift_card_kind,2);
        request_method_code = getRpad(request_method_code,1);
        exchange_code = getRpad(exchange_code,1);
        sale_date = getRpad(sale_date,8);
        sale_time = getRpad(sale_time,6);
        store_cd = getRpad(store_cd,10);
        pos_no = getRpad(pos_no,10);
        ord_number = getRpad(ord_number,20);
        card_img_code = getRpad(card_img_code,10);
        company_info = getRpad(company_info,50);
        service_detail_code = getRpad(service_detail_code,1);
        // A track2 over 40 bytes is kept whole, so a card number longer than 33 characters would
        // push amount and every field after it.
        track2 = getRpad(track2,40);
        // Example: "1500" becomes "000000001500".
        amount = getLpad(amount,12);
        con_pin = getRpad(con_pin,6);
        rcvFlag = getRpad(rcvFlag,1);
        approval_num = getRpad(approval_num,8);
        approval_date = getRpad(approval_date,8);


        String alldata = doc_txt + serial_no + message_text + service_code + cat_id +
                van_code + cat_serial_no + aff_no + iss_code + merchant_gid +
                gift_card_kind + request_method_code + exchange_code + sale_date + sale_time +
                store_cd + pos_no + ord_number + card_img_code + company_info +
                service_detail_code + track2 + amount + con_pin + rcvFlag +
                approval_num + approval_date;

        // Unlike InfoCreat, this length leaves out its own 4 digits. It counts bytes, as the padding
        // does: with every field inside its slot the body is 278 bytes, giving "0278".
        doc_len = getLpad(String.valueOf(alldata.getBytes().length), 4);
        String writeData = doc_len + alldata;
        byte[] byteWriteData = writeData.getBytes();


        return writeData;
    }


    /**
     * Pads with '0' by default-charset byte length, not by characters; null or empty gives dataLen
     * zeros. Example: ("123", 10) gives "0000000123".
     */
    public String getLpad(String data,int dataLen){
        String filler="";
        String fillData="";
        if(data!= null && !data.equals("")) {
            for (int i = data.getBytes().length; i < dataLen; i++) {
                data = "0" +data;

            }
            return data;
        }else{
            for(int i=filler.getBytes().length;i<dataLen;i++) {
                fillData = "0" + fillData;
            }
            return fillData;
        }

    }

    /**
     * Pads with spaces by byte length, so multi-byte text gets fewer spaces. Under UTF-8 one
     * Hangul syllable is 3 bytes, so a one-syllable value with width 5 gets 2 spaces, and Korean
     * company_info text fills its 50 bytes, not 50 characters. Null or empty gives dataLen spaces.
     */
    public String getRpad(String data,int dataLen){
        String filler="";
        String fillData="";
        if(data!= null && !data.equals("")) {
            for (int i = data.getBytes().length; i < dataLen; i++) {
                data += " ";

            }
            return data;
        }else{
            for(int i=filler.getBytes().length;i<dataLen;i++) {
                fillData = fillData + " ";
            }
            return fillData;
        }

    }
}
