/*
 * Stand-in for the XML parser's TXElement, which no registry serves: a Xerces DOM element that can
 * be made without a document. A node from another document is adopted when it is appended, and a
 * null attribute value leaves the attribute unset.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class TXElement extends ElementImpl {

	public TXElement(String name) {
		this(new TXDocument(), name);
	}

	TXElement(CoreDocumentImpl owner, String name) {
		super(owner, name);
	}

	public void setAttribute(String name, String value) {
		if (value != null) {
			super.setAttribute(name, value);
		}
	}

	public Node insertBefore(Node newChild, Node refChild) {
		if (newChild.getOwnerDocument() != getOwnerDocument()) {
			getOwnerDocument().adoptNode(newChild);
		}
		return super.insertBefore(newChild, refChild);
	}
}
