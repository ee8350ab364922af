/*
 * Gives unit tests a logger named for the concrete test class and two ways to reach a classpath
 * resource: read it fully into a byte array, or resolve it to a File.
 */
package uk.ac.ox.well.t2d.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//test base for unit tests
public class TestBase {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Copies the resource one byte at a time until read returns -1, so the array holds every byte
	 * in order.
	 */
	public byte[] loadResourceAsBytes(String name) throws IOException {
		InputStream is = getClass().getResourceAsStream(name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			int i = is.read();
			if (-1 == i) {
				break;
			}
			baos.write(i);
		}
		return baos.toByteArray();
	}

	public File loadResourceAsFile(String name) throws IOException {
		URL url = getClass().getResource(name);
		try {
			// File(URI) accepts only file-scheme URIs, so this works for resources in a directory
			// but not for ones packed in a jar.
			return new File(url.toURI());
		} catch (URISyntaxException ex) {
			// better not happen
			throw new RuntimeException(ex);
		}
	}
}
