package uk.ac.ox.well.t2d.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Converts character sequences to bytes in the given charset and back; the shared output buffer
 * makes an instance unsuitable for concurrent use.
 */
public class CharSequenceEncoder {

	//declared constants
	public static final int DEFAULT_BUFFER_SIZE = 1000000;
	
	Charset cs;
	ByteArrayOutputStream baos;
	
	//constructor
	CharSequenceEncoder(){
		this(Charset.forName("US-ASCII")); //turn the string into a Charset
		//call the other constructor- good way of avoiding redundant lines of code
	}
	
	//constructor that allows someone to pass in a Charset type- the above constructor passes the default
	//this is where we do the big work of class construction
	public CharSequenceEncoder(Charset cs){
		this.cs = cs;
		baos = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
	}
	
	//the one-directional encoding method
	public byte[] encode(CharSequence seq){
		try{
			// The writer wraps the shared buffer, so closing it below leaves the buffer still
			// usable after the reset.
			Writer w = new OutputStreamWriter(baos, cs);
			for (int i = 0; i < seq.length(); i++){
				w.write(seq.charAt(i));
			}
			w.flush(); //flushing it to make sure that content has been written explicitly before proceeding
			w.close();
			// Copies the content out before the reset, because the reset clears the buffer for the
			// next call.
			byte[] ba = baos.toByteArray();
			baos.reset(); //resets the buffer to be empty- then when you start writing again you don't have old content in it
			return ba;
		} catch (Exception e){
			throw new RuntimeException(e); // wrapping it so the method does not need a throws clause
		}
	}
	
	//for when you want the reverse translation, go from encoded bytes to readable text
	//takes the byte array input, and transposes it into a character sequence- that's all it does
	public CharSequence decode(byte[] bytes){
		try{
			StringWriter sw = new StringWriter();
			writeTo(bytes, sw); //this writes from a binary data type into something readable
			return sw.toString(); //takes whatever is in the buffer and commits it into a new string instance
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	
	//create a stream over the bytes, read characters from it
	//and copy them into the given writer
	public void writeTo(byte[] bytes, Writer w) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Reader r = new InputStreamReader(bais, cs); //decodes the bytes into characters using the charset
		while (true){
			int i = r.read();
			if (i == -1) break;
			w.write(i);
		}
	}
	
}
