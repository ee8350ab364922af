package uk.ac.ox.well.t2d.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of routines for working with and manipulating strings. 
 */
public class StringUtilities {
	
	/**
	 * Returns a string component (split by given separator) at index.
	 * @param separator the split separator
	 * @param index a zero-based index
	 * @param data the string to split
	 * @return the split component or null if there was no component at index
	 */
	public static String getSplitComponent(String separator, int index, String data)  {
		// The separator is a regular expression, and split drops trailing empty components, so an
		// index past the last non-empty component returns null.
		String[] splits = data.split(separator);
		try {
			return splits[index];
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Splits the given string on the given separator. Care should be taken with 
	 * splitting on special characters such as '|' etc, which will need
	 * escaping as the string gets passed to String.split().
	 * Trims each entry, and removes null / 0 length entries. 
	 * @param separator the string separator
	 * @param data the string data
	 * @param allowNulls - if true, add null for 0 length split components
	 * @return the split up list
	 */
	public static List<String> splitSeparated(String separator, String data, boolean allowNulls)  {
		List<String> list = new ArrayList<String>();
		// Trailing empty components are dropped by split, so allowNulls only yields nulls for
		// empty components before the last non-empty one.
		String[] splits = data.split(separator);
		for (String str : splits) {
			String tr = str.trim();
			if (0 != tr.length()) {
				list.add(tr);
			}
			else if (allowNulls) {
				list.add(null);
			}
		}
		return list;
	}

	/**
	 * Splits the given string on the given separator. Care should be taken with 
	 * splitting on special characters such as '|' etc, which will need
	 * escaping as the string gets passed to String.split().
	 * Trims each entry, and removes null / 0 length entries. 
	 * @param separator the string separator
	 * @param data the string data
	 * @return the split up list
	 */
	public static List<String> splitSeparated(String separator, String data)  {
		return splitSeparated(separator, data, false);
	}

	/**
	 * Splits the given string on the comma separator
	 * Trims each entry, and removes null / 0 length entries. 
	 * @param commaSeparated the string data
	 * @return the split up list
	 */
	public static List<String> splitCommaSeparated(String commaSeparated)  {
		return splitSeparated(",", commaSeparated);
	}

	/**
	 * Removes any duplicates in a separated list.
	 * @param s the string to remove duplicates from
	 * @param separator the separator of the list entries
	 * @return the string with the duplicates removed (order not preserved)
	 */
	public static String removeDuplicates(String s, String separator) {
		// Compares trimmed cells, so "a, a" counts as a duplicate even though the raw entries
		// differ.
		List<String> cells = splitSeparated(separator, s);
		Set<String> valueSet = new HashSet<String>();
		valueSet.addAll(cells);
		if (cells.size() != valueSet.size()) {
			return format(valueSet, separator);
		}
		// The original string comes back untouched, including any untrimmed or empty entries, when
		// every trimmed cell is already unique.
		return s;  // no duplicates, return original.
	}

	/**
	 * Formats the collection using standard comma separation.
	 * @param l the collection
	 * @return the collection as a string
	 */
	public static String format(Collection l) {
		return format(l, ", ");
	}

	/**
	 * Formats the collection using the given separator 
	 * @param l collection the collection
	 * @param separator the separator
	 * @return the collection as a string
	 */
	public static String format(Collection l, String separator) {
		StringBuilder sb = new StringBuilder();
		// Null elements are skipped, but a separator is still added before a trailing null, so [a,
		// null] gives "a, ".
		for (Iterator it = l.iterator(); it.hasNext();) {
			Object o = it.next();
			if (null != o) {
				sb.append(o.toString());
				if (it.hasNext()) {
					sb.append(separator);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Strip a prefix and suffix of the given separator string
	 * @param str the overall string
	 * @param sep the separator to remove from start and end (single time)
	 * @return the new string lacking separators at start and end
	 */
	public static String stripPrefixSuffix(String str, String sep) {
		String rval = str;
		// Each end is stripped at most once; for "||x||" with "|" the result is "|x|".
		if (rval.startsWith(sep)) {
			rval = rval.substring(sep.length(), rval.length());
		}
		if (rval.endsWith(sep)) {
			rval = rval.substring(0, rval.length() - sep.length());
		}
		return rval;
	}

	/**
	 * Strip a prefix and suffix of the any of the given separator string
	 * @param str the overall string
	 * @param seps the array of separators to try to remove from start and end (single time)
	 * @return the new string lacking separators at start and end
	 */
	public static String stripPrefixSuffix(String str, String[] seps) {
		// Only the first separator that starts the string is used, and then it is stripped from
		// both ends even if the string ends with a different one.
		for (String sep : seps) {
			if (str.startsWith(sep)) {
				return stripPrefixSuffix(str, sep);
			}
		}
		return str;
	}

	/**
	 * Convert an array to a string.
	 * @param array the array to string together (assumes it doesn't start or end with separator)
	 * @param separator the separator to use
	 * @return the resultant string
	 */
	public static String toString(Object[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			// Null elements are appended as the text "null".
			sb.append(array[i]);
			if (i != array.length - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Is the string null or zero length ?
	 * @param str the string
	 * @return true or false
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only strings also count as empty.
		if (null == str || 0 == str.trim().length()) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces all matching strings if the target is present
	 * @param str the string to search
	 * @param target the target string to replace if present in the string
	 * @param replacement the replacement string
	 * @return the new string if present in the old or the old string
	 */
	public static String replaceIf(String str, String target, String replacement) {
		if (str.contains(target)) {
			return str.replace(target, replacement);
		}
		return str;
	}

	/**
	 * Returns a string with non digits removed
	 * @param str the string
	 * @return the digit only string
	 */
	public static String removeNonDigits(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);
			if (Character.isDigit(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a padded string to the given length. If the given length is
	 * not greater than the string's length, it is returned as is.
	 * @param i the integer
	 * @param length the length to pad to
	 * @param pad the string to pad with
	 * @return the string formatted to the new length
	 */
	public static String leftPad(int i, int length, String pad) {
		String str = Integer.toString(i);
		if (length <= str.length()) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str);
		// A multi-character pad can overshoot the length, for example padding "7" to 2 with "ab"
		// gives "ab7".
		while (length > sb.length()) {
			// Negative numbers are padded before the minus sign, so zeroPad(-5, 3) gives "0-5".
			sb.insert(0, pad);
		}
		return sb.toString();
	}
	
	/**
	 * Returns a zero-padded string to the given length. If the given length is
	 * not greater than the string's length, it is returned as is.
	 * @param i the integer
	 * @param length the length to pad to
	 * @return the string formatted to the new length
	 */
	public static String zeroPad(int i, int length) {
		return leftPad(i, length, "0");
	}

	public static String groupDigits(Integer i)   {
		return groupDigits(i.toString());
	}
	
	public static String groupDigits(Long l)   {
		return groupDigits(l.toString());
	}
	
	public static String groupDigits(String str)   {
		// Strings of four characters or fewer are left ungrouped, so 1234 stays "1234" but 12345
		// becomes "12,345".
		if (5 > str.length()) {
			return str;
		}
		return group(str, ",", 3);
	}

	public static String group(String str, String sep, int every)   {
		StringBuilder sb = new StringBuilder();
		int added = 0;
		// Grouping counts from the right, so "1234567" with "," every 3 gives "1,234,567".
		for (int i = str.length() - 1; i > - 1; --i) {
			sb.insert(0, str.charAt(i));
			++added;
			// no separator before the first character
			if (0 == added % every && i > 0) {
				sb.insert(0, sep);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Capture a subset of a string's characters, based on whether
	 * they are digit characters
	 * @param str the original
	 * @param isDigit true if digits to be captured, or non-digits if false
	 * @return the subset of chars from the original
	 */
	public static String captureAlphaNumeric(String str, boolean isDigit) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ++i) {
			char c = str.charAt(i);
			boolean b = Character.isDigit(c);
			if (b == isDigit) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String captureAlpha(String str) {
		return captureAlphaNumeric(str, false);
	}
	
	public static String captureNumeric(String str) {
		return captureAlphaNumeric(str, true);
	}
	
	/**
	 * Remove an control or whitespace characters from the string.
	 * @param str the string
	 * @return the string with all control / whitespace removed
	 */
	public static String removeControlAndWhitespace(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ++i) {
			char c = str.charAt(i);
			if (true == Character.isWhitespace(c))
				continue;
			if (true == Character.isISOControl(c))
				continue;
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Returns a set of seperated values.
	 *  
	 * Actually gets unique, and returned values are in the
	 * order that they appear in, unlike Set.
	 * 
	 * @param str the string to return values from
	 * @return a set of values
	 */
	public static Set<String> captureValues(String str) {
		LinkedHashSet<String> set = new LinkedHashSet<String>();

		// Commas, tabs and newlines all act as separators, and quote characters are removed before
		// splitting.
		String repl = str.replaceAll(",", "\n");
		repl = repl.replaceAll("\t", "\n");
		repl = repl.replaceAll("\"", "");
		repl = repl.replaceAll("'", "");
		
		String[] splits = repl.split("\n");

		for (int i = 0; i < splits.length; ++i) {
			String cell = splits[i].trim();
			if (false == cell.isEmpty()) {
				set.add(cell);
			}
		}
		return set;
	}
		
}
