/*
 * Static XML and parsing helpers. Documents are created or parsed with a namespace-aware
 * DocumentBuilderFactory; parsing also turns off validation, external entities and DTD loading.
 * Queries run through XPathAPI relative to the document element. Output goes to a StringWriter,
 * either through an XSLT stylesheet or through XMLSerializer. Most helpers catch failures and
 * return null or a caller-given default, so callers check the result instead of catching;
 * xmlToHtml alone declares and propagates exceptions.
 */
package seltevo.billing.common;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CommonUtils {

	/**
	 * Returns the first node matching path, evaluated from the document element. Returns null when
	 * nothing matches, when the first match isn't an Element, or on any exception, including a
	 * null document or a bad expression.
	 */
	public static Element findElement(final Document doc, final String path) {
		try {
			Node root = doc.getDocumentElement();
			NodeList nl = XPathAPI.selectNodeList(root, path);

			return (nl.getLength() > 0) ? (Element)nl.item(0) : null;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Ищет в parentDoc документе все узлы удовлетворяющие пути xPath
	 *
	 * @param parentDoc - родительский документ
	 * @param xPath - XPath путь
	 * @return NodeList
	 * 
	 */
	public static NodeList getElementsByPath(final Document parentDoc, final String xPath) {
		// Stays null if the query fails, so callers must handle null as well as an empty list.
		NodeList nodes = null;

		try {
			Node doc_node = parentDoc.getDocumentElement();
			nodes = XPathAPI.selectNodeList(doc_node, xPath);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return nodes;
	}

	/**
	 * Returns def when s is null, malformed or out of range. For example, parseIntString("12a", 5)
	 * gives 5, parseIntString("2147483648", 5) gives 5 and parseIntString("42", 5) gives 42.
	 */
	public static int parseIntString(final String s, final int def) {
		int ret = def;
		try { ret = Integer.parseInt(s); } catch(Exception ex) {}
		return ret;
	}

	/**
	 * Same fallback rule as parseIntString, for long and then float.
	 */
	public static long parseLongString(final String s, final long def) {
		long ret = def;
		try { ret = Long.parseLong(s); } catch(Exception ex) {}
		return ret;
	}

	public static float parseFloatString(final String s, final float def) {
		float ret = def;
		try { ret = Float.parseFloat(s); } catch(Exception ex) {}
		return ret;
	}

	public static void xmlToHtml(final Document doc,
	                             final String xsl_url,
	                             final StringWriter sw,
	                             final String enc)
			throws Exception {

		// xsl_url is taken as a system id, so it must be a URL or path the XSLT processor can
		// resolve.
		StreamSource xslDomSource = new StreamSource(xsl_url);

		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer(xslDomSource);

		transformer.setOutputProperty(OutputKeys.ENCODING, enc);
		// Processor-specific output property asking for a two-space indent.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

		transformer.transform(
				new DOMSource(doc),
				new StreamResult(sw)
		);
	}

	/**
	 * Производит преобразование Document в StringWriter
	 *
	 * @param doc - документ
	 * @param sw - куда помещать
	 * @param enc - кодировка
	 *
	 */
	public static void serializeXML(final Document doc,
	                                final StringWriter sw,
	                                final String enc) {

		OutputFormat format;
		XMLSerializer serializer;

		try {
			// Indenting on, with the given encoding and the text/xml media type.
			format = new OutputFormat(doc);
			format.setMediaType("text/xml");
			format.setEncoding(enc);
			format.setIndenting(true);

			serializer = new XMLSerializer(sw, format);

			serializer.asDOMSerializer();
			// Only the document element is serialized; any failure is printed, not thrown.
			serializer.serialize(doc.getDocumentElement());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Writes four uppercase hex digits per char, high nibble first, so each UTF-16 unit maps to
	 * exactly four characters. For example, "A" (0x41) becomes "0041", and an empty string gives
	 * an empty result.
	 */
	public static String toHexString(String s) {
		final char[] HEX =
			{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		final StringBuffer buf = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			final int ch = (int)s.charAt(i);
			buf.append(HEX[(ch & 0xf000) >> 12]);
			buf.append(HEX[(ch & 0x0f00) >> 8]);
			buf.append(HEX[(ch & 0x00f0) >> 4]);
			buf.append(HEX[ch & 0x000f]);
		}
        return buf.toString();
	}

	/**
	 * Производит преобразование Document в StringWriter
	 *
	 * @param doc - документ
	 * @param enc - кодировка
	 * @return StringWriter
	 *
	 */
	public static StringWriter serializeXML(final Document doc, final String enc) {
		// Returns a fresh writer filled by the three-argument serializeXML.
		StringWriter sw = new StringWriter();
		serializeXML(doc, sw, enc);
		
		return sw;
	}

    /**
     * Returns null for null input or for any parse or configuration error; no exception reaches
     * the caller.
     */
    public static Document parseDoc(String str_doc)
    {
        Document doc = null;
        if(str_doc!=null)
        {   try
            {   DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
                dFactory.setNamespaceAware(true);
                dFactory.setValidating(false);
                disableExternalEntities(dFactory);

                DocumentBuilder docBuilder = dFactory.newDocumentBuilder();
                doc = docBuilder.parse(new InputSource(new StringReader(str_doc)));
            }
            catch (Exception exc) { }
        }
        return doc;
    }

	/**
	 * Same parser settings and null-on-failure rule as the String version, reading from the stream
	 * instead.
	 */
	public static Document parseDoc(InputStream is)
	{
		Document doc = null;
		if(is!=null)
		{   try
		{   DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			dFactory.setNamespaceAware(true);
			dFactory.setValidating(false);
			disableExternalEntities(dFactory);

			DocumentBuilder docBuilder = dFactory.newDocumentBuilder();
			doc = docBuilder.parse(new InputSource(is));
		}
		catch (Exception exc) { }

		}
		return doc;
	}

	// Keeps the parser from loading external entities and DTDs; unsupported features are skipped
	private static void disableExternalEntities(DocumentBuilderFactory dFactory)
	{
		// Each feature is set on its own, so a parser that rejects one still gets the others.
		trySetFeature(dFactory, "http://xml.org/sax/features/external-general-entities", false);
		trySetFeature(dFactory, "http://xml.org/sax/features/external-parameter-entities", false);
		trySetFeature(dFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	private static void trySetFeature(DocumentBuilderFactory dFactory, String name, boolean value)
	{
		try { dFactory.setFeature(name, value); } catch (Exception exc) { }
	}

    /**
     * Returns an empty, namespace-aware document with no root element, or null if no builder can
     * be created. Callers add the root themselves, as ShellFrame does with "data".
     */
    public static Document newDoc()
    {
        Document doc = null;

        try
        {   DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            dFactory.setNamespaceAware(true);

            DocumentBuilder docBuilder = dFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
        }
        catch (Exception exc)
        {   exc.printStackTrace();
        }
        
        return doc;
    }

    /**
     * Instantiates className through its accessible no-argument constructor. Returns null if the
     * class can't be found or instantiated; setLookAndFeel relies on that null.
     */
    public static Object classByName(String className )
    {
        Object instance = null;
        
        try
        {   instance = Class.forName(className).newInstance();
        }
        catch(Exception ex)
        {
        }

        return instance;
    }
}
