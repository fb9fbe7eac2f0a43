/*
 * Holds a repository's catalog settings: name, contact, primary class and attribute, and three
 * on/off flags, each set and read without checks.
 */
package org.ixronix.rib;

public class RibCatalogInfo {

	private String contact;
	private String name;
	/**
	 * The three flags default to false and the string fields to null until their setters are
	 * called.
	 */
	private boolean objectApprovalRequired;
	private boolean joinEnabled;
	private boolean whatsNewEnabled;
	private String primaryAttribute;
	private String primaryClass;

	public String getContact() {
	    return this.contact;
	}

	public String getName() {
	    return this.name;
	}

	public String getPrimaryAttribute() {
	    return this.primaryAttribute;
	}

	public String getPrimaryClass() {
	    return this.primaryClass;
	}

	public boolean isJoinEnabled() {
	    return this.joinEnabled;
	}

	public boolean isObjectApprovalRequired() {
		return this.objectApprovalRequired;
	}

	public boolean isWhatsNewEnabled() {
		return this.whatsNewEnabled;
	}

	/**
	 * Setters store the argument as given, null included, unlike the null-skipping setters of
	 * RibAttribute.
	 */
	public void setContact( String c ) {
	    this.contact = c;
	}

	public void setJoinEnabled( boolean x) {
	    this.joinEnabled = x;
	}

	public void setName( String n ) {
	    this.name = n;
	}

	public void setObjectApprovalRequired( boolean x ) {
	    this.objectApprovalRequired = x;
	}

	public void setPrimaryAttribute( String ra ) {
	    this.primaryAttribute = ra;
	}

	public void setPrimaryClass( String rc ) {
	    this.primaryClass = rc;
	}

	public void setWhatsNewEnabled( boolean x ) {
	    this.whatsNewEnabled = x;
	}
}
