/*
 * Holds a display name, a company name and a number, set through one of two constructors and
 * changed later through setters.
 */
package com.norririx.walourseller.beans;

public class ExpressBean {
    String display_name;
    String company_name;
    String number;

    public ExpressBean(String display_name, String company_name, String number) {
        this.display_name = display_name;
        this.company_name = company_name;
        this.number = number;
    }

    /**
     * Leaves display_name null. Because no no-argument constructor is declared, every instance
     * must be built with at least company_name and number.
     */
    public ExpressBean(String company_name, String number) {
        this.company_name = company_name;
        this.number = number;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
