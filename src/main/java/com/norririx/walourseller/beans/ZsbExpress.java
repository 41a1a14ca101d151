package com.norririx.walourseller.beans;

import java.io.Serializable;

/**
 * The shipment of an order's guarantee service; orders carry it, no screen reads it.
 */
public class ZsbExpress implements Serializable {
}
