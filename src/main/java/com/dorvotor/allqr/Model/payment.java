/*
 * Plain data holder for one payment record, with one int, one boolean and a long list of String
 * fields, each reached through a matching getter and setter. The accessors only read or assign
 * their field, with no parsing, validation or derived values. Amounts, counts and dates therefore
 * stay as text, and any arithmetic or date handling falls to the caller. Unset String fields read
 * as null, no reads 0 and first_check reads false.
 */
package com.dorvotor.allqr.Model;

public class payment {
    /**
     * The only int field; it reads 0 until setNo is called.
     */
    int no;
    /**
     * Every one of these is a String, including amounts, counts and dates, so values such as
     * approval_amount must be parsed by the caller before summing; each is null until its setter
     * runs.
     */
    String mng_num, doc_type, tran_type, model_type, pay_type, cat_id, res_cd, wcc,trackii,
            halbu, service, tax, amount, business_num, jumin_num, pin_num, issuer_cd, issuer_nm, maeip_cd, maeip_nm,
            store_num, approval_date, approval_num, tran_num, ddc, notice1, notice2, notice3, notice4,
            amount_real, card_type, serial_num,in_date,approval_amount,approval_count,cancel_count,cancel_amount;

    /**
     * Explicitly initialised to false, which is also the Java default for a boolean field.
     */
    boolean first_check=false;


    /**
     * Approval and cancel totals and counts are independent fields; the class never computes one
     * from another or checks that they agree.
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
     * Boolean flag with an is-prefixed getter; within this class only setFirst_check changes it.
     */
    public boolean isFirst_check() {
        return first_check;
    }

    public void setFirst_check(boolean first_check) {
        this.first_check = first_check;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getMng_num() {
        return mng_num;
    }

    /**
     * Setters assign the reference exactly as passed, so a null argument clears the field.
     */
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

    /**
     * amount and amount_real are separate fields with no link between them here, so setting one
     * leaves the other unchanged.
     */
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
     * Kept as the raw string given to the setter; no date format is enforced.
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

    /**
     * serial_num shares its name with a paymentItem field, but nothing here copies values between
     * the two classes.
     */
    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    /**
     * in_date is likewise plain text, so ordering records by it depends on the string format the
     * caller supplies.
     */
    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }
}
