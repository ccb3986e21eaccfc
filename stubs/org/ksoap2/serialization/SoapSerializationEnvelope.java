// Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by any registry here): writes
// the outgoing SoapObject as the body's element and reads the body's first element back into
// bodyIn as a SoapObject, elements with children becoming nested SoapObjects and the others text.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        writer.setPrefix("n0", request.namespace);
        writer.startTag(request.namespace, request.name);
        for (int i = 0; i < request.propertyNames.size(); i++) {
            writer.startTag("", request.propertyNames.get(i));
            writer.text(String.valueOf(request.propertyValues.get(i)));
            writer.endTag("", request.propertyNames.get(i));
        }
        writer.endTag(request.namespace, request.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = read(parser);
    }

    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), read(parser));
            } else {
                text.append(parser.getText());
            }
        }
        // Leaf text comes back as a String, while the library's gives a SoapPrimitive.
        return object.propertyNames.isEmpty() ? text.toString() : object;
    }
}
