package uk.ac.ox.well.t2d.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * A generic line by line parser.
 * 
 * Can handle files, input streams and readers.
 * 
 * It is up to the implementations of RecordHandler to interpret the lines.
 */
public class LineByLineParser {

	protected RecordHandler handler;
	/**
	 * The line number is not reset between parse calls, so reusing a parser continues numbering
	 * from the previous input.
	 */
	protected long lineNumber;

	public LineByLineParser(RecordHandler r) {
		this.handler = r;
		this.lineNumber = 0;
	}

	//-------------------------------------------------------------------------

	/**
	 * Parse the input file
	 * @param in the input file to parse
	 * @throws Exception on any error
	 */
	public void parse(File in) throws Exception {
		if (in.exists() && !in.isDirectory()) {
			FileInputStream fis = new FileInputStream(in);
			try {
				parse(fis);
			}
			finally {
				fis.close();
			}
		}
		else {
			throw new Exception("The file does not exists, or is a directory: " + in);
		}
	}

	/**
	 * Parse the input stream, decoded as ISO-8859-1
	 * @param is the input stream to parse
	 * @throws Exception on any error
	 */
	public void parse(InputStream is) throws Exception {
		// Input streams are always decoded as ISO-8859-1, whereas ColumnLoader's own stream reader
		// uses the platform default charset.
		InputStreamReader isr = new InputStreamReader(is, "ISO-8859-1");
		parse(isr);
	}

	/**
	 * Parse the supplied reader
	 * @param r the reader to parse
	 * @throws Exception on any error
	 */
	public void parse(Reader r) throws Exception {
		// The reader is not closed here; callers that opened the source close it.
		LineNumberReader reader = new LineNumberReader(r, 1024 * 1024);
		while (true) {
			String str = reader.readLine();
			if (null == str) {
				break;
			}
			++lineNumber;
			// A false return from the record handler stops reading the remaining lines.
			if (false == parseLine(str, lineNumber)) {
				break;
			}
		}
	}

	/**
	 * Passes each line to the record handler.
	 * @param str the line
	 * @param lineNumber the line number
	 * @return true to continue parsing, false to stop
	 * @throws Exception on any error
	 */
	protected boolean parseLine(String str, long lineNumber) throws Exception {
		return handler.handleRecord(lineNumber, str);
	}

}
