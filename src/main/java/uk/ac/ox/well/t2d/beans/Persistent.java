package uk.ac.ox.well.t2d.beans;

import java.util.Date;

/**
 * A persistable domain model object provides common fields and behavior including an unique id,
 * record versioning indicator for use in optimistic concurrency and audit attributes.
 *
 */
public class Persistent {
	protected String id;
	protected Long version;
	/**
	 * Stamped with the construction time, so every instance has a non-null created date unless
	 * setCreated passes null.
	 */
	protected Date created = new Date();

	protected String notes;

	/**
	 * Get the unique identifier, or ID.
	 *
	 * @return Null or a unique, surrogate or natural key value.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the unique identifier, or ID.
	 *
	 * @param val Null or a unique, surrogate or natural key value.
	 */
	public void setId(String val) {
		id = val;
	}

	/**
	 * Get the record version, or optimistic concurrency value.
	 * Null for new records or the current value of the db version field.
	 *
	 * @return Null or a Long value.
	 */
	public Long getVersion() {
		return version;
	}

	/**
	 * Set the record version, or optimistic concurrency value.
	 *
	 * @param val Null or a Long value.
	 */
	public void setVersion(Long val) {
		this.version = val;
	}

	/**
	 * Returns true if this instance has not be persisted (a new record), based on the assumption that a Null
	 * 'id' indicates an unsaved record.
	 *
	 * @return True if this instance is a new, unsaved record.
	 */
	public boolean isNew() {
		return null == id;
	}

	/**
	 * @return The Created property as at Creation time.
	 */
	public Date getCreated() {
		return created;
	}

	protected void setCreated(Date val) {
		this.created = val;
	}

	/**
	 * @return Notes or comments attached to this model record.
     * Notes are used as miscellaneous accessible storage.
	 */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * Set Notes or comments attached to this model record.
	 * @param val The Notes|Comment value to save.
	 */
	public void setNotes(String val) {
		this.notes = val;
	}

    /**
     * Append additional text to a Notes column. Convenient for multiple actions on a domain object.
     *
     * @param note The additional text to append.
     */
    public void appendNote(String note) {
        String str = getNotes();
        // A missing note is treated as empty, so the first appended note still gets a leading
        // newline.
        if (null == str) str = "";

        StringBuilder sb = new StringBuilder(str);
        // A newline is added only when the text does not already end in one, so an empty note ""
        // becomes "\n" + note.
        if (! str.endsWith("\n")) sb.append("\n");
        sb.append(note);
        setNotes(sb.toString());
    }

	/**
	 * Compare this object by identifier. Assumes uniqueness for transient instances, or same db record lookup.
	 * Falls back to Object default equality when null id.
	 *
	 * @param o The other object to compare.
	 * @return True if this is the object, otherwise false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Persistent)) return false;
		Persistent dm = (Persistent) o;

		// Two unsaved instances are equal only when they are the same object.
		if (null == getId() && null == dm.getId())
			return super.equals(dm);
		if (null != getId() && null != dm.getId())
			return getId().equals(dm.getId());
		// A saved and an unsaved instance are never equal, even if every other field matches.
		return false;
	}

	/**
	 * Returns the object hashCode unless the id value is available.
	 * Assumes uniqueness of object instances with non-null ID values.
	 *
	 * @return The id hashCode or default super object hashCode.
	 */
	@Override
	public int hashCode() {
		// Matches equals: unsaved instances hash by identity, saved ones by id, so the hash
		// changes once an id is set and a hash set holding this object will lose track of it.
		if ( null == getId() ) return super.hashCode();
		return getId().hashCode();
	}

	/**
	 * Compare this object to another Persistent object for order, by creation time and then by id.
	 * @param o The other object to compare.
	 * @return Negative, 0 or positive as this object should be sorted before, equal to or after other object parameter o.
	 */
	public int compareTo(Object o) {
		if (o instanceof Persistent) {
			Persistent pr = (Persistent)o;
			// Creation time is compared first and decides the order whenever the two times differ.
			int cr = created.compareTo(pr.getCreated());
			if (0 != cr) return cr;
			// The id is compared only when both ids are set; if either is null and the times
			// match, the result is 0.
			if ( null != this.id && null != pr.getId()) return this.id.compareTo(pr.getId());
		} else {
			// Expect to compare domain objects only, through this Persistent default.
			return -1;
		}
		return 0;	// assume equal
	}
}
