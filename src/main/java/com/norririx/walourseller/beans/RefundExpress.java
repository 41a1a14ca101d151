/*
 * Pairs a shipping company name with a tracking number, plus an optional display name. OrderPojo
 * uses it both for the original shipment and for refund returns. The two-argument constructor
 * leaves displayName null, so anything reading getDisplayName must handle null.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;

public class RefundExpress implements Serializable{

	private String companyName;
	private String number;
    private String displayName;

	public RefundExpress() {
	}

	public RefundExpress(String companyName, String number) {
		super();
		this.companyName = companyName;
		this.number = number;
	}


    public RefundExpress(String companyName, String number, String displayName) {
        super();
        this.companyName = companyName;
        this.number = number;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
