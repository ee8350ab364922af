package uk.ac.ox.well.t2d.beans;

import java.util.ArrayList;
import java.util.Collection;

public class EnumBean {
	/*
	Wrapper bean exposing .value (the Enum name) and .label (the Enum toString) properties.
	 */
	Enum e;

	/**
	 * Package-private, so outside this package instances come only from toCollection.
	 */
	EnumBean(Enum e) {
		this.e = e;
	}

	public String getValue() {
		return e.name();
	}

	public String getLabel() {
		return e.toString();
	}

	/**
	 * Provide a shorthand conversion method for converting Enum[] to Collection<EnumBean>.
	 *
	 * @param es Enum values, must not be null.
	 * @return Collection<EnumBean>.
	 */
	public static Collection<EnumBean> toCollection(Enum[] es) {
		// Keeps the order of the array, so a list built from values() stays in declaration order.
		Collection<EnumBean> c = new ArrayList<>();
		for ( Enum e : es ) c.add(new EnumBean(e));
		return c;
	}
}
