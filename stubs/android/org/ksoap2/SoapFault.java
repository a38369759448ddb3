/*
 * Stand-in for ksoap2's SoapFault (ksoap2 is not served here): a soap:Fault answered by the
 * service, with its faultstring as the message.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
