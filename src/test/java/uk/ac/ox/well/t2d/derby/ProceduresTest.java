/*
 * Tests the Java drop procedures through an in-memory Derby database. The test registers them as
 * SQL procedures, creates a table, a function and a procedure, and calls each drop twice. The
 * first round removes the objects; the second finds them gone and must only print a notice, which
 * the test captures from System.out.
 */
package uk.ac.ox.well.t2d.derby;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ProceduresTest {

	/**
	 * Returns the single integer in the first row of a COUNT(*) query.
	 */
	int count(Statement s, String sql) throws SQLException {
		ResultSet rs = s.executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void derbyCallsTheDropProcedures() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:derby:memory:procedures;create=true");
		Statement s = c.createStatement();
		// Each procedure takes a schema and an object name and is bound to the static method of
		// the same name in Procedures.
		for (String p : new String[] { "dropTable", "dropFunction", "dropProcedure" }) {
			s.execute("CREATE PROCEDURE " + p + "(S VARCHAR(128), N VARCHAR(128)) LANGUAGE JAVA PARAMETER STYLE JAVA"
					+ " MODIFIES SQL DATA EXTERNAL NAME 'uk.ac.ox.well.t2d.derby.Procedures." + p + "'");
		}
		s.execute("CREATE TABLE APP.T1 (I INT)");
		s.execute("CREATE FUNCTION APP.F1(X INT) RETURNS INT LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL"
				+ " EXTERNAL NAME 'java.lang.Math.abs'");
		s.execute("CREATE PROCEDURE APP.P1() LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'java.lang.System.gc'");

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is redirected so the notices printed in the second round can be checked;
		// the finally block restores it even when an assert fails.
		System.setOut(new PrintStream(printed, true));
		try {
			// The first round must drop all three objects without printing; the second must accept
			// that they are absent.
			for (int i = 0; i < 2; i++) {
				s.execute("CALL dropTable('APP', 'T1')");
				s.execute("CALL dropFunction('APP', 'F1')");
				s.execute("CALL dropProcedure('APP', 'P1')");
				assertEquals(0, count(s, "SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLENAME = 'T1'"));
				assertEquals(0, count(s, "SELECT COUNT(*) FROM SYS.SYSALIASES WHERE ALIAS IN ('F1', 'P1')"));
			}
		} finally {
			System.setOut(out);
		}
		// Only the second round prints: one line per object kind, in call order.
		assertEquals("TABLE APP.T1 DOES NOT EXIST. BUT THAT'S OKAY.\n"
				+ "FUNCTION APP.F1 DOES NOT EXIST. BUT THAT'S OKAY.\n"
				+ "PROCEDURE APP.P1 DOES NOT EXIST. BUT THAT'S OKAY.\n", printed.toString());

		// A missing schema is not accepted and surfaces as an SQLException from the CALL.
		try {
			s.execute("CALL dropTable('NOSUCHSCHEMA', 'T1')");
			fail();
		} catch (SQLException e) {
		}
		c.close();
	}
}
