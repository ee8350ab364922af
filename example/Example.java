import java.io.File;

import uk.ac.ox.well.t2d.parser.ColumnLoader;
import uk.ac.ox.well.t2d.tools.TableTransposer;

/**
 * Transposes a tab-separated table and prints the first column of the result.
 * Run from the project root after the build:
 *   java -cp target/classes example/Example.java example/table.tsv target/table-transposed.tsv
 */
public class Example {
	public static void main(String[] args) throws Exception {
		TableTransposer transposer = new TableTransposer();
		transposer.setFileIn(new File(args[0]));
		transposer.setFileOut(new File(args[1]));
		transposer.run();

		// This reads the file that run() has just written, so run() must finish first. Column 0 is
		// the first column of the transposed table.
		for (String id : new ColumnLoader(0).toStringList(new File(args[1]))) {
			System.out.println(id);
		}
	}
}
