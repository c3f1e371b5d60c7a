/*
 * Stand-in for Spindle: reads web.xml with JDOM, never fetching its DTD.
 */
package com.iw.plugins.spindle.xmlinspector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class WebXMLInspector {

	public static Document loadWebXML(InputStream in) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			return builder.build(in);
		} finally {
			in.close();
		}
	}

	/**
	 * The names of all servlets declared in the document.
	 */
	public static Set getServletNames(Document document) {
		Set names = new LinkedHashSet();
		Element root = document.getRootElement();
		for (Iterator it = root.getChildren("servlet", root.getNamespace()).iterator(); it.hasNext();)
			names.add(((Element) it.next()).getChildTextTrim("servlet-name", root.getNamespace()));
		return names;
	}

	/**
	 * The servlet-class of the named servlet, or null when no servlet has that name.
	 */
	public static String getServletType(Document document, String servletName) {
		Element root = document.getRootElement();
		for (Iterator it = root.getChildren("servlet", root.getNamespace()).iterator(); it.hasNext();) {
			Element servlet = (Element) it.next();
			if (servletName.equals(servlet.getChildTextTrim("servlet-name", root.getNamespace())))
				return servlet.getChildTextTrim("servlet-class", root.getNamespace());
		}
		return null;
	}

	private WebXMLInspector() {
	}
}
