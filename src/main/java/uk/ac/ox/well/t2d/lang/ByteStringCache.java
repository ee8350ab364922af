/*
 * Interns ByteStrings: get returns the first instance stored for equal bytes, so repeats share one
 * object until clear.
 */
package uk.ac.ox.well.t2d.lang;

import java.util.HashMap;
import java.util.Map;

public class ByteStringCache {
	Map map = new HashMap();
	
	public ByteString get(String str) {
		ByteString bs = new ByteString(str);
		
		ByteString orig = (ByteString)map.get(bs);
		if(null == orig) {
			map.put(bs, bs);
			orig = bs;
		}

		return orig;
	}
	
	public void clear() {
		map.clear();
	}
}
