package uk.ac.ox.well.t2d.derby;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A class container for Apache Derby procedural code.
 */
public class Procedures {
    /**
     * Procedural SQL DROP TABLE command. It is idempotent, and will ignore attempts to drop non-existent tables.
     *
     * @param schema The SQL schema of the table.
     * @param table The name of the table to drop.
     * @throws SQLException SQL procedural exception wrapper.
     */
    public static void dropTable(String schema, String table) throws SQLException {
        dropObject("TABLE", schema, table);
    }

    /**
     * Procedural SQL DROP FUNCTION command. It is idempotent, and will ignore attempts to drop non-existent functions.
     *
     * @param schema The SQL schema of the functions.
     * @param function The name of the function to drop.
     * @throws SQLException SQL procedural exception wrapper.
     */
    public static void dropFunction(String schema, String function) throws SQLException {
        dropObject("FUNCTION", schema, function);
    }

    /**
     * Procedural SQL DROP PROCEDURE command. It is idempotent, and will ignore attempts to drop non-existent procedures.
     *
     * @param schema The SQL schema of the procedures.
     * @param proc The name of the procedure to drop.
     * @throws SQLException SQL procedural exception wrapper.
     */
    public static void dropProcedure(String schema, String proc) throws SQLException {
        dropObject("PROCEDURE", schema, proc);
    }

    /**
     * Procedural SQL DROP Object command. It is idempotent, and will ignore attempts to drop non-existent objects.
     * The specifiers available are those understood by Derby SQL.
     *
     * @param type The Type of object to drop.
     * @param schema The SQL schema of the object.
     * @param name The name of the object to drop.
     * @throws SQLException SQL procedural exception wrapper.
     */
    public static void dropObject(String type, String schema, String name) throws SQLException {
        try {
            // The default connection runs within the calling SQL statement, so this only works
            // when the method is called as a Derby stored procedure.
            Connection conn = DriverManager.getConnection("jdbc:default:connection");

            // The type, schema and name are joined directly into the SQL text, so each must
            // already be a valid SQL identifier or keyword.
            PreparedStatement ps = conn.prepareStatement("DROP " + type + " " + schema + "." + name);
            try {
                ps.execute();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            // 42Y55: the object does not exist.
            if ("42Y55".equals(e.getSQLState())) {
                System.out.println(type.toUpperCase() + " " + schema + "." + name + " DOES NOT EXIST. BUT THAT'S OKAY.");
            } else {
                throw e;
            }
        }
    }
}
