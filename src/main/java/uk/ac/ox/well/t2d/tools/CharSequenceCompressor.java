package uk.ac.ox.well.t2d.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Same as its parent, but the encoded bytes are deflate-compressed; the deflater and inflater are
 * shared, so one instance must not be used from several threads at once.
 */
public class CharSequenceCompressor extends CharSequenceEncoder{

	Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
	Inflater inflater;

	CharSequenceCompressor(){
		this(Charset.forName("US-ASCII"));
	}

	public CharSequenceCompressor(Charset cs) {
		super(cs);
		deflater.setStrategy(Deflater.DEFAULT_STRATEGY);
		inflater = new Inflater();
	}
	
	//1. again traditional try/catch for checked exceptions
	//2. the deflater stream wraps the shared output buffer
	//3. a writer on top of that writes the characters
	//4. at the end of writing everything in the writer, you have to close it
	//5. then take the byte array the writer wrote into and reset the buffer and the deflater
	
	@Override
	public byte[] encode(CharSequence seq){
		try{
			DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
			Writer w = new OutputStreamWriter(dos, cs);
			for (int i = 0; i < seq.length(); i++){
				w.write(seq.charAt(i));
			}
			w.flush();
			// Closing the writer finishes the deflate stream, so the compressed data is complete
			// before the buffer is read.
			w.close();
			byte[] ba = baos.toByteArray();
			baos.reset();
			// Resetting lets the next call start a fresh deflate stream with the same deflater.
			deflater.reset();
			return ba;
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	
	//have to override the writeTo method that we inherit from
	//because the bytes have to be inflated before they can be read as characters
	@Override
	public void writeTo(byte[] bytes, Writer w) throws IOException{
	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	InflaterInputStream iis = new InflaterInputStream(bais, inflater);
	Reader r = new InputStreamReader(iis, cs);
	// Reads decompressed characters until end of stream, then resets the inflater so the next call
	// can reuse it.
	while (true){
		int i = r.read();
		if (i == -1) break;
		w.write(i);
	}
	inflater.reset();
		
	}
}
