/*
 * Posts requests to one server URL and holds the reply of the last post. postData builds a UTF-8
 * form from the login and the request's parameters, checks the HTTP status, and records the
 * reply's charset and whether it is XML. It then stores the body. getDocument, getBytes and
 * getString read that stored body, so they must follow a post.
 */
package seltevo.billing.module.common;

import seltevo.billing.common.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Connection to one billing server: posts each Request as a form with the user's login and keeps
 * the last reply.
 */
public class TransferData {

    private URL url;
    private String user = null;
    private String pswd = null;
    private byte[] reply = null;
    private String charset = "UTF-8";
    private boolean xml = false;

    public TransferData(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public void setUser(String user, String pswd) {
        this.user = user;
        this.pswd = pswd;
    }

    public void postData(Request request) throws Exception {
        // Cleared first, so after a failed post the getters see no reply instead of the previous
        // one.
        reply = null;
        StringBuffer form = new StringBuffer();
        // The login goes first; append drops a null value, so without setUser neither field is
        // sent.
        append(form, "user", user);
        append(form, "pswd", pswd);
        for (Iterator it = request.getParams().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            append(form, (String) e.getKey(), (String) e.getValue());
        }

        // A plain connection, so the proxy properties set by DBInfo apply.
        URLConnection con = url.openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream os = con.getOutputStream();
        try { os.write(form.toString().getBytes("UTF-8")); }
        finally { os.close(); }

        if (con instanceof HttpURLConnection) {
            // Any code but 200 is thrown with the server's message, and no body is kept.
            int code = ((HttpURLConnection) con).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("Сервер ответил: " + code + " " + ((HttpURLConnection) con).getResponseMessage());
        }
        String type = con.getContentType();
        int pos = type == null ? -1 : type.indexOf("charset=");
        // The text after "charset=" becomes the decoding charset, e.g. "text/xml;
        // charset=windows-1251" gives "windows-1251"; with no content type or no charset it is
        // UTF-8.
        charset = pos < 0 ? "UTF-8" : type.substring(pos + 8).trim();
        xml = type != null && type.indexOf("xml") >= 0;

        InputStream is = con.getInputStream();
        try { reply = Utils.readByBlock(is); }
        finally { is.close(); }
    }

    private static void append(StringBuffer form, String name, String value) throws Exception {
        if (value == null) return;
        if (form.length() > 0) form.append('&');
        // Name and value are URL-encoded as UTF-8, matching the charset declared in the
        // Content-Type header.
        form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    public Document getDocument() throws Exception {
        if (reply == null) return null;
        Document doc = CommonUtils.parseDoc(new ByteArrayInputStream(reply));
        if (doc == null) throw new IOException("Ответ сервера не является XML документом");
        return doc;
    }

    /** The raw reply; a refusal (an XML reply with status="error") is thrown with its text. */
    public byte[] getBytes() throws Exception {
        // Only an XML reply is parsed for a status; a non-XML reply is returned as it is, and a
        // missing reply gives null.
        Document doc = xml ? getDocument() : null;
        if (doc != null && !Utils.getStatus(null, doc))
            throw new IOException(doc.getDocumentElement().getTextContent());
        return reply;
    }

    public String getString() throws Exception {
        return reply == null ? null : new String(reply, charset);
    }
}
