// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request and reads the result text from the reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET style: the parameters are in the method's namespace.
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /**
     * Ignores the version; ksoap2's envelope keeps it to choose its namespaces.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * Gives the result text as a String, where ksoap2 gives a SoapPrimitive or SoapObject.
     */
    public Object getResponse() {
        return response;
    }

    // <soap:Envelope><soap:Body><method xmlns="namespace"><name>value</name>...</method></soap:Body></soap:Envelope>
    public void write(XmlSerializer xml) throws IOException {
        xml.startDocument("utf-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.setPrefix(dotNet ? "" : "n0", request.namespace);
        xml.startTag(request.namespace, request.name);
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String namespace = dotNet ? request.namespace : "";
            xml.startTag(namespace, request.propertyNames.get(i));
            if (request.propertyValues.get(i) != null)
                xml.text(request.propertyValues.get(i).toString());
            xml.endTag(namespace, request.propertyNames.get(i));
        }
        xml.endTag(request.namespace, request.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    // The response is the first text inside the Body's element (<methodResponse><methodResult>text...); a Fault throws.
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName())))
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("No SOAP Body in the reply");
        parser.nextTag();
        int depth = parser.getDepth();
        boolean fault = "Fault".equals(parser.getName());
        String text = "";
        while (parser.next() != XmlPullParser.END_DOCUMENT && parser.getDepth() >= depth) {
            if (fault && parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName()))
                throw new IOException("SOAP Fault: " + parser.nextText());
            if (text.isEmpty() && parser.getEventType() == XmlPullParser.TEXT)
                text = parser.getText().trim();
        }
        if (fault)
            throw new IOException("SOAP Fault: " + text);
        response = text;
    }
}
