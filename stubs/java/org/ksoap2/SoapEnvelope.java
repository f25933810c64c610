// Stand-in for ksoap2's SoapEnvelope: the SOAP version constant (only SOAP 1.1 is spoken) and the envelope's namespace.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
