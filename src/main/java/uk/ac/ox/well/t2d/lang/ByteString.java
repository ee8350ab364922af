/*
 * Holds text as one byte per character, with equality and hashing on the byte content, so it can
 * serve as a compact map key. charAt and toString read each byte as an unsigned value, as
 * ISO-8859-1 does.
 */
package uk.ac.ox.well.t2d.lang;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteString implements CharSequence {
	byte[] bytes;
	
	public ByteString() { }
	
	public ByteString(String str) {
		bytes = str.getBytes(Charset.forName("US-ASCII"));
	}
	
	/**
	 * The String constructor turns non-ASCII characters into the charset's replacement byte; this
	 * one keeps the low 8 bits of each char instead.
	 */
	public ByteString(StringBuilder sb) {
		bytes = new byte[sb.length()];
		for(int i = 0; i < sb.length(); i++) {
			bytes[i] = (byte)sb.charAt(i);
		}
	}
	
	@Override
    public int hashCode() {
		int hash = 7;
		hash = 47 * hash + Arrays.hashCode(bytes);
		return hash;
    }
	
    @Override
    public boolean equals(Object o) {
    	if(!(o instanceof ByteString)) {
    		return false;
    	}
    	
    	ByteString bs = (ByteString)o;
    	
        return Arrays.equals(bytes, bs.bytes);
    }
    
    @Override
    public String toString() {
    	try {
	    	return new String(bytes, "ISO-8859-1");
    	}
    	catch(UnsupportedEncodingException ex) {
    		throw new RuntimeException(ex);
    	}
    }

	public int length() {
		return bytes.length;
	}

	public char charAt(int i) {
		return (char)(bytes[i] & 0xFF);
	}

	public CharSequence subSequence(int start, int end) {
        ByteString bs = new ByteString();
        bs.bytes = Arrays.copyOfRange(bytes, start, end);
        return bs;
	}
}
