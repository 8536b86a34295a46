/*
 * Only dotNet is added, while ksoap2's version also registers type mappings and writes nested
 * objects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Part of the small ksoap2 replacement: an envelope whose parameters are plain text. dotNet is kept
 * for the app's calls; the request is always written in the method's namespace, as .NET expects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
