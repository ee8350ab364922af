package uk.ac.ox.well.t2d.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.ac.ox.well.t2d.lang.StringTransformer;

/**
 * Writes the input lines in targetOrder key order, in chunks that fit in memory; running out of
 * memory shrinks the chunk and retries the pass.
 */
public class FileSorter implements Runnable {
	public Logger logger = Logger.getLogger(getClass().getName());
	
	//declared static values
	public static int RESERVE_MEMORY_SIZE_BYTES = 1000000;

	//declared global variables
	protected List<String> targetOrder;
	protected File fileIn;
	protected File fileOut;
	protected StringTransformer keyParser;
	protected int minPasses = 1; //one pass unless setMinPasses asks for more
	CharSequenceEncoder sequenceEncoder = new CharSequenceEncoder(); //turns the kept lines into bytes and back
	protected LinkedHashMap<String, byte[]> centralMap = new LinkedHashMap<String, byte[]>();
	protected int chunkSize;
	protected int passCount;
	protected int outputCount;
	protected int missingKeyCount;

	protected byte [] reserveMemory; // bytes that will be reserved to use only in case an OutOfMemoryError
	//forces us to reorganize into more passes.
	protected PrintWriter pw;

	//the constructor that isn't given anything
	public FileSorter() {
		//nothing to do here
	}
	
	public FileSorter(boolean unicode) {
		this();
		// A unicode sorter keeps the lines as UTF-8, so non-ASCII text survives the sort.
		if (unicode) {
			sequenceEncoder = new CharSequenceEncoder(Charset.forName("UTF-8"));
		}
	}

	//setters
	
	public void setTargetOrder(List<String> targetOrder) {
		this.targetOrder = targetOrder;
	}

	public void setFileIn(File fileIn) {
		this.fileIn = fileIn;
	}

	public void setFileOut(File fileOut) {
		this.fileOut = fileOut;
	}

	public void setKeyParser(StringTransformer kp) {
		this.keyParser = kp;
	}
	
	//number of passes to split the file into
	public void setMinPasses(int mp) {
		if (0>=mp) {
			throw new RuntimeException("Minimum Number of passes cannot be less than 1");
		}
		minPasses = mp;
	}



	/**
	 * Method for running the sorter
	 */
	public void run() {
		try {
			if (null == targetOrder) {
				throw new RuntimeException("targetOrder not set, as required.");
			}
			else {
				logger.info("Target Order has a length of "+targetOrder.size());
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

			logger.info("Attempting to sort input file in "+Integer.toString(minPasses)+" passes");
			runIt();
		}
		catch (RuntimeException re) {
			throw re;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * method for running the sort
	 * @throws Exception
	 */
	public void runIt() throws Exception {
		long start = System.currentTimeMillis();
		//reserve some memory for later needs
		reserveMemory();
		// start at minPasses
		passCount = minPasses -1;
		//call increasePassCount() once, bringing passCount to minPasses
		//and setting the chunkSize accordingly
		increasePassCount();
		outputCount = 0;
		missingKeyCount = 0;
		pw = new PrintWriter(new BufferedWriter(new FileWriter(fileOut)));
		int actualPassCount = 0;
		//Each loop will output some lines
		//Do passes while there are rows remaining to be outputted
		while (0 < targetOrder.size()-outputCount) {
			actualPassCount++;
			singlePass(actualPassCount);
		}
		
		pw.close();
		if (pw.checkError()) {
			throw new IOException("Could not write " + fileOut);
		}
		pw = null;
		freeReserve();
		long end = System.currentTimeMillis();
		long minutes = (end - start)/(60*1000);
		long seconds = (end - start)%(60*1000)/1000;
		logger.info("Sort complete in "+actualPassCount+" in "+minutes+" minutes "+seconds+" seconds. "+"Target index size, "+targetOrder.size()+" keys missed "+missingKeyCount);
	}
	
	/**
	 * Method for performing a single sort pass of the input file
	 * @param passNumber
	 * @throws IOException
	 */
	protected void singlePass(int passNumber) throws IOException {
		logger.info("Starting pass number "+passNumber+".");
		long start = System.currentTimeMillis();
		setupNextPass();
		LineNumberReader lnr = new LineNumberReader(new FileReader(fileIn));
		// When handleLines returns false, the map has already been trimmed and the same reader
		// goes on from the line where it stopped.
		try {
			while (false == handleLines(passNumber, lnr)) {
			
			}
		}
		finally {
			lnr.close();
		}
		logger.info("Printing "+centralMap.size()+" lines from pass number "+passNumber);
		int outputThisPass = outputPass(pw);
		// Keys from this chunk with no matching line in the file are counted as missed.
		int keysMissedThisPass = centralMap.size()-outputThisPass;
		logger.info(outputThisPass+" lines printed, "+keysMissedThisPass+" keys missed.");
		missingKeyCount += keysMissedThisPass;
		outputCount += this.centralMap.size();
		centralMap.clear();
		long end = System.currentTimeMillis();
		long minutes = (end - start) / (60*1000);
		long seconds = (end - start) % (60*1000) / 1000;
		logger.info("Pass "+passNumber+" completed in "+minutes+" minutes "+seconds+" seconds.");
	}
	
	//segment the target order into chunks that we run one by one
	protected void setupNextPass() {
		int fromIndex = this.outputCount;
		// For example, outputCount 200, chunkSize 100 and 250 keys give the range 200 to 250.
		int toIndex = this.outputCount+this.chunkSize;
		if (toIndex > targetOrder.size()) {
			toIndex = targetOrder.size();
		}
		List<String> passList = targetOrder.subList(fromIndex, toIndex);
		for (String str: passList) {
			centralMap.put(str, null);
		}
		logger.info("Starting at key offset "+outputCount+", collecting "+passList.size()+" lines in total.");
	}
	
	/**
	 * Iterates over lines in input file for this pass
	 * returns true if all of the lines were successfully read.
	 * in the eventuality of out of memory error returns false.
	 * @param passNumber
	 * @param lnr
	 * @return
	 * @throws IOException
	 */
	protected boolean handleLines(int passNumber, LineNumberReader lnr) throws IOException {
		boolean completed = false;
		try {
			while (true) {
				String line = lnr.readLine();
				if (null == line) {
					break;
				}
				handleLine(passNumber, lnr.getLineNumber(), line);
			}
			completed = true;
		}
		catch (OutOfMemoryError oome) {
			completed = false;
			handleOutOfMemory();
			logger.warning("Ran out of memory. Pass count increased to "+passCount+", chunk size decreased to "+chunkSize+". Size of current chunk size reduced to: "+centralMap.size());
		}
		return completed;
	}
	
	//deals with a single line from the input file
	//looking for a line that contains one of the output lines
	protected void handleLine(int passNumber, int lineNumber, String line) {
		String key = keyParser.transform(line);
		if (null == key) {
			logger.warning("Pass "+passNumber+". Could not find key value in line "+lineNumber+". All lines are expected to have keys.");
			//skip to the next read as no point in putting it in central Map if we don't know where to put it in output
			//all lines in input FILE are expected to have some sort of key in them
			return;
		}
		// Only keys in the current chunk are kept; a later line with the same key overwrites an
		// earlier one.
		boolean keepIt = centralMap.containsKey(key);
		if (keepIt) {
			byte[] encoded = sequenceEncoder.encode(line);
			centralMap.put(key, encoded);
		}
	}
	
	protected void increasePassCount() {
		passCount++;
		//always uses a chunk size larger (or equal) to truncated result of division
		chunkSize = targetOrder.size()/passCount + targetOrder.size()%passCount;
	}
	
	protected int outputPass(PrintWriter pw) throws IOException {
		int lineCount = 0;
		for (Map.Entry<String, byte[]> e: centralMap.entrySet()) {
			byte[] bytes = e.getValue();
			if (null != bytes) {
				lineCount++;
				sequenceEncoder.writeTo(bytes, pw);
				pw.println();
			}
		}
		pw.flush();
		return lineCount;
	}
	
	//try to free up some memory and throw more passes on our output
	void handleOutOfMemory() {
		//paranoia at work
		try {
			recoverMemory();
		}
		//if recovery itself runs out of memory, log it and carry on
		catch (OutOfMemoryError e) {
			logger.log(Level.SEVERE, "Encountered OutOfMemoryError while performing the outOfMemory method. This was not expected.", e);
		}
	}
	
	/**
	 * The reserve is freed first so that the steps below have memory to work in; then the chunk is
	 * trimmed to the new smaller size and the reserve is taken again.
	 */
	void recoverMemory() {
		//allocate more passes
		freeReserve();
		increasePassCount();
		resizeMap(centralMap, chunkSize);
		reserveMemory();
	}
	
	void reserveMemory() {
		reserveMemory = new byte[RESERVE_MEMORY_SIZE_BYTES];
	}
	
	void freeReserve(){
		//drop the reserve so it can be garbage collected
		reserveMemory = null;
	}
	
	//Helper method to resize a Map to given size
	//If called on a LinkedHashMap method retains insertion order
	void resizeMap(Map m, int  maxEntries){
		int i = 0;
		//removing through the key set iterator removes the entry from the map
		for(Iterator it = m.keySet().iterator(); it.hasNext();) {
			it.next();
			// Keeps the first maxEntries keys. For example, with maxEntries 2 only the entries at
			// index 2 and up are removed.
			if(i > maxEntries-1) {
				it.remove();
			}
			i++;
		}
	}
}
