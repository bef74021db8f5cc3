/*
 * Data holder for one payment entry, with twelve private String fields and an int item_id, each
 * exposed through a plain getter and setter. Nothing is parsed or validated, so amount and
 * approval_date stay as text.
 */
package com.dorvotor.allqr.Model;

public class paymentItem {
    /**
     * All of these are null until set; unlike payment, the fields are private and reachable only
     * through the accessors.
     */
    private String serial_num,doc_type,pay_type, doc_txt, mng_nm, transact_num, issuer_nm, issuer_cd, card_num, amount, approval_num, approval_date;
    /**
     * item_id reads 0 until setItem_id runs, so 0 cannot tell an unset item from one given id 0.
     */
    private int item_id;


    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    /**
     * Setters store the argument unchanged; passing null clears the field.
     */
    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setDoc_txt(String doc_txt) {
        this.doc_txt = doc_txt;
    }

    public void setMng_nm(String mng_nm) {
        this.mng_nm = mng_nm;
    }

    public void setTransact_num(String transact_num) {
        this.transact_num = transact_num;
    }

    public void setIssuer_nm(String issuer_nm) {
        this.issuer_nm = issuer_nm;
    }

    public void setIssuer_cd(String issuer_cd) {
        this.issuer_cd = issuer_cd;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApproval_num(String approval_num) {
        this.approval_num = approval_num;
    }

    public void setApproval_date(String approval_date) {
        this.approval_date = approval_date;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getDoc_txt() {
        return doc_txt;
    }

    public String getMng_nm() {
        return mng_nm;
    }

    public String getTransact_num() {
        return transact_num;
    }

    public String getIssuer_nm() {
        return issuer_nm;
    }

    public String getIssuer_cd() {
        return issuer_cd;
    }

    public String getCard_num() {
        return card_num;
    }

    public String getAmount() {
        return amount;
    }

    public String getApproval_num() {
        return approval_num;
    }

    public String getApproval_date() {
        return approval_date;
    }

    /**
     * Returns the stored id as is; this class enforces no uniqueness among items.
     */
    public int getItem_id() {
        return item_id;
    }
}
