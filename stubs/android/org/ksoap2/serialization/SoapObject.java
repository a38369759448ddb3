/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served here): an element of a SOAP body with
 * its child elements as properties, in document order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /**
     * A child element: its text, or a SoapObject where it has child elements of its own.
     */
    public Object getProperty(int index) {
        return properties.get(index).value;
    }
}
