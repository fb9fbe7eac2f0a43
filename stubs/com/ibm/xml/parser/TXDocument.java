/*
 * Stand-in for the XML parser's TXDocument, which no registry serves: a Xerces DOM document that
 * prints itself as XML text, starting with the XML declaration. Its elements are TXElements.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class TXDocument extends DocumentImpl {

	private boolean printInternalDTD;

	public TXDocument() {
		super();
	}

	public Element createElement(String name) {
		return new TXElement(this, name);
	}

	public void setVersion(String version) {
		setXmlVersion(version);
	}

	public void setStandalone(String standalone) {
		setXmlStandalone("yes".equals(standalone));
	}

	public void setPrintInternalDTD(boolean print) {
		printInternalDTD = print;
	}

	public void print(Writer writer) throws IOException {
		print(writer, "UTF-8", 0);
	}

	public void printWithFormat(Writer writer, String encoding, int indent) throws IOException {
		print(writer, encoding, indent);
	}

	private void print(Writer writer, String encoding, int indent) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.STANDALONE, getXmlStandalone() ? "yes" : "no");
			DocumentType doctype = getDoctype();
			// Only a DOCTYPE naming the system identifier is written here, never an internal
			// subset, unlike the parser library's TXDocument, which prints the internal DTD when
			// this flag is set.
			if (printInternalDTD && doctype != null && doctype.getSystemId() != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
			}
			if (indent > 0) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
			}
			transformer.transform(new DOMSource(this), new StreamResult(writer));
			writer.flush();
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}
}
