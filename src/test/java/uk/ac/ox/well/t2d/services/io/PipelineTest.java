/*
 * Tests the threaded reading pipeline. ChannelReaderService reads a channel into byte buffers,
 * CharsetDecoderService turns them into CharBuffers, and CharArrayService or RecordParserService
 * consumes those. Each stage's getSink queue is the next stage's setSource, and a Recycler whose
 * value is null marks the end of the stream. Consumers recycle each item once done, so the stage
 * that filled it can reuse it.
 */
package uk.ac.ox.well.t2d.services.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.ox.well.t2d.services.asyncx.BlockingQueueRecycler;
import uk.ac.ox.well.t2d.services.asyncx.Recycler;
import uk.ac.ox.well.t2d.services.asyncx.SeparatorMatcher;

public class PipelineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a reader and a decoder over a UTF-8 file with small byte and char buffers, so
	 * characters and records cross buffer edges, and starts each stage on its own thread.
	 */
	CharsetDecoderService decoder(String text, int bytes, int chars) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		ChannelReaderService frs = new ChannelReaderService(2, bytes, false);
		frs.setChannel(new FileInputStream(f).getChannel());
		CharsetDecoderService cds = new CharsetDecoderService(StandardCharsets.UTF_8, 2, chars);
		cds.setSource(frs.getSink());
		new Thread(frs).start();
		new Thread(cds).start();
		return cds;
	}

	/**
	 * Builds numbered lines such as "record number 1\n", used to check order and completeness.
	 */
	String lines(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= count; i++) sb.append("record number ").append(i).append("\n");
		return sb.toString();
	}

	@Test(timeout = 20000)
	public void everyCharacterArrivesInOrder() throws Exception {
		// Replacing 7 with é adds two-byte UTF-8 characters, so a read-buffer edge can fall inside
		// a character and the decoder must carry the partial bytes over.
		String text = lines(300).replace('7', 'é');
		CharArrayService cas = new CharArrayService(2, 10);
		cas.setSource(decoder(text, 16, 8).getSink());
		new Thread(cas).start();
		StringBuilder sb = new StringBuilder();
		while (true) {
			// If nothing arrives within five seconds, poll returns null and the test fails instead
			// of hanging.
			Recycler<char[]> rca = cas.getSink().poll(5, TimeUnit.SECONDS);
			if (null == rca.get()) break;
			sb.append(rca.get());
			rca.recycle();
		}
		assertEquals(text, sb.toString());
	}

	@Test(timeout = 20000)
	public void charArraysGoBackToThePoolForTheNextRun() throws Exception {
		CharArrayService cas = new CharArrayService(2, 10);
		// The source queue is filled by hand with one buffer and then the null end marker.
		BlockingQueue<Recycler<CharBuffer>> source = new ArrayBlockingQueue<Recycler<CharBuffer>>(2);
		cas.setSource(source);
		for (int run = 0; run < 3; run++) {
			source.put(new BlockingQueueRecycler<CharBuffer>(CharBuffer.wrap("abc")));
			source.put(new BlockingQueueRecycler<CharBuffer>(null));
			// run executes on this thread and returns after the end marker. Each of the three runs
			// must still deliver "abc" and then the end marker, using arrays recycled by the
			// previous run.
			cas.run();
			Recycler<char[]> rca = cas.getSink().take();
			assertEquals("abc", new String(rca.get()));
			rca.recycle();
			assertNull(cas.getSink().take().get());
		}
	}

	@Test(timeout = 20000)
	public void readAndDecodingErrorsAreThrownAfterTheEndMarker() throws Exception {
		ChannelReaderService frs = new ChannelReaderService(2, 8, false);
		// The channel returns 'a' and a byte that is invalid in UTF-8 on the first read, then
		// throws on the second.
		frs.setChannel(new ReadableByteChannel() {
			int reads = 0;

			public int read(ByteBuffer bb) throws IOException {
				if (1 < ++reads) throw new IOException("read failed");
				bb.put(new byte[] { 'a', (byte) 0xFF });
				return 2;
			}

			public boolean isOpen() {
				return true;
			}

			public void close() {
			}
		});
		try {
			// The read failure comes out of run wrapped in a RuntimeException. The decoder
			// afterwards finds the data and an end marker in the sink, so the reader queued both
			// before throwing.
			frs.run();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
		CharsetDecoderService cds = new CharsetDecoderService(StandardCharsets.UTF_8, 2, 8);
		cds.setSource(frs.getSink());
		try {
			// 0xFF cannot be decoded, so the decoder throws a wrapped CharacterCodingException,
			// yet its sink still gets the end marker that lets consumers finish.
			cds.run();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof CharacterCodingException);
		}
		assertNull(cds.getSink().take().get());
	}

	/**
	 * Runs a RecordParserService behind the decoder and gathers each record as number=content
	 * until the record with null content.
	 */
	List<String> records(String text, int bytes, int chars) throws Exception {
		RecordParserService rps = new RecordParserService(new SeparatorMatcher(), 4);
		rps.setSource(decoder(text, bytes, chars).getSink());
		new Thread(rps).start();
		List<String> records = new ArrayList<String>();
		while (true) {
			RecordParserService.Record r = rps.getSink().poll(5, TimeUnit.SECONDS);
			if (null == r.getContent()) break;
			records.add(r.getRecordNumber() + "=" + r.getContent());
			// Recycling returns the record's buffer for reuse.
			r.recycle();
		}
		return records;
	}

	@Test(timeout = 20000)
	public void everyRecordReachesTheSinkWholeAndInOrder() throws Exception {
		// Record numbers start at 1, and a final record without a line end is still delivered.
		assertEquals("[1=one, 2=two, 3=three]", records("one\r\ntwo\nthree", 5, 5).toString());
		// A "\r\n" cut by a char buffer's end is still one separator.
		assertEquals("[1=one, 2=two, 3=three, 4=four]", records("one\r\ntwo\r\nthree\r\nfour", 4, 4).toString());
		// The empty line between two \r\n endings is a record of its own, numbered 2.
		assertEquals("[1=a, 2=, 3=b]", records("a\r\n\r\nb", 4, 4).toString());
		// A bare \r also ends a record.
		assertEquals("[1=x, 2=y, 3=z]", records("x\ry\rz", 4, 4).toString());
		// Each record is at least 16 characters, so with 8-char buffers every one spans two or
		// more buffers, yet all 300 must arrive whole and in order.
		List<String> records = records(lines(300), 16, 8);
		assertEquals(300, records.size());
		for (int i = 1; i <= 300; i++) {
			assertEquals(i + "=record number " + i, records.get(i - 1));
		}
	}
}
