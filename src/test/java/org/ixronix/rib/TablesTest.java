/*
 * Checks how the object browser and the interoperation shell format their columns. Each test gives
 * RibComm an anonymous subclass whose list method returns fixed XML, parsed into elements by
 * nodes. It then builds the Swing view inside edt and reads its columns with ObjectsTest.column.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xml.parser.Parser;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;

/** The date, status and interval columns of the object and interoperation lists. */
class TablesTest extends AppletTestBase {

	static NodeList nodes(String xml, String tag) {
		return new Parser("test").readStream(new StringReader(xml)).getDocumentElement().getElementsByTagName(tag);
	}

	@Test
	void objectListFormatsDatesAndStatuses() throws Exception {
		RibComm comm = new RibComm(base, "demo", "secret1", ri) {
			public NodeList listObjects(String objectClass) {
				return nodes("<objects><object name=\"a\" handle=\"1\" last_modified=\"20260102030405\" approved=\"1\" url=\"u1\" file=\"f.txt\"/>"
						+ "<object name=\"b\" handle=\"2\" last_modified=\"2026\" approved=\"0\" url=\"u2\"/>"
						+ "<object name=\"c\" handle=\"3\" last_modified=\"20261231235959\" approved=\"x\" url=\"u3\"/></objects>", "object");
			}
		};
		RibObjectBrowser b = edt(() -> new RibObjectBrowser(ri, comm, "Asset"));
		// Stamps are read as year, month, day, hour, minute, second and shown without seconds:
		// 20260102030405 becomes "2026/01/02 at 03:04". The four-character "2026" gives "????".
		assertEquals(Arrays.asList("2026/01/02 at 03:04", "????", "2026/12/31 at 23:59"), ObjectsTest.column(b.table, 1));
		// approved "1" gives approved and "0" gives not approved; any other value gives "????".
		assertEquals(Arrays.asList("approved", "not approved", "????"), ObjectsTest.column(b.table, 2));
		// Objects with no file attribute show "????".
		assertEquals(Arrays.asList("f.txt", "????", "????"), ObjectsTest.column(b.table, 3));
	}

	@Test
	void interoperationListFormatsIntervalsAndLastAttempts() throws Exception {
		String never = "00000000000000";
		// Each row holds the name, the update interval in seconds, then the last attempt, last
		// success, checkpoint and last failure stamps.
		String[][] rows = { { "a", "5400", never, never, never, never }, { "b", "1800", "20260102030405", never, "20260102030405", never },
				{ "c", "600", "20260102030405", never, never, "20260102030405" },
				{ "d", "86400", "20260102030405", "20260102030405", never, never }, { "e", "7200", "bad", never, never, never } };
		StringBuilder xml = new StringBuilder("<interoperations>");
		for (String[] r : rows) {
			xml.append("<interoperation name=\"" + r[0] + "\" handle=\"h" + r[0] + "\" url=\"u\" update_interval=\"" + r[1]
					+ "\" last_attempt=\"" + r[2] + "\" last_success=\"" + r[3] + "\" checkpoint=\"" + r[4]
					+ "\" last_failure=\"" + r[5] + "\"/>");
		}
		RibComm comm = new RibComm(base, "demo", "secret1", ri) {
			public NodeList listInterops() {
				return nodes(xml + "</interoperations>", "interoperation");
			}
		};
		RibInteropShell shell = edt(() -> new RibInteropShell(ri, comm));
		// The "bad" stamp of row e brings up a dialog naming StringIndexOutOfBounds, which must be
		// dismissed before the table is read.
		answer("StringIndexOutOfBounds", null, "OK");
		// Intervals are shown in whole units: 5400 s gives "1 hours", 1800 gives 30 minutes, 86400
		// gives 1 day.
		assertEquals(Arrays.asList("1 hours", "30 minutes", "10 minutes", "1 day", "2 hours"), ObjectsTest.column(shell.table, 1));
		// Row a was never attempted. b has a checkpoint and shows running, c has a failure and
		// shows failed, and d has a success and shows completed.
		assertEquals(Arrays.asList("never tried", "2026/01/02 at 03:04 (running)", "2026/01/02 at 03:04 (failed)",
				"2026/01/02 at 03:04 (completed)"), ObjectsTest.column(shell.table, 2).subList(0, 4));
		assertTrue(ObjectsTest.column(shell.table, 2).get(4).startsWith("???"));
		// Row 4 is e, and column 3 holds its handle, "h" followed by the name.
		assertEquals("he", edt(() -> shell.sorter.getValueAt(4, 3)));
	}
}
