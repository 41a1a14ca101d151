/*
 * Holds withdrawal details: a card number, the last withdrawal date, a minimum withdrawal amount,
 * withdrawable income and an availability flag. All values pass through the constructor or setters
 * unchanged.
 */
package com.norririx.walourseller.beans;

public class BankAccountBean {
    String bank_card_number;
    String last_withdraw_date;
    /**
     * Amounts and the date are kept as strings, so a comparison such as income against the minimum
     * needs parsing first. Comparing the strings themselves puts "100" before "20".
     */
    String minimum_withdraw_amount;
    String withdraw_income;
    /**
     * Kept as an int rather than a boolean. The empty constructor leaves it at 0 and every string
     * field at null.
     */
    int is_withdraw_available;

    public BankAccountBean(String bank_card_number, String last_withdraw_date, String minimum_withdraw_amount, String withdraw_income, int is_withdraw_available) {
        this.bank_card_number = bank_card_number;
        this.last_withdraw_date = last_withdraw_date;
        this.minimum_withdraw_amount = minimum_withdraw_amount;
        this.withdraw_income = withdraw_income;
        this.is_withdraw_available = is_withdraw_available;
    }

    public BankAccountBean() {
    }

    public String getBank_card_number() {
        return bank_card_number;
    }

    public void setBank_card_number(String bank_card_number) {
        this.bank_card_number = bank_card_number;
    }

    public String getLast_withdraw_date() {
        return last_withdraw_date;
    }

    public void setLast_withdraw_date(String last_withdraw_date) {
        this.last_withdraw_date = last_withdraw_date;
    }

    public String getMinimum_withdraw_amount() {
        return minimum_withdraw_amount;
    }

    public void setMinimum_withdraw_amount(String minimum_withdraw_amount) {
        this.minimum_withdraw_amount = minimum_withdraw_amount;
    }

    public String getWithdraw_income() {
        return withdraw_income;
    }

    public void setWithdraw_income(String withdraw_income) {
        this.withdraw_income = withdraw_income;
    }

    public int getIs_withdraw_available() {
        return is_withdraw_available;
    }

    public void setIs_withdraw_available(int is_withdraw_available) {
        this.is_withdraw_available = is_withdraw_available;
    }
}
