/*
 * Stand-in for the XML parser's Child type, which no registry serves: a node that prints itself.
 * RibComm casts a TXDocument to it to print the object it posts.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

public interface Child {
	void print(Writer writer) throws IOException;
}
