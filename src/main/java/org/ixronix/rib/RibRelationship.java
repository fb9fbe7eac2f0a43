/*
 * Holds one relationship's attributes as strings, with cardinality, display and status starting at
 * "mult", "show" and "opt" and the other fields starting at null. Setters ignore null, so an unset
 * field keeps its default. toString prints the name, then one indented line per attribute.
 */
package org.ixronix.rib;

public class RibRelationship implements Cloneable {
    private String alt = null;
    private String cardinality = "mult";
    private String dest = null;
    private String display = "show";
    private String name = null;
    private String status = "opt";
    private String desc = null;

    /**
     * super.clone copies every field, so the copy shares the same String objects. Setters replace
     * a field rather than change its String, so setting a field on one copy leaves the other
     * unchanged.
     */
    public Object clone() {
        Object object = null;
	try {
	    object = super.clone();
	} catch(CloneNotSupportedException e) { }
        return object;
    }
    public String getAlt() { return alt; }
    public String getCardinality() { return cardinality; }
    public String getDesc() { return desc; }
    public String getDest() { return dest; }
    public String getDisplay() { return display; }
	public String getName() { return name; }
    public String getStatus() { return status; }
    /**
     * Each setter ignores null. A field can therefore be replaced but never reset to null or back
     * to its default.
     */
    public void setAlt(String s) { if (s != null) alt = new String(s); }
    public void setCardinality(String s) { 
        if (s != null) cardinality = new String(s); 
    }
    public void setDesc(String s) { 
        if (s != null) desc = new String(s); 
    }
    public void setDest(String s) { 
        if (s != null) dest = new String(s); 
    }
    public void setDisplay(String s) { 
        if (s != null) display = new String(s); 
    }
    public void setName(String s) { 
        if (s != null) name = new String(s); 
    }
    public void setStatus(String s) {
        if (s != null) status = new String(s); 
    }
    /**
     * desc is left out of this text. A null field shows as the word null.
     */
    public String toString() {
        return new StringBuffer("\t")
        .append(name).append("\n")
        .append("\t\talt = ").append(alt).append("\n")
        .append("\t\tcardinality = ").append(cardinality).append("\n")
        .append("\t\tdest = ").append(dest).append("\n")
        .append("\t\tdisplay = ").append(display).append("\n")
        .append("\t\tstatus = ").append(status).append("\n")
        .toString();
    }

}
