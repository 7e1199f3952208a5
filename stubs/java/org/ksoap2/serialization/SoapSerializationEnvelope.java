/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (the library is
 * not served by any registry here). It writes the request SoapObject tree as a SOAP 1.2 envelope
 * and reads the reply with Android's XmlPullParser: an element with attributes or child elements,
 * or an empty one, becomes a SoapObject; an element with only text becomes that text; a Fault
 * becomes a SoapFault whose message is the fault's reason.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** No xsi:type attribute is written either way. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV2003).append("\"><v:Header/><v:Body>");
        xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append('"');
        writeContent(xml, request);
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    /** The attributes of the open start tag, then the properties as child elements, in order. */
    private static void writeContent(StringBuilder xml, SoapObject object) {
        for (Map.Entry<String, Object> attribute : object.getAttributes().entrySet()) {
            if (attribute.getValue() != null) {
                xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue().toString())).append('"');
            }
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name);
            if (value instanceof SoapObject) {
                writeContent(xml, (SoapObject) value);
            } else {
                xml.append('>').append(value == null ? "" : escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        bodyIn = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        // Down to the body's first element.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    bodyIn = parser.getName().equals("Fault") ? readFault(parser) : readElement(parser, true);
                }
                return;
            }
        }
    }

    /** The Fault element's Reason/Text, as a SoapFault. */
    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String reason = null;
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Text") && reason == null) {
                reason = parser.nextText();
            }
        }
        return new SoapFault(reason);
    }

    /** Reads the element at the parser's start tag up to its end tag. */
    private static Object readElement(XmlPullParser parser, boolean alwaysObject) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readElement(parser, false));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        boolean onlyText = object.getPropertyCount() == 0 && object.getAttributes().isEmpty() && text.toString().trim().length() > 0;
        // A text-only element becomes a String here, where ksoap2 gives a SoapPrimitive whose
        // toString is that same text.
        return onlyText && !alwaysObject ? text.toString() : object;
    }
}
