/*
 * Unit tests of RibConfig parsing and of the RibUtil text helpers, with no GUI involved. parse
 * wraps the given class elements in a rib root and parses that string. The tests check that a
 * model without RigObject or its Name attribute keeps no classes and sets errorMsg. They check
 * that classes which never reach RigObject and relationships to missing classes are dropped, and
 * how subclasses inherit and override.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class RibConfigTest {

	/**
	 * The classes argument is raw XML spliced into the root; parse() must be called before the
	 * class lookups.
	 */
	static RibConfig parse(String classes) {
		RibConfig config = new RibConfig(new StringReader("<?xml version=\"1.0\"?><rib version=\"2.1\">" + classes + "</rib>"));
		config.parse();
		return config;
	}

	/**
	 * A minimal valid root class: a required Name, plus a text Description with the body
	 * "Inherited" for subclasses to override.
	 */
	static final String RIG = "<class name=\"RigObject\"><attribute name=\"Name\" status=\"req\"/>"
			+ "<attribute name=\"Description\" dtype=\"text\">Inherited</attribute></class>";

	@Test
	void refusesAModelWithoutRigObjectOrItsName() {
		// Asset extends a RigObject that is not defined, and not even Asset is kept.
		RibConfig none = parse("<class name=\"Asset\" extends=\"RigObject\"/>");
		assertEquals(0, none.getClasses().size());
		assertEquals("Repository configuration does not contain a RigObject class", none.errorMsg);
		RibConfig noName = parse("<class name=\"RigObject\"><attribute name=\"Title\"/></class>");
		assertEquals(0, noName.getClasses().size());
		assertEquals("RigObject does not contain a \"Name\" attribute", noName.errorMsg);
	}

	@Test
	void dropsClassesThatDoNotReachRigObjectAndRelationshipsToMissingClasses() {
		// b.Orphan points to a class whose parent Missing does not exist, so Orphan and Child,
		// which extends it, are dropped along with a.Gone. Only c.Asset is kept.
		RibConfig config = parse("<class name=\"RigObject\"><attribute name=\"Name\"/>"
				+ "<relationship name=\"a.Gone\"/><relationship name=\"b.Orphan\"/><relationship name=\"c.Asset\"/></class>"
				+ "<class name=\"Asset\" extends=\"RigObject\"/>"
				+ "<class name=\"Orphan\" extends=\"Missing\"/><class name=\"Child\" extends=\"Orphan\"/>");
		assertEquals(Arrays.asList("RigObject", "Asset"), Arrays.asList(config.getClassNames(true).toArray()));
		assertEquals(new Vector(Arrays.asList("c.Asset")), config.getClass("RigObject").getRelationshipNames());
		// Asset inherits c.Asset from RigObject.
		assertEquals("Asset", config.getClass("Asset").getRelationship("c.Asset").getDest());
	}

	@Test
	void subclassesInheritAndOverrideAttributesAndRelationships() {
		RibConfig config = parse(RIG + "<class name=\"Asset\" extends=\"RigObject\">"
				+ "<attribute name=\"Description\" dtype=\"string\">Own</attribute>"
				+ "<attribute name=\"Domain\"><term value=\"Science\"><term value=\"Physics\"/></term></attribute>"
				+ "<relationship name=\"maker.Asset\" status=\"req\"/></class>"
				+ "<class name=\"Dataset\" extends=\"Asset\"/>");
		RibClass dataset = config.getClass("Dataset");
		assertSame(config.getClass("Asset"), dataset.getParentClass());
		// Description is Asset's override, Domain is Asset's own and Name comes from RigObject.
		assertEquals(Arrays.asList("Description", "Domain", "Name"), Arrays.asList(dataset.getAttributeNames().toArray()));
		assertEquals("Own", dataset.getAttribute("Description").getDesc());
		assertEquals("string", dataset.getAttribute("Description").getDtype());
		// The override replaces the inherited Description rather than sitting beside it.
		assertEquals(1, dataset.getAttributes().stream().filter(a -> ((RibAttribute) a).getName().equals("Description")).count());
		assertTrue(dataset.checkForAttribute("Name") && dataset.checkForRelationship("maker.Asset"));
		assertFalse(dataset.checkForAttribute("Missing"));
		// Dataset defines nothing itself; everything it has is inherited.
		assertEquals(0, dataset.getNativeAttributes().size());
		assertEquals("req", dataset.getRelationship("maker.Asset").getStatus());
		RibVocabularyTerm science = (RibVocabularyTerm) dataset.getAttribute("Domain").getVocabulary().getChildren().get(0);
		assertEquals("Physics", ((RibVocabularyTerm) science.getChildren().get(0)).getTerm());
		// Attributes pass only downward, never to the parent.
		assertNull(config.getClass("RigObject").getAttribute("Domain"));
	}

	@Test
	void checksAndTidiesInputText() {
		assertTrue(RibUtil.alphaChars("abcXYZ"));
		assertFalse(RibUtil.alphaChars("ab1") || RibUtil.alphaChars(null));
		// A hyphen, an underscore, a space and a digit are allowed here, but a dot is not.
		assertTrue(RibUtil.alphanumericChars("a-b_c 1"));
		assertFalse(RibUtil.alphanumericChars("a.b"));
		assertTrue(RibUtil.alphanumericsymbolChars("p@ss word~"));
		// Symbols and spaces pass, but a non-ASCII letter and a tab do not.
		assertFalse(RibUtil.alphanumericsymbolChars("caf\u00e9") || RibUtil.alphanumericsymbolChars("a\tb"));
		// Trims the ends and turns each run of spaces, tabs and newlines into one space; null
		// gives "".
		assertEquals("a b", RibUtil.collapseString("  a \t\n b  "));
		assertEquals("", RibUtil.collapseString(null));
		// In this example the letters sort without regard to case, and lower-case "a" comes before
		// "A".
		assertEquals(Arrays.asList("a", "A", "b", "c"),
				Arrays.asList(RibUtil.sortStringVector(new Vector(Arrays.asList("b", "A", "c", "a"))).toArray()));
	}
}
