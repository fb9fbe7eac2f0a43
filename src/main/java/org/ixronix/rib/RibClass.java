package org.ixronix.rib;

import java.util.Enumeration;
import java.util.Vector;

/**
  * Represents a class parsed from the rig config file.
  */
public class RibClass {

	private String name;  // class name
	private String ext; // name of the class this class extends
	private Vector attributes;  // list of attribute specs
	private Vector relationships; // list of relationship specs

	// use composition to implement inheritance
	private RibClass parentClass;

	/**
	  * Creates a RibClass
	  */
	public RibClass()
	{
		name = null;
		ext = null;
		attributes = new Vector();
		relationships = new Vector();
		parentClass = null;
	}

	/**
	  * Adds an attribute to this class
	  */
	public void addAttribute(RibAttribute ra)
	{
		attributes.addElement(ra);
	}

	/**
	  * Adds a relationship to this class
	  */
	public void addRelationship(RibRelationship rr)
	{
		relationships.addElement(rr);
	}

	/**
	  * Checks if this class has an attribute with the specified name
	  *
	  * @return true if this class or any of it ancestors have an attribute
	  *         with the specified name; false otherwise
	  */
	public boolean checkForAttribute(String attrName)
	{
		Enumeration e = attributes.elements();
		while (e.hasMoreElements()) {
			RibAttribute ra = (RibAttribute) e.nextElement();
			if (ra.getName().equals(attrName)) return true;
		}
		if (parentClass != null && parentClass.getAttribute(attrName) != null) return true;
		else return false;
	}

	/**
	  * Checks if this class has a relationship with the specified name
	  *
	  * @return true if this class or any of it ancestors has a relationship
	  *         with the specified name; false otherwise
	  */
	public boolean checkForRelationship(String relName)
	{
		Enumeration e = relationships.elements();
		while (e.hasMoreElements())  {
			RibRelationship rr = (RibRelationship) e.nextElement();
			if (rr.getName().equals(relName)) return true;
		}
		if (parentClass != null && parentClass.getRelationship(relName) != null) return true;
		else return false;
	}

	/**
	  * Gets a named attribute
	  *
	  * @return  specified attribute if this class or any of its ancestor 
	  *          has it;
	  *          <code>null</code> otherwise
	  */
	public RibAttribute getAttribute(String attrName)
	{
		Enumeration e = attributes.elements();
		while (e.hasMoreElements()) {
			RibAttribute ra =(RibAttribute)e.nextElement();
			if (ra.getName().equals(attrName)) return ra;
		}
		if (parentClass != null) return parentClass.getAttribute(attrName);
		else return null;
	}

	/**
	  * Gets the list of all attribute names of this class. This includes the
	  * attributes defined natively in this class and the attributes inherited
	  * from its ancestors. The names are sorted alphabetically.
	  *
	  * @return  list of all attribute names of this class
	  */
	public Vector getAttributeNames()
	{
		Vector v = getAttributes();
		Vector attrNames = new Vector(v.size());

		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			RibAttribute attr = (RibAttribute) e.nextElement();
			attrNames.addElement(attr.getName());
		}
		return RibUtil.sortStringVector(attrNames);
	}

	/**
	  * Gets the list of all attributes of this class. This includes the
	  * attributes defined natively in this class and the attributes inherited
	  * from its ancestors. The attributes are unordered.
	  *
	  * @return  list of all attributes of this class
	  */
	public Vector getAttributes()
	{
		if (parentClass == null) return attributes;

		Vector v = (Vector)attributes.clone();

		// compare with parent class's attributes to make sure there is
		// no description overriding in this class
		Vector nativeAttrNames = getNativeAttributeNames();
		Enumeration e = parentClass.getAttributes().elements();
		while (e.hasMoreElements()) {
			RibAttribute attr= (RibAttribute) e.nextElement();
			// add the parent class attribute if this attribute is not 
			// overridden natively by this class
			if (nativeAttrNames.indexOf(attr.getName()) == -1) {
				v.addElement(attr);
			}
		}
		return v;
	}

	/**
	  * Gets the name of the class that this class extends
	  *
	  * @return  name of the class that this class extends
	  */
	public String getExtends()
	{
		return ext;
	}

	/**
	  * Gets the name of this class
	  *
	  * @return  name of this class
	  */
	public String getName()
	{
		return name;
	}

	/**
	  * Gets a list of names of attributes defined in this class (ie. not
	  * its ancestors). This method is used to resolve overriding attribute
	  * definition.
	  *
	  * @return  list of names of attributes defined in this class
	  */
	public Vector getNativeAttributeNames()
	{
		Vector attrNames = new Vector(attributes.size());

		Enumeration e = attributes.elements();
		while (e.hasMoreElements()) {
			RibAttribute attr = (RibAttribute) e.nextElement();
			attrNames.addElement(attr.getName());
		}
		return RibUtil.sortStringVector(attrNames);
	}

	/**
	  * Gets a list of attributes defined in this class (ie. not
	  * its ancestors).
	  *
	  * @return  list of attributes defined in this class
	  */
	public Vector getNativeAttributes()
	{
		return attributes;
	}

	/**
	  * Gets the list of attributes defined in this class (ie. not
	  * its ancestors).
	  * 
	  * @param  addInherited  if true, a new list of the native attributes
	  *                       sorted by name is returned; otherwise the
	  *                       unordered native list itself.
	  *
	  * @return  list of attributes defined in this class
	  */
	public Vector getNativeAttributes(boolean addInherited)
	{
		if (!addInherited) return attributes;

		Vector nativeAttrs = new Vector(attributes.size());
		Enumeration e = getNativeAttributeNames().elements();
		while (e.hasMoreElements()) {
			String attrName = (String) e.nextElement();
			nativeAttrs.addElement(getAttribute(attrName));
		}
		return nativeAttrs;
	}

	/**
	  * Gets the list of names of relationships defined in this class. This
	  * list does not include inherited relationships.
	  * 
	  * @return  list of names of relationships defined in this class
	  */
	public Vector getNativeRelationshipNames()
	{
		Vector relNames = new Vector(relationships.size());

		Enumeration e = relationships.elements();
		while (e.hasMoreElements()) {
			RibRelationship rel =(RibRelationship) e.nextElement();
			relNames.addElement(rel.getName());
		}
		return RibUtil.sortStringVector(relNames);
	}

	/**
	  * Gets the list of relationships defined in this class. This list does
	  * not include inherited relationships.
	  * 
	  * @return  list of relationships defined in this class
	  */
	public Vector getNativeRelationships()
	{
		return relationships;
	}

	/**
	  * Gets the list of relationships defined in this class. This list does
	  * not include inherited relationships.
	  * 
	  * @param  addInherited  if true, a new list of the native relationships
	  *         sorted by name is returned; otherwise the unordered native
	  *         list itself.
	  * 
	  * @return  list of relationships defined in this class
	  */
	public Vector getNativeRelationships(boolean addInherited)
	{
		if (!addInherited) return relationships;

		Vector rels= new Vector(relationships.size());
		Enumeration e = getNativeRelationshipNames().elements();
		while (e.hasMoreElements()) {
			String relName = (String) e.nextElement();
			rels.addElement(getRelationship(relName));
		}
		return rels;
	}

	/**
	  * Gets the parent class of this class
	  *
	  * @return   the parent class of this class
	  */
	public RibClass getParentClass()
	{
		return parentClass;
	}

	/**
	  * Gets a named relationship from this class
	  *
	  * @return the specified relationship
	  */
	public RibRelationship getRelationship(String relName)
	{
		Enumeration e = relationships.elements();
		while (e.hasMoreElements()) {
			RibRelationship rel = (RibRelationship) e.nextElement();
			if (rel.getName().equals(relName)) return rel;
		}
		if (parentClass != null) return parentClass.getRelationship(relName);
		else return null;
	}

	/**
	  * Gets the list of names of all relationships of this class. This list
	  * includes relationships defined natively in this class and inherited 
	  * from its ancestors
	  */
	public Vector getRelationshipNames()
	{
		Vector v = getRelationships();
		Vector relNames = new Vector(v.size());

		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			RibRelationship rr = (RibRelationship) e.nextElement();
			relNames.addElement(rr.getName());
		}
		return RibUtil.sortStringVector(relNames);
	}

	/**
	  * Gets all the relationships publicly accessible from this class
	  *
	  * @return  list of relationships
	  */
	public Vector getRelationships()
	{
		if (parentClass == null) return relationships;

		Vector v = (Vector) relationships.clone();

		// compare with parent class's relationships to make sure we don't add 
		// any relationship here that is natively overridden.
		Vector nativeRelNames = getNativeRelationshipNames();
		Enumeration e = parentClass.getRelationships().elements();
		while (e.hasMoreElements()) {
			RibRelationship rr = (RibRelationship) e.nextElement();
			// add the parent class relationship if it's not overriden by 
			// this class
			if (nativeRelNames.indexOf(rr.getName()) == -1) {
				v.addElement(rr);
			}
		}
		return v;
	}

	/**
	  * Removes an attribute from this class
	  */
	public void removeAttribute(RibAttribute ra)
	{
		attributes.removeElement(ra);
	}

	/**
	  * Removes a relationship from this this class
	  */
	public void removeRelationship(RibRelationship rr)
	{
		relationships.removeElement(rr);
	}

	/**
	  * Sets the class which this class extends
	  *
	  * @param name  the class which this class extends. If this class was
	  *              originally declared as "class A : class B", then the
	  *              specified "name" would be B
	  */
	public void setExtends(String name)
	{
		if (name != null) ext = new String(name);
	}

	/**
	  * Sets the name of the class
	  */
	public void setName(String name)
	{
		if (name != null) this.name = new String(name);
	}

	/**
	  * Sets the parent class of this class
	  *
	  * @param  rc  the parent of this class
	  */
	public void setParentClass(RibClass rc)
	{
		parentClass = rc;
	}

	/**
	  * Converts this object into a human readable string
	  *
	  * @return  this object as a human readable string
	  */
	public String toString()
	{
		String s = new String();
		s = s + name + " extends " + ext + "\n";
		s = s + "------------------------\n";
		for(int i = 0; i < attributes.size(); i++) {
			RibAttribute ra = (RibAttribute) attributes.elementAt(i);
			s = s + ra.toString() + "\n";
		}
		for (int i = 0; i < relationships.size(); i++) {
			RibRelationship rr =(RibRelationship) relationships.elementAt(i);
			s = s + rr.toString() + "\n";
		}
		s = s + "\n";
		return s;
	}

}
