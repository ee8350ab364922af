/*
 * Copies a random sample of lines from one file to another, keeping the input order. run checks
 * the three settings, counts the input lines, and draws a set of distinct 1-based line numbers no
 * larger than that count. It then rereads the input and writes each line whose number is in the
 * set. Membership is tested during a sequential read, so the output follows the file's order, not
 * the order of the draw.
 */
package uk.ac.ox.well.t2d.tools;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

//this is the shuffling logic
public class FileShuffle implements Runnable {

	public Logger logger = Logger.getLogger(getClass().getName());

	protected File fileIn;
	protected File fileOut;
	protected Integer outCount;
	protected Random random = new SecureRandom();
	
	public FileShuffle() {
		//nothing to do here
	}

	public void setFileIn(File fileIn) {
		this.fileIn = fileIn;
	}

	public void setFileOut(File fileOut) {
		this.fileOut = fileOut;
	}

	public void setOutCount(Integer i) {
		outCount = i;
	}

	//writes a random selection of outCount lines from the input file to the output file
	public void run() {
		try {
			if (null == outCount) {
				throw new RuntimeException("outCount not set, as required.");
			}
			else {
				logger.info("Out count has a length of "+outCount);
			}
			
			if (null == fileIn) {
				throw new RuntimeException("fileIn not set, as required.");
			}
			if (!fileIn.exists()) {
				throw new RuntimeException("Could not find fileIn: "+fileIn);
			}
			logger.info("Input file: "+fileIn.getCanonicalPath());
			
			if (null == fileOut) {
				throw new RuntimeException("fileOut not set, as required.");
			}
			logger.info("Output file: "+fileOut.getCanonicalPath());

			
			int inCount = lineCount(fileIn);
			
			int oc = outCount;

			// Capping oc is required, because the draw loop could never collect more distinct
			// numbers than there are lines. A zero or negative oc gives an empty set and an empty
			// output file.
			if (inCount < oc) {
				oc = inCount;				
				logger.info("Not enough lines in input file. Only able to output: "+inCount);
			}
			Set<Integer> lineNumbers = generateRandomNumbers(inCount, oc);
	
			PrintWriter pw = new PrintWriter(new FileWriter(fileOut));
			try {
				outputSpecifiedLines(fileIn, pw, lineNumbers);
				// PrintWriter does not throw on write errors, so checkError is the only way a
				// failed write shows up here.
				if (pw.checkError()) {
					throw new IOException("Could not write " + fileOut);
				}
			}
			finally {
				try {
					pw.close();
				}
				catch (Exception e) {
					// ignore
				}
			}
		}
		catch (RuntimeException re) {
			// Rethrown unchanged so the messages above are kept; checked exceptions are wrapped
			// because run cannot declare them.
			throw re;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void outputSpecifiedLines(File f, PrintWriter pw, Set<Integer> lineNumbers) throws IOException {
		LineNumberReader lnr = new LineNumberReader(new FileReader(f));
		try {
			while (true) {
				String str = lnr.readLine();
				if (null == str) {
					break;
				}
				// getLineNumber already counts the line just read, so the first line is 1,
				// matching the drawn numbers.
				if (lineNumbers.contains(lnr.getLineNumber())) {
					pw.println(str);
				}
			}
		}
		finally {
			lnr.close();
		}
	}
	
	//generate a set of random number
	public Set<Integer> generateRandomNumbers(int lineCountIn, int lineCountOut) {
		Set<Integer> set = new HashSet<Integer>();
		while (lineCountOut > set.size()) {
			//+1 here as we skip 0
			int i = random.nextInt(lineCountIn+1);
			if (0 != i) {
				set.add(i);
			}
		}
		return set;
	}


	
	/**
	 * Counts lines as readLine sees them, so a last line without a terminator still counts and an
	 * empty file gives 0.
	 */
	public int lineCount(File f) throws IOException {
		int i = 0;
		LineNumberReader lnr = new LineNumberReader(new FileReader(f));
		try {
			while (true) {
				String str = lnr.readLine();
				if (null == str) {
					break;
				}
				i++;
			}
		}
		finally {
			lnr.close();
		}
		return i;
	}

}
