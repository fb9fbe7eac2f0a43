/*
 * Holds one attribute's settings as strings plus an optional vocabulary term; setters ignore null,
 * so defaults and earlier values survive a null argument.
 */
package org.ixronix.rib;

public class RibAttribute implements Cloneable {

	private String alt;
	/**
	 * Defaults mult, show, text and opt hold until a non-null setter call replaces them; alt, desc
	 * and name start null.
	 */
	private String cardinality = "mult";
	private String desc;
	private String display = "show";
	private String dtype = "text";
	private String name;
	private String status = "opt";
	private RibVocabularyTerm vocabulary;

	/**
	 * Shallow copy via Object.clone, so the copy shares the vocabulary term with the original; if
	 * cloning fails the exception is printed and null is returned.
	 */
	public Object clone() {
		Object tmp=null;
		try {
			tmp = super.clone();
		} catch( CloneNotSupportedException e ) {
            System.out.println( e.toString() );
		}
		return tmp;
	}

	public String getAlt() {
		return alt;
	}

	public String getCardinality() {
		return cardinality;
	}

	public String getDesc() {
		return desc;
	}

	public String getDisplay() {
		return display;
	}

	public String getDtype() {
		return dtype;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public RibVocabularyTerm getVocabulary() {
		return vocabulary;
	}

	public boolean hasVocabulary() {
		if (vocabulary != null)
			return true;
		else
			return false;
	}

	public void setAlt( String a ) {
		if( a != null )
			alt = new String( a );
	}

	public void setCardinality( String c ) {
		if( c != null )
			cardinality = new String( c );
	}

	public void setDesc( String d ) {
		if( d != null )
			desc = new String( d );
	}

	public void setDisplay( String d ) {
		if( d != null )
			display = new String( d );
	}

	public void setDtype( String d ) {
		if( d != null )
			dtype = new String( d );
	}

	public void setName( String n ) {
		if( n != null )
			name = new String( n );
	}

	public void setStatus( String s ) {
		if( s != null )
			status = new String( s );
	}

	/**
	 * Once a term is set it cannot be cleared, so hasVocabulary stays true from then on.
	 */
	public void setVocabulary( RibVocabularyTerm rv ) {
		if( rv != null )
			vocabulary = rv;
	}

    /**
     * Lists the name and five fields, one per line; desc and vocabulary are left out and null
     * fields print as null.
     */
    public String toString() {
        return new StringBuffer().append("\t").append(name).append("\n")
                .append("\t\talt = ").append(alt).append("\n")
                .append("\t\tcardinality = ").append(cardinality).append("\n")
                .append("\t\tdisplay = ").append(display).append("\n")
                .append("\t\tdtype = ").append(dtype).append("\n")
                .append("\t\tstatus = ").append(status).append("\n")
                .toString();
    }
}
