/*
 * Unit tests pin down the bean helpers: null-safe equality, ordering and first-non-null picks on
 * Bean, stepping through enum constants, EnumBean values and labels, identity, notes and ordering
 * of Persistent objects, and how ValidationException gathers messages and throws only once it
 * holds some.
 */
package uk.ac.ox.well.t2d.beans;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class BeansTest {

	/**
	 * RED overrides toString so its label differs from its name, while BLUE keeps the default;
	 * this lets the EnumBean test tell value and label apart.
	 */
	enum Colour {
		RED {
			public String toString() { return "Red"; }
		},
		BLUE
	}

	@Test
	public void beanComparesNullSafely() {
		Bean b = new Bean();
		assertTrue(b.equals(null, null));
		assertFalse(b.equals("a", null));
		assertFalse(b.equals(null, "a"));
		assertTrue(b.equals("a", "a"));
		assertEquals(0, b.compareTo(null, null));
		// Null sorts before any value. compareTo(null, x) is exactly -1 and compareTo(x, null) is
		// exactly 1, not just a negative or positive number.
		assertEquals(-1, b.compareTo(null, "a"));
		assertEquals(1, b.compareTo("a", null));
		assertTrue(b.compareTo("a", "b") < 0);
		assertEquals("b", b.notNull(null, "b", "c"));
		assertNull(b.notNull((Object) null));
		// notNullOrEmpty skips null and the empty string but accepts a single space, so " " is
		// returned ahead of "d".
		assertEquals(" ", b.notNullOrEmpty(null, "", " ", "d"));
		assertNull(b.notNullOrEmpty(null, ""));
		// The expected results show nextInEnum moving to the next constant in declaration order,
		// with INFORMATION stepping round to ERROR.
		assertEquals(MessageType.WARNING, Bean.nextInEnum(MessageType.ERROR));
		assertEquals(MessageType.ERROR, Bean.nextInEnum(MessageType.INFORMATION));
		assertEquals(Colour.BLUE, Bean.nextInEnum(Colour.RED));
	}

	@Test
	public void enumBeansKeepNameLabelAndOrder() {
		List<String> seen = new ArrayList<String>();
		for (EnumBean eb : EnumBean.toCollection(Colour.values())) {
			seen.add(eb.getValue() + "=" + eb.getLabel());
		}
		// Each EnumBean's value is the constant's name and its label is its toString, in values()
		// order.
		assertEquals("[RED=Red, BLUE=BLUE]", seen.toString());
	}

	@Test
	public void persistentIdentityNotesAndOrder() {
		Persistent a = new Persistent();
		Persistent b = new Persistent();
		assertTrue(a.isNew());
		// Two objects without ids are unequal to each other but equal to themselves; once both ids
		// are "1" they are equal and share a hash code.
		assertNotEquals(a, b);
		assertEquals(a, a);
		b.setId("1");
		assertFalse(b.isNew());
		assertNotEquals(a, b);
		a.setId("1");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());

		a.appendNote("first");
		a.appendNote("second");
		// appendNote puts a newline before each note even when there are no notes yet, but adds
		// none when the existing notes already end in one, as "x\n" plus "y" gives "x\ny".
		assertEquals("\nfirst\nsecond", a.getNotes());
		b.setNotes("x\n");
		b.appendNote("y");
		assertEquals("x\ny", b.getNotes());

		a.setCreated(new Date(1000));
		b.setCreated(new Date(2000));
		// Creation date is compared first. With equal dates the ids decide, "1" before "2", yet
		// against a null id the result is 0. Anything that is not a Persistent compares as -1.
		assertTrue(a.compareTo(b) < 0);
		b.setCreated(new Date(1000));
		b.setId("2");
		assertTrue(a.compareTo(b) < 0);
		b.setId(null);
		assertEquals(0, a.compareTo(b));
		assertEquals(-1, a.compareTo("other"));
	}

	@Test
	public void validationExceptionCollectsMessagesAndThrowsOnlyWithSome() {
		ValidationException ve = new ValidationException();
		// throwif returns normally while no messages have been added.
		ve.throwif();
		ve.addMessage("name", "required");
		ve.addMessage("age", "range", 0, 120);
		ve.addMessage(new Message("id", "unique"));
		try {
			ve.throwif();
			fail();
		} catch (ValidationException e) {
			// throwif throws the same instance, so the caught exception carries every message
			// added before it.
			assertSame(ve, e);
			List<Message> ms = e.getMessages();
			assertEquals(3, ms.size());
			assertEquals("name", ms.get(0).getPath());
			assertEquals("required", ms.get(0).getCode());
			// A message added without parameters reports null args rather than an empty array.
			assertNull(ms.get(0).getArgs());
			assertArrayEquals(new Object[] { 0, 120 }, ms.get(1).getArgs());
			assertEquals("unique", ms.get(2).getCode());
		}
	}
}
