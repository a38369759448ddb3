/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served here): the SOAP 1.1 version constant
 * and envelope namespace; SOAP 1.1 is the only version it speaks.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapEnvelope(int version) {
    }
}
