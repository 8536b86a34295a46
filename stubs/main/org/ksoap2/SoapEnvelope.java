package org.ksoap2;

/**
 * Small replacement for the ksoap2 library, which no registry serves: only the members the app
 * calls. The envelope holds the request (bodyOut) and, after a call, the answer (bodyIn).
 */
public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	/**
	 * Only stores the version; ksoap2's constructor also sets namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
