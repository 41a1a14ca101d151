package com.norririx.walourseller.beans;

/**
 * An address's location, as the address list reads it: the same as Location.
 */
public class LocationBean extends Location {
}
