/*
 * Builds XML reply documents whose root is a data element with a status attribute, ok or error
 * with its text; appends elements, record rows and f0, f1… tables (blanks for missing fields)
 * under any node; and serializes a document to UTF-8 bytes. XML failures surface as
 * IllegalStateException.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the billing server: builds the XML replies, compact, with root &lt;data status="ok"&gt;.
 */
public class Reply {

    public static Document ok() {
        return doc("ok");
    }

    public static Document error(String text) {
        Document doc = doc("error");
        doc.getDocumentElement().setTextContent(text);
        return doc;
    }

    private static Document doc(String status) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element data = doc.createElement("data");
            data.setAttribute("status", status);
            doc.appendChild(data);
            return doc;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root element of a reply. */
    public static Element root(Document doc) {
        return doc.getDocumentElement();
    }

    /** Appends an element with alternating attribute names and values (null values left out). */
    public static Element add(Node parent, String name, String... attrs) {
        Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        Element el = doc.createElement(name);
        for (int i = 0; i + 1 < attrs.length; i += 2)
            if (attrs[i + 1] != null) el.setAttribute(attrs[i], attrs[i + 1]);
        parent.appendChild(el);
        return el;
    }

    /** Appends one element per record with all of the record's fields as attributes. */
    public static Element rows(Node parent, String name, String rowName, Collection<Map<String, String>> records) {
        Element el = add(parent, name);
        for (Map<String, String> record : records) {
            Element row = add(el, rowName);
            for (Map.Entry<String, String> e : record.entrySet())
                if (e.getValue() != null) row.setAttribute(e.getKey(), e.getValue());
        }
        return el;
    }

    /** A table for BGTable.updateData: &lt;name&gt;&lt;data&gt;&lt;row f0=… f1=…/&gt;…&lt;/data&gt;&lt;/name&gt;. */
    public static Element table(Node parent, String name, Collection<Map<String, String>> records, String... fields) {
        Element data = add(add(parent, name), "data");
        for (Map<String, String> record : records) {
            Element row = add(data, "row");
            for (int i = 0; i < fields.length; i++) {
                String value = record.get(fields[i]);
                row.setAttribute("f" + i, value == null ? "" : value);
            }
        }
        return data;
    }

    public static byte[] bytes(Document doc) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
