/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served here): writes the request
 * envelope and reads the answer's body, or its soap:Fault.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * .NET style: the method element takes its namespace as the default one, so its property
     * elements are in it too.
     */
    public boolean dotNet;

    private SoapObject bodyOut;
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /**
     * The first child of the response element, such as the METHODResult of a .NET service.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        // With two or more children, ksoap2 returns all of them in a Vector; this stub returns
        // only the first.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public void write(OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.setPrefix(dotNet ? "" : "n0", bodyOut.namespace);
        xml.startTag(bodyOut.namespace, bodyOut.name);
        String propertyNamespace = dotNet ? bodyOut.namespace : "";
        for (PropertyInfo property : bodyOut.properties) {
            xml.startTag(propertyNamespace, property.name);
            xml.text(String.valueOf(property.value));
            xml.endTag(propertyNamespace, property.name);
        }
        xml.endTag(bodyOut.namespace, bodyOut.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        // A soap:Header before the Body fails this require in the stub, while ksoap2 reads past a
        // header.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        bodyIn = read(parser);
        if (fault) {
            String faultstring = null;
            for (PropertyInfo property : ((SoapObject) bodyIn).properties) {
                if ("faultstring".equals(property.name)) {
                    faultstring = String.valueOf(property.value);
                }
            }
            bodyIn = new SoapFault(faultstring);
        }
    }

    /**
     * Reads the element the parser stands on: its text, or a SoapObject of its child elements.
     */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(parser.getName());
                child.setValue(read(parser));
                object.addProperty(child);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A text-only element comes back as a plain String here, where ksoap2 gives a
        // SoapPrimitive.
        return object.getPropertyCount() > 0 || text.toString().trim().isEmpty() ? object : text.toString();
    }
}
