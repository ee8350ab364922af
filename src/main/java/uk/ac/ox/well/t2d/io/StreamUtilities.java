/*
 * Stream helpers that read input one byte at a time until -1, to give a CRC32 checksum, a byte
 * count, a copy to a stream or file, or an MD5 hex digest. The MD5 digest buffers the whole input
 * in memory first. No helper closes the input stream; streamCopy, and through it fileCopy and md5,
 * closes the output.
 */
package uk.ac.ox.well.t2d.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class StreamUtilities {

	public static long cksum(InputStream is) throws IOException {
		Checksum cksum = new CRC32();
		cksum.reset();
		
		int i = 0;
		while(-1 != (i = is.read())) {
			cksum.update(i);
		}
		
		return cksum.getValue();
	}
	
	/**
	 * Copies byte by byte and always flushes and closes the output, even on failure; errors while
	 * closing are thrown on, unless the copy itself failed.
	 */
	public static void streamCopy(InputStream fromStream, OutputStream os) throws IOException {
		boolean copied = false;
		try {
			int i = 0;
			while(-1 != (i = fromStream.read())) {
				os.write(i);
			}
			copied = true;
		}
		finally {
			try {
				os.flush();
				os.close();
			}
			catch(IOException ioe) {
				// Rethrowing here while the copy is already failing would replace the read or
				// write exception, which the finally block lets propagate instead.
				if(copied) {
					throw ioe;
				}
			}
		}
	}
	
	public static void fileCopy(InputStream fromStream, File toFile) throws IOException {
		OutputStream os = new BufferedOutputStream(new FileOutputStream(toFile));
		streamCopy(fromStream, os);
	}
	
	public static long byteCount(InputStream fromStream) throws IOException {
		long l = 0;
		
		int i = 0;
		while(-1 != (i = fromStream.read())) {
			l++;
		}
		
		return l;
	}
	
	public static String md5(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		streamCopy(is, baos);
		return md5(baos.toByteArray());
	}
	
	public static String md5(byte[] ba) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(ba);
			// Signum 1 reads the digest as unsigned, so the hex text has no minus sign; toString
			// drops leading zero bytes, hence the padding below.
			BigInteger number = new BigInteger(1, messageDigest);
			
			String hashtext = number.toString(16);
			// Zero pad to the full 32 hex chars.
			while (hashtext.length() < 32 ){
				hashtext = "0" + hashtext;
			}
				
			return hashtext;
		}
		catch(NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
