package uk.ac.ox.well.t2d.tools;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.concurrent.FutureTask;

import uk.ac.ox.well.t2d.services.io.ChannelReaderService;
import uk.ac.ox.well.t2d.services.io.CharArrayService;
import uk.ac.ox.well.t2d.services.io.CharsetDecoderService;
import uk.ac.ox.well.t2d.services.io.RecyclingService;

/**
 * Wires a pipeline: channel reader, charset decoder, char array service, then recycling, each fed
 * from the previous sink.
 */
public class ExperimentalFileSorter implements Runnable {

	//setter for the input file
	File inputFile;
	
	public void setInputFile(File f) {
		inputFile = f;
	}
	
	public ExperimentalFileSorter() {
		
	}
	
	public void run() {
		try {
			//setting up stuff
			FileInputStream fis = new FileInputStream(inputFile);
			FileChannel fc = fis.getChannel();
			
			ChannelReaderService frs = new ChannelReaderService(20,1000*1000,false); //defaultCapacity, blockSize, isDirect
			frs.setChannel(fc);
			
			CharsetDecoderService cds = new CharsetDecoderService(Charset.defaultCharset(), 10,100000);//10 is size of queue, 100000 is maxChunkSize
			cds.setSource(frs.getSink());
			
			CharArrayService cas = new CharArrayService(5, 100000);
			cas.setSource(cds.getSink());
			
			RecyclingService recycling = new RecyclingService();
			recycling.setSource(cas.getSink());
			
			// The downstream stages get their own threads, and they are started before the reader
			// runs on this thread so data has somewhere to go.
			Thread casThread = new Thread(cas);
			Thread recyclingThread = new Thread(recycling);
			FutureTask<Object> cdsTask = new FutureTask<Object>(cds, null);
			new Thread(cdsTask).start();
			casThread.start();
			recyclingThread.start();
			
			try {
				frs.run();
			} finally {
				// The char array stage ends after passing on its end marker, after a read error
				// too; the recycling then waits on its queue until it is interrupted, so it is
				// stopped here.
				casThread.join();
				recyclingThread.interrupt();
				recyclingThread.join();
			}
			// A decoding error is thrown on from here.
			cdsTask.get();
			
			// The message below prints once every stage has finished.
			System.out.println("Exiting program");
			
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
