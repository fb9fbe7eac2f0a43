/*
 * Builds a tree of terms in which each node holds its text and an ordered Vector of child nodes.
 * Children are removed by equals, which this class does not override.
 */
package org.ixronix.rib;

import java.util.Vector;

public class RibVocabularyTerm {

	String term = null;
	private Vector childTerms = new Vector();


    RibVocabularyTerm(String s) {
        term = s;
	}


    public void addChild(RibVocabularyTerm t) {
        childTerms.addElement(t);
    }


    /**
     * Returns the live Vector, so changes made through it alter this term's children.
     */
    public Vector getChildren() {
        return childTerms;
    }


    public String getTerm() {
        return term;
    }


    public void removeChild(RibVocabularyTerm t) {
        childTerms.removeElement(t);
    }


    public void setTerm(String s) {
        if (s != null)
            term = s;
    }

}
