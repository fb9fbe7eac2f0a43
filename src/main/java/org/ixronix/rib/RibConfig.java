package org.ixronix.rib;

import com.ibm.xml.parser.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  * Represents a rig config file. It is essentially a Vector of 
  * RibClass plus utility functions.
  */
public class RibConfig {

	private Vector classes;
	private String urlString;
	private Reader reader;

	private URL configUrl;
	private long configUrlLastModified;

	public String errorMsg;

	/**
	  * Creates a configuration. Parse() must be called before
	  * any of the accessor methods can be used.
	  */
	public RibConfig(Reader reader)
	{
		this.classes = new Vector();
		this.urlString = null;
		this.reader = reader;
		this.configUrl = null;
		this.configUrlLastModified = 0;

		this.errorMsg = new String();
	}

	/**
	  * Creates a configuration. Parse() must be called before
	  * any of the accessor methods can be used.
	  *
	  * @param urlString  string form of the url
	  */
	public RibConfig(String urlString)
	{
		this.classes = new Vector();
		this.urlString = null;
		this.reader = null;
		this.configUrl = null;
		this.configUrlLastModified = 0;

		this.errorMsg = new String();

		try {
			this.configUrl = new URL(urlString);
			this.urlString = new String(urlString);
		}
		catch (MalformedURLException e) {
			this.errorMsg = e.toString();
			System.out.println("malformed URL : " + urlString);
		}
	}

	/** 
	  * Adds a class to this configuration
	  */
	public void addClass(RibClass rc)
	{
		classes.addElement(rc);
	}

	/**
          * Recursively add all terms to a given vocabulary term.
	  *
	  * @param termNodeList  list of terms to add to the vocabulary
	  * @param term          the parent vocabulary term
	  */
	private void addTerms(NodeList termNodeList, RibVocabularyTerm term)
	{
		for (int i=0; i < termNodeList.getLength(); i++) {

			// doesn't expect anything other than element node
			Node enode = termNodeList.item(i);
			if (enode.getNodeType() != Node.ELEMENT_NODE) continue;

			RibVocabularyTerm newTerm = new RibVocabularyTerm(((Element)enode).getAttribute("value"));
			NodeList nl = ((Element)enode).getElementsByTagName("term");
			if (nl.getLength() > 0) {
				addTerms(enode.getChildNodes(), newTerm);
			}
			term.addChild(newTerm);
		}
	}

	/**
	  * Gets the named RibClass
	  *
	  * @return the named class
	  */
	public RibClass getClass(String className)
	{
		Enumeration e = classes.elements();
		while (e.hasMoreElements()) {
			RibClass rc = (RibClass) e.nextElement();
			if (rc.getName().equals(className)) return rc;
		}
		return null;
	}

	/**
	  * Gets the sorted names of the classes specified in this configuration
	  *
	  * @param withRigObject  flag to inject the RigObject class
	  *        as the first entry of the class list
	  *
	  * @return list of class names
	  */
	public Vector getClassNames(boolean withRigObject)
	{
		Vector v = new Vector(classes.size());
		Enumeration e = classes.elements();
		while (e.hasMoreElements()) {
			RibClass rc = (RibClass) e.nextElement();
			// RigObject is left out of the sorted list; it is only
			// inserted as the first entry when requested
			if (!rc.getName().equals("RigObject")) {
				v.addElement(rc.getName());
			}
		}
		v = RibUtil.sortStringVector(v);
		if (withRigObject) {
			v.insertElementAt("RigObject", 0);
		}
		return v;
	}

	/**
	  * Gets list of classes specified in this configuration
	  */
	public Vector getClasses()
	{
		return classes;
	}

	/**
	  * Gets list of classes specified in this configuration
	  *
	  * @param  resolveName  if true then a new list of the classes is
	  *         returned, with RigObject first and the rest sorted by name.
	  *         Otherwise the unordered class list itself is returned.
	  */
	public Vector getClasses(boolean resolveName)
	{
		if (!resolveName) return classes;

		Vector v = new Vector(classes.size());
		Enumeration e = getClassNames(true).elements();
		while (e.hasMoreElements()) {
			String className = (String) e.nextElement();
			v.addElement(getClass(className));
		}
		return v;
	}

	/**
	  * Parses the config file or inputstream. The purpose of this 
	  * method is to initialize this object with the information
	  * contained in the config file.
	  *
	  * Sets the "errorMsg" to a non "" string if the URL cannot be
	  * read, no source was given or the configuration is invalid.
	  * The string will contain a description of the error.
	  */
	public void parse()
	{
		Document document = null;

		if (urlString != null) {
			Parser parser = new Parser(urlString);
			parser.setExpandEntityReferences(true);
			try {
				URLConnection conn = configUrl.openConnection();
				conn.setUseCaches(false);
				conn.connect();
				InputStream in = conn.getInputStream();
				configUrlLastModified = conn.getLastModified();
				document = parser.readStream(in);
				in.close();
			}
			catch (IOException e) {
				System.out.println("Error. Cannot retrieve and parse " + urlString + ". Reason: " + e);
				this.errorMsg = e.toString();
				return;
			}
		}

		else if (reader != null) {
			try {
				Parser parser = new Parser("configuration");
				document = parser.readStream(reader);
			}
			catch (Exception e) {
				System.err.println(e.toString());
				this.errorMsg = e.toString();
				return;
			}
		}

		else {
			System.err.println("Invalid configuration file specification");
			this.errorMsg = "Invalid configuration file specification";
			return;
		}

		// get class nodes
		Element documentElement = document.getDocumentElement();
		NodeList classNodeList = documentElement.getElementsByTagName("class");

		// iterate through class nodes
		for (int classNodeI = 0; classNodeI < classNodeList.getLength(); classNodeI++) {

			Element classElement  = (Element) classNodeList.item (classNodeI);

			// get the attrib and relnode list for the current class
			NodeList aList = classElement.getElementsByTagName("attribute");
			NodeList rList = classElement.getElementsByTagName("relationship");

			// create a RibClass object
			RibClass rc = new RibClass();
			rc.setName(classElement.getAttribute("name"));
			rc.setExtends(classElement.getAttribute("extends"));

			// iterate through attribute nodes
			for (int attrNodeI = 0; attrNodeI < aList.getLength(); attrNodeI++) {
				Element attrElement = (Element) aList.item(attrNodeI);
				// create a RibAttribute object
				RibAttribute ra = new RibAttribute();
				ra.setName(attrElement.getAttribute("name"));
				ra.setStatus(attrElement.getAttribute("status"));
				ra.setCardinality(attrElement.getAttribute("cardinality"));
				ra.setDtype(attrElement.getAttribute("dtype"));
				ra.setAlt(attrElement.getAttribute("alt"));
				ra.setDisplay(attrElement.getAttribute("display"));
				rc.addAttribute(ra);
				// check and process the description
				NodeList nlist = attrElement.getChildNodes();
				for (int i = 0; i < nlist.getLength(); i++) {
					Node n = nlist.item(i);
					if (n.getNodeType() == Node.TEXT_NODE) {
						String value = n.getNodeValue().trim();
						if (value.length() != 0) {
							ra.setDesc(value);
							break;
						}
					}
				}
				// check and process vocabularies if they exist
				NodeList nl = attrElement.getElementsByTagName("term");
				if (nl.getLength() > 0) {
					RibVocabularyTerm vocab = new RibVocabularyTerm("root");
					addTerms(attrElement.getChildNodes(), vocab);
					ra.setVocabulary(vocab);
				}
			} // end for "attribute" nodes

			// iterate through the relationship nodes
			for (int relNodeI = 0; relNodeI < rList.getLength(); relNodeI++) {
				Element relElement  = (Element) rList .item (relNodeI);
				// create a relationship object
				RibRelationship rr = new RibRelationship();
				rr.setName(relElement.getAttribute("name"));
				rr.setStatus(relElement.getAttribute("status"));
				rr.setCardinality(relElement.getAttribute("cardinality"));
				String relName = rr.getName();
				// have to have a "." to be valid relationship
				int periodIndex = relName.indexOf(".");
				if (periodIndex > -1) {
					rr.setDest(relName.substring(periodIndex+1));
					rr.setAlt(relElement.getAttribute("alt"));
					rr.setDisplay(relElement.getAttribute("display"));
					NodeList nlist = relElement.getChildNodes();
					for (int i = 0; i < nlist.getLength(); i++) {
						Node n = nlist.item(i);
						if (n.getNodeType() == Node.TEXT_NODE) {
							String value = n.getNodeValue().trim();
							if (value.length() != 0) {
								rr.setDesc(value);
								break;
							}
						}
					}
					rc.addRelationship(rr);
				}
			} // end for "relationship" nodes

			// add the constructed RibClass to list
			classes.addElement(rc);
		} // end for "class" nodes


		// check if the config file contains RigObject
		RibClass rigObject = getClass("RigObject");
		if (rigObject == null) {
			classes = new Vector();
			errorMsg = new String("Repository configuration does not contain a RigObject class");
			return;
		}

		// check if RigObject contains the "Name" attribute
		if (rigObject.getAttribute("Name") == null) {
			classes = new Vector();
			errorMsg = new String("RigObject does not contain a \"Name\" attribute");
			return;
		}

		// set the parents for each of the classes
		Enumeration e = classes.elements();
		while (e.hasMoreElements()) {
			RibClass currentClass = (RibClass) e.nextElement();
			String parentClassName = currentClass.getExtends();
			if (parentClassName == null) continue;
			// iterate the class list to find parent
			Enumeration e2 = classes.elements();
			while (e2.hasMoreElements()) {
				RibClass parent = (RibClass) e2.nextElement();
				if (parent.getName().equals(parentClassName)) {
					currentClass.setParentClass(parent);
				}
			}
		}

		// Delete the classes which does not extend RigObject. A copy is enumerated, since
		// removing from the list itself would skip the class after each removed one.
		Enumeration e2 = ((Vector) classes.clone()).elements();
		while (e2.hasMoreElements()) {
			// obtain the oldest ancestor (ie. parent of parent of ....)
			RibClass currentClass = (RibClass) e2.nextElement();
			if (currentClass.getName().equals("RigObject")) continue;
			RibClass tempClass = currentClass.getParentClass();
			if (tempClass == null) {
				classes.removeElement(currentClass);
				continue;
			}
			else {
				while (tempClass.getParentClass() != null) {
					tempClass = tempClass.getParentClass();
				}
			}
			if (!tempClass.getName().equals("RigObject"))
				classes.removeElement(currentClass);
		}

		// check for relationships with invalid destinations
		e2 = classes.elements();
		while (e2.hasMoreElements()) {
			 RibClass rc = (RibClass) e2.nextElement();
			 Enumeration e3 = ((Vector) rc.getRelationships().clone()).elements();
			 while (e3.hasMoreElements()) {
				 RibRelationship rr = (RibRelationship) e3.nextElement();
				 if (null == getClass(rr.getDest())) {
					 rc.removeRelationship(rr);
				 }
			 }
		}
	}

	/**
	  * Removes a class from the configuration
	  */
	public void removeClass(RibClass rc)
	{
		classes.removeElement(rc);
	}
}
