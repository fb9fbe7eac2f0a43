/*
 * Stand-in for the XML parser's Parser, which no registry serves: reads XML with Xerces into a
 * TXDocument. A document that cannot be read is reported on standard error under the parser's
 * name, and null is returned. After setEndBy1stError(false), each error is reported the same way
 * and the parser goes on: the document read so far is returned.
 */
package com.ibm.xml.parser;

import java.io.InputStream;
import java.io.Reader;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class Parser {

	private final String name;
	private boolean expandEntityReferences;
	private boolean endBy1stError = true;

	public Parser(String name) {
		this.name = name;
	}

	public void setExpandEntityReferences(boolean expand) {
		expandEntityReferences = expand;
	}

	public void setEndBy1stError(boolean end) {
		endBy1stError = end;
	}

	public TXDocument readStream(InputStream stream) {
		return read(new InputSource(stream));
	}

	public TXDocument readStream(Reader reader) {
		return read(new InputSource(reader));
	}

	private TXDocument read(InputSource source) {
		try {
			DOMParser parser = new DOMParser();
			parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", !expandEntityReferences);
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", !endBy1stError);
			parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", TXDocument.class.getName());
			if (!endBy1stError) {
				parser.setErrorHandler(new ErrorHandler() {
					public void warning(SAXParseException e) {
						System.err.println(name + ": " + e);
					}

					public void error(SAXParseException e) {
						System.err.println(name + ": " + e);
					}

					public void fatalError(SAXParseException e) {
						System.err.println(name + ": " + e);
					}
				});
			}
			parser.parse(source);
			return (TXDocument) parser.getDocument();
		} catch (Exception e) {
			System.err.println(name + ": " + e);
			return null;
		}
	}
}
