package org.ixronix.rib;

import java.awt.Component;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class RibUtil {
    /**
     * Pre-fill for the next symbol-input prompt. It is cleared after the first prompt, so
     * re-prompts after invalid input start blank.
     */
    private static String defaultInput = "";    
    
    // Returns true if the String s is composed of only alphabetic
    // values. Any other characters cause it to return false.
    public static boolean alphaChars(String s) {
        if (s == null) return false;
        // The ranges are 65..90 ('A'..'Z') and 97..122 ('a'..'z'). Non-ASCII letters are
        // rejected, and an empty string returns true.
        StringCharacterIterator iterator = new StringCharacterIterator(s);
        char character;
        for (character = iterator.first(); character != CharacterIterator.DONE; character = iterator.next()) {
            if ((character < 65 || character > 90) && (character < 97 || character > 122))
                return false;
        }
        return true;
    }
    
    
    // Returns true if the String s is composed of only alphabetic
    // values, digits, "-", "_", and whitespace characters. Any other 
    // characters cause it to return false.
    public static boolean alphanumericChars(String s) {
        if (s == null) return false;
        StringCharacterIterator iterator = new StringCharacterIterator(s);
        char character;
        for (character = iterator.first(); character != CharacterIterator.DONE; character = iterator.next()) {
            // Ranges are 'A'..'Z', 'a'..'z' and '0'..'9'; 95 is '_' and 45 is '-'. isWhitespace
            // also admits tabs and newlines.
            if (    (character < 65 || character > 90) 
				&&  (character < 97 || character > 122) 
				&&  (character < 48 || character > 57) 
				&&  character != 95 && character != 45 
				&&  !Character.isWhitespace(character))
                return false;
        }
        return true;
    }
    
    
    // Returns true if the String s is composed of only printable ASCII
    // characters: letters, digits, keyboard symbols and spaces. Any 
    // other characters cause it to return false.
    public static boolean alphanumericsymbolChars(String s) {
        if (s == null) return false;
        StringCharacterIterator iterator = new StringCharacterIterator(s);
        char character;
        for (character = iterator.first(); character != CharacterIterator.DONE; character = iterator.next()) {
            // 32..126 is space through '~', so control characters and all non-ASCII characters are
            // rejected.
            if (character < 32 || character > 126)
                return false;
        }
        return true;
    }
    
    
    // Trims the string and collapses each run of whitespace characters
    // to a single space character.
    public static String collapseString(String s) {
        // Null or blank input gives "". Example: "  a \t\n b  " becomes "a b".
        String cleanString = new String();
        if (s == null) return cleanString;
        if (s.trim().length() == 0) return cleanString;
        StringCharacterIterator iterator = new StringCharacterIterator(s.trim());
        // The flag is true when the previous character was not whitespace. The text is trimmed
        // first, so the initial value only matters for the first character.
        boolean fPreviousWhitespace = true;
        char character;
        for (character = iterator.first(); character != CharacterIterator.DONE; character = iterator.next()) {
            if (Character.isWhitespace(character)) {
                // Only the first character of a whitespace run emits a space, so tabs and newlines
                // also become one space.
                if (fPreviousWhitespace)
                    cleanString = new StringBuffer(cleanString).append(" ").toString();
                fPreviousWhitespace = false;
            } else {
                cleanString = new StringBuffer(cleanString).append(character).toString();
                fPreviousWhitespace = true;
            }
        }
        return cleanString;
    }
    
    
    // Returns a String consisting of alphabetic characters
    public static String getAlphabeticDialogInput(String message, int maxLength, Component parent) {
        String input;
        String title = null;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        // Re-prompts until the input is valid. Cancel or closing the dialog returns null.
        do {
            input = (String)JOptionPane.showInputDialog(parent, message, 
                                              title, messageType, null, null,"");
            if (input == null) {
                return null;
            }
            // A length equal to maxLength passes. An empty string also passes, because
            // alphaChars("") is true.
            if (input.length() > maxLength) {
                JOptionPane.showMessageDialog(parent, "Input must be less than " + String.valueOf(maxLength) + " characters.");
            } else if (!alphaChars(input)) {
                JOptionPane.showMessageDialog(parent, "Input must contain only alphabetic characters.");
            } else {
                return input;
            }
        } while (true);
    }
    
    
    // Returns a String consisting of alphabetic characters, digits,
    // "-", "_" or whitespace
    public static String getAlphanumericDialogInput(String message, int maxLength, Component parent) {
        String input;
        String title = null;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        do {
            input = (String)JOptionPane.showInputDialog(parent, message, 
                                              title, messageType, null, null,"");
            if (input == null) {
                return null;
            }
            if (input.length() > maxLength) {
                JOptionPane.showMessageDialog(parent, "Input must be less than " + String.valueOf(maxLength) + " characters.");
            } else if (!alphanumericChars(input)) {
                JOptionPane.showMessageDialog(parent, "Input must contain only alphanumeric characters.");
            } else {
                return input;
            }
        } while (true);
    }
    
    
    // Returns a String consisting of alphanumeric and symbol characters
    public static String getAlphanumericsymbolDialogInput(String message, int maxLength, Component parent) {
        String input;
        String title = null;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        do {
            input = (String)JOptionPane.showInputDialog(parent, message, 
                                              title, messageType, null, null,defaultInput);
            defaultInput = "";
            if (input == null) {
                return null;
            }
            if (input.length() > maxLength) {
                JOptionPane.showMessageDialog(parent, "Input must be less than " + String.valueOf(maxLength) + " characters.");
            } else if (input.indexOf("!") >= 0 || 
						input.indexOf("\"") >= 0 ||
						input.indexOf("<") >= 0 ||
						input.indexOf(">") >= 0) {
				JOptionPane.showMessageDialog(parent, "Input should not contain the !, \", <, or > characters.");
			} else if (!alphanumericsymbolChars(input)) {
                JOptionPane.showMessageDialog(parent, "Input should only contain alphanumeric and symbols on your keyboard.");
            } else {
                return input;
				 }
        } while (true);
    }
    
    
    /**
     * Sets the pre-fill for the first prompt only, then delegates.
     */
    public static String getAlphanumericsymbolDialogInput(String message, int maxLength, Component parent, String d) {
        defaultInput = d;
        return getAlphanumericsymbolDialogInput(message, maxLength, parent);
    }
    
    // Returns a Hashtable of intervals:description, number of seconds pairs
    public static Hashtable getInteropIntervals() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("30 minutes", String.valueOf(30 * 60));
        hashtable.put("1 hour", String.valueOf(60 * 60));
        hashtable.put("2 hours", String.valueOf(2 * 60 * 60));
        hashtable.put("3 hours", String.valueOf(3 * 60 * 60));
        hashtable.put("6 hours", String.valueOf(6 * 60 * 60));
        hashtable.put("12 hours", String.valueOf(12 * 60 * 60));
        hashtable.put("1 day", String.valueOf(24 * 60 * 60));
        hashtable.put("2 days", String.valueOf(2 * 24 * 60 * 60));
        hashtable.put("3 days", String.valueOf(3 * 24 * 60 * 60));
        hashtable.put("6 days", String.valueOf(6 * 24 * 60 * 60));
        hashtable.put("12 days", String.valueOf(12 * 24 * 60 * 60));
        hashtable.put("1 month", String.valueOf(30 * 24 * 60 * 60));
        return hashtable;
    }
    
	
    public static String getRibVersion() {
    	return "2.1";
    }
    
    // Returns a String array of intervals sorted from smallest to largest
    public static String[] getSortedInteropIntervals() {
        // A new array is built on each call.
        String array[] = { "30 minutes", "1 hour", "2 hours", "3 hours", 
                "6 hours", "12 hours",  "1 day", "2 days", "3 days", "6 days", 
                "12 days", "1 month" };
        return array;
    }
    
    
    // Sorts a Vector of Strings and returns the result
    public static Vector sortStringVector(Vector vector) {
        int vectorSize = vector.size();
        if (vectorSize == 0) {
            return vector;
        }
        Vector sortedVector = new Vector();
        sortedVector.addElement(vector.firstElement());
        for (int i = 1; i < vectorSize; i++) {
            String newElement = (String)vector.elementAt(i);
            // The sorted vector holds i elements at this point. Reaching the last one without an
            // insert means the new element is the largest, so it is appended.
            for (int j = 0; j < i; j++) {
                String existingElement = (String)sortedVector.elementAt(j);
                if (newElement.toLowerCase().compareTo(existingElement.toLowerCase()) < 1) {
                    sortedVector.insertElementAt(new String(newElement), j);
                    break;
                } else if (j == i - 1) {
                    sortedVector.addElement(new String(newElement));
                }
            }
        }
        return sortedVector;
    }
    
}
