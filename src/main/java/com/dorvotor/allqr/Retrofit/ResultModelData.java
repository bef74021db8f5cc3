/*
 * Holds one record made of string fields plus one integer, with a public getter and setter per
 * field and no other logic. Nothing is validated or converted: setters store exactly what they
 * receive and getters return it. As a result, an unset String reads as null and an unset no reads
 * as 0. Amounts, counts, dates and codes are all kept as text, so any arithmetic, date parsing or
 * zero-trimming falls to whatever code reads them. The fields have package access, so classes in
 * the same package can read or write them without the accessors.
 */
package com.dorvotor.allqr.Retrofit;

public class ResultModelData {
    /**
     * The only primitive field; it defaults to 0 rather than null, so an unset value cannot be
     * told apart from a real zero.
     */
    int no;
    String tran_num;
    String in_date;
    String store_name;

    /**
     * These type fields are free text; no set of allowed values is enforced here.
     */
    String mng_num;
    String doc_type;
    String tran_type;
    String model_type;
    String pay_type;

    String cat_id;
    String res_cd;
    String wcc;
    String trackii;
    String halbu;
    String service;
    String tax;
    /**
     * Stored as a String, so a value such as "000015000" keeps its leading zeros until a reader
     * strips them.
     */
    String amount;
    String business_num;
    String jumin_num;

    String pin_num;
    String issuer_cd;
    String issuer_nm;
    String maeip_cd;
    String maeip_nm;
    String store_num;
    String approval_date;
    String approval_num;

    String ddc;
    String notice1;
    String notice2;
    String notice3;
    String notice4;
    /**
     * Kept separately from amount; nothing in this class relates the two values.
     */
    String amount_real;
    String card_type;
    String serial_num;

    /**
     * These four totals sit on the same object as the per-record fields, and nothing here derives
     * them from or checks them against other fields.
     */
    String approval_amount;
    String approval_count;
    String cancel_amount;
    String cancel_count;

    /**
     * Each accessor name is its field name with the first letter capitalised, so
     * getApproval_amount reads approval_amount.
     */
    public String getApproval_amount() {
        return approval_amount;
    }

    public void setApproval_amount(String approval_amount) {
        this.approval_amount = approval_amount;
    }

    public String getApproval_count() {
        return approval_count;
    }

    public void setApproval_count(String approval_count) {
        this.approval_count = approval_count;
    }

    public String getCancel_amount() {
        return cancel_amount;
    }

    public void setCancel_amount(String cancel_amount) {
        this.cancel_amount = cancel_amount;
    }

    public String getCancel_count() {
        return cancel_count;
    }

    public void setCancel_count(String cancel_count) {
        this.cancel_count = cancel_count;
    }

    /**
     * Uses int, unlike every other field, so a value outside the int range cannot be held.
     */
    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getMng_num() {
        return mng_num;
    }

    public void setMng_num(String mng_num) {
        this.mng_num = mng_num;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getTran_type() {
        return tran_type;
    }

    public void setTran_type(String tran_type) {
        this.tran_type = tran_type;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getRes_cd() {
        return res_cd;
    }

    public void setRes_cd(String res_cd) {
        this.res_cd = res_cd;
    }

    public String getWcc() {
        return wcc;
    }

    public void setWcc(String wcc) {
        this.wcc = wcc;
    }

    public String getTrackii() {
        return trackii;
    }

    public void setTrackii(String trackii) {
        this.trackii = trackii;
    }

    public String getHalbu() {
        return halbu;
    }

    public void setHalbu(String halbu) {
        this.halbu = halbu;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBusiness_num() {
        return business_num;
    }

    public void setBusiness_num(String business_num) {
        this.business_num = business_num;
    }

    public String getJumin_num() {
        return jumin_num;
    }

    public void setJumin_num(String jumin_num) {
        this.jumin_num = jumin_num;
    }

    public String getPin_num() {
        return pin_num;
    }

    public void setPin_num(String pin_num) {
        this.pin_num = pin_num;
    }

    public String getIssuer_cd() {
        return issuer_cd;
    }

    public void setIssuer_cd(String issuer_cd) {
        this.issuer_cd = issuer_cd;
    }

    public String getIssuer_nm() {
        return issuer_nm;
    }

    public void setIssuer_nm(String issuer_nm) {
        this.issuer_nm = issuer_nm;
    }

    public String getMaeip_cd() {
        return maeip_cd;
    }

    public void setMaeip_cd(String maeip_cd) {
        this.maeip_cd = maeip_cd;
    }

    public String getMaeip_nm() {
        return maeip_nm;
    }

    public void setMaeip_nm(String maeip_nm) {
        this.maeip_nm = maeip_nm;
    }

    public String getStore_num() {
        return store_num;
    }

    public void setStore_num(String store_num) {
        this.store_num = store_num;
    }

    /**
     * Returned exactly as stored; no date format is enforced on set or get.
     */
    public String getApproval_date() {
        return approval_date;
    }

    public void setApproval_date(String approval_date) {
        this.approval_date = approval_date;
    }

    public String getApproval_num() {
        return approval_num;
    }

    public void setApproval_num(String approval_num) {
        this.approval_num = approval_num;
    }

    public String getTran_num() {
        return tran_num;
    }

    public void setTran_num(String tran_num) {
        this.tran_num = tran_num;
    }

    public String getDdc() {
        return ddc;
    }

    public void setDdc(String ddc) {
        this.ddc = ddc;
    }

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }

    public String getNotice3() {
        return notice3;
    }

    public void setNotice3(String notice3) {
        this.notice3 = notice3;
    }

    public String getNotice4() {
        return notice4;
    }

    public void setNotice4(String notice4) {
        this.notice4 = notice4;
    }

    public String getAmount_real() {
        return amount_real;
    }

    public void setAmount_real(String amount_real) {
        this.amount_real = amount_real;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    /**
     * Independent of approval_date; setting one never changes the other.
     */
    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}
