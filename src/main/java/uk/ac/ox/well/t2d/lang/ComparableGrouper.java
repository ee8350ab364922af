/*
 * group splits sorted keys into ranges of at least a given size; ranges registered with addRange
 * each hold a member list, kept in insertion order. addMember files an object under every range
 * containing its key. An object outside all ranges is dropped, and overlapping ranges count it
 * twice in getTotalMembers.
 */
package uk.ac.ox.well.t2d.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComparableGrouper<A> {
	Map<ComparableRange, List<A>> groups;
	
	public ComparableGrouper() {
		groups = new LinkedHashMap<ComparableRange, List<A>>();
	}
	
	public void addRange(ComparableRange cr) {
		if(!groups.containsKey(cr)) {
			groups.put(cr, new ArrayList<A>());
		}
	}
	
	public Map<ComparableRange, List<A>> getGroups() {
		return groups;
	}
	
	public List<A> getAllGroupData() {
		List<A> list = new ArrayList<A>();
		for(List<A> l : groups.values()) {
			list.addAll(l);
		}
		
		return list;
	}
	
	public void addMember(Comparable c, A o) {
		for(ComparableRange cr : groups.keySet()) {
			if(cr.contains(c)) {
				addMember(cr, o);
			}
		}
	}
	
	public int getTotalMembers() {
		int i = 0;
		
		for(List<A> list : groups.values()) {
			i += list.size();
		}
		
		return i;
	}
	
	void addMember(ComparableRange cr, A o) {
		List<A> list = groups.get(cr);
		list.add(o);
	}
	
	public List<ComparableRange> group(int groupSize, Collection<Comparable> cs) {
		List<Comparable> list = new ArrayList<Comparable>(cs.size());
		list.addAll(cs);
		Collections.sort(list);
		
		List<ComparableRange> ranges = new ArrayList<ComparableRange>();
		int offset = 0;
		while(offset < list.size()) {
			int next = scanForwards(offset, groupSize, list);
			// The last range has no end, so it takes every key from its start upward.
			Comparable end = (next < list.size()) ? list.get(next) : null;
			ranges.add(new ComparableRange(list.get(offset), end));
			offset = next;
		}
		
		return ranges;
	}
	
	/**
	 * Returns the index that starts the next range: once size items are counted, the first value
	 * strictly greater than the last one, so equal keys are never split. E.g. sorted 1,2,2,2,3
	 * with size 2 returns 4.
	 */
	public int scanForwards(int offset, int size, List<? extends Comparable> list) {
		int count = 0;
		Comparable lastNum = null;
		for(int i = offset; i < list.size(); i++) {
			Comparable c = list.get(i);
			
			if(count >= size) {
				if(null == lastNum || 0 < c.compareTo(lastNum)) {
					return i;
				}
			}
			
			lastNum = c;
			count++;
		}

		return list.size();
	}
}
