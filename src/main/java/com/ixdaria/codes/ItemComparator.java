/*
 * Holds the shared equality rules for entries and for the value types they contain. Each helper
 * first asks ObjectUtil.isEqual whether the two values match as a whole and returns true at once
 * if so. Otherwise it compares them getter by getter, so two separate objects with the same field
 * values still count as equal. equalsEntry applies this to the common entry fields and is the base
 * that FileComparator, RecordComparator and ListComparator call through super before checking
 * their own fields. The three static EqualityChecker fields wrap small adapters around these
 * helpers, so that nested values handed to them follow the same rules.
 */
package com.ixdaria.codes;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Field-by-field equality checks for {@link ComparableEntry} instances and the values they hold.
 */
public class ItemComparator {
	/**
	 * Checker built on ItemStampComparator; equalsEntry uses it for the item stamps, and because
	 * it is private, no subclass can reach it.
	 */
	private static EqualityChecker leafComparator = new EqualityChecker (new ItemStampComparator ());

	/**
	 * Checker built on KeyInfoComparator; nothing in this class reads it, and RecordComparator
	 * uses it for the key chain.
	 */
	protected static EqualityChecker nodeComparator = new EqualityChecker (new KeyInfoComparator ());

	/**
	 * Package-private checker built on NestedItemComparator; FileComparator applies it to its pre,
	 * post and cleanup command lists.
	 */
	static EqualityChecker headComparator = new EqualityChecker (new NestedItemComparator ());

	static final boolean equalsItemStamp(ItemStamp left, ItemStamp right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		return ObjectUtil.isEqual ((Object) left.getName (), (Object) right.getName ()) &&
				ObjectUtil.isEqual ((Object) left.getLabel (), (Object) right.getLabel ()) &&
				ObjectUtil.isEqual ((Object) left.getPath (), (Object) right.getPath ()) &&
				left.getKind () == right.getKind () &&
				ObjectUtil.isEqual (left.getValues (), right.getValues ()) &&
				left.isEnabled () == right.isEnabled ();
	}

	static final boolean equalsKeyInfo(KeyInfo left, KeyInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		return ObjectUtil.isEqual ((Object) left.getName (), (Object) right.getName ()) &&
				ObjectUtil.isEqual ((Object) left.getAlgorithm (), (Object) right.getAlgorithm ()) &&
				ObjectUtil.isEqual ((Object) left.getKey (), (Object) right.getKey ()) &&
				ObjectUtil.isEqual (left.getOptions (), right.getOptions ()) &&
				ObjectUtil.isEqual ((Object) left.getDescription (), (Object) right.getDescription ());
	}

	/**
	 * Private; equalsEntry calls it for both the bounds and the limits, so one rule covers both
	 * fields.
	 */
	private static final boolean equalsBounds(BoundsInfo left, BoundsInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// Every term must match. For example, bounds that share minimum 0, maximum 100, start 0,
		// end 50 and unit, but have step 5 against step 10, fail only at the step term.
		return left.getMinimum () == right.getMinimum () &&
				left.getMaximum () == right.getMaximum () &&
				left.getStart () == right.getStart () &&
				left.getEnd () == right.getEnd () &&
				left.getStep () == right.getStep () &&
				left.getUnit () == right.getUnit ();
	}

	private static final boolean equalsFlagged(FlaggedValue left, FlaggedValue right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// The flag and the value must both agree, so an equal value with the flag set on one side
		// only gives false.
		return left.isFlagged () == right.isFlagged () && ObjectUtil.isEqual ((Object) left.getValue (), (Object) right.getValue ());
	}

	static final boolean equalsPair(PairValue left, PairValue right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		return ObjectUtil.isEqual ((Object) left.getFirst (), (Object) right.getFirst ()) &&
				ObjectUtil.isEqual ((Object) left.getSecond (), (Object) right.getSecond ());
	}

	private static final boolean equalsRange(RangeInfo left, RangeInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// The mode is compared with ==, while the endpoints and the exclusions go to
		// ObjectUtil.isEqual.
		return left.getMode () == right.getMode () &&
				ObjectUtil.isEqual (left.getFrom (), right.getFrom ()) &&
				ObjectUtil.isEqual (left.getTo (), right.getTo ()) &&
				ObjectUtil.isEqual (left.getExclusions (), right.getExclusions ());
	}

	static final boolean equalsNestedItem(NestedItem left, NestedItem right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// The stamp goes through equalsItemStamp, so the stamp rules apply one level down; the
		// children go to ObjectUtil.isEqual rather than back through this method.
		return equalsItemStamp (left.getStamp (), right.getStamp ()) &&
				left.getLevel () == right.getLevel () &&
				ObjectUtil.isEqual (left.getChildren (), right.getChildren ());
	}

	static final boolean equalsTriple(TripleValue left, TripleValue right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		return ObjectUtil.isEqual (left.getHead (), right.getHead ()) &&
				ObjectUtil.isEqual (left.getBody (), right.getBody ()) &&
				ObjectUtil.isEqual (left.getTail (), right.getTail ());
	}

	static final boolean equalsCount(CountInfo left, CountInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// For example, counts of total 10, success 7 and failure 3 against total 10, success 8 and
		// failure 2 fail at the success term.
		return left.getTotalCount () == right.getTotalCount () &&
				left.getSuccessCount () == right.getSuccessCount () &&
				left.getFailureCount () == right.getFailureCount ();
	}

	static final boolean equalsLink(LinkInfo left, LinkInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// This chains three levels: the link's nested item goes to equalsNestedItem, which in turn
		// sends its stamp to equalsItemStamp.
		return ObjectUtil.isEqual ((Object) left.getTarget (), (Object) right.getTarget ()) &&
				equalsNestedItem (left.getNestedItem (), right.getNestedItem ()) &&
				left.getDepth () == right.getDepth ();
	}

	static final boolean equalsSpan(SpanInfo left, SpanInfo right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		return left.getOffset () == right.getOffset () &&
				ObjectUtil.isEqual ((Object) left.getLabel (), (Object) right.getLabel ()) &&
				left.getLength () == right.getLength () &&
				ObjectUtil.isEqual (left.getSegments (), right.getSegments ()) &&
				left.isClosed () == right.isClosed () &&
				ObjectUtil.isEqual (left.getMarkers (), right.getMarkers ());
	}

	/**
	 * This is the base comparison for every entry subtype; subclasses reach it through super, so
	 * it works only on the ComparableEntry getters and casts nothing.
	 */
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		if (ObjectUtil.isEqual (left, right))
			return true;

		// Item stamps go through leafComparator, bounds and limits through equalsBounds, the
		// flagged value through equalsFlagged and the range through equalsRange. The other fields
		// use ObjectUtil.isEqual or ==, and the chain stops at the first difference.
		return ObjectUtil.isEqual ((Object) left.getName (), (Object) right.getName ()) &&
				ObjectUtil.isEqual ((Object) left.getOwner (), (Object) right.getOwner ()) &&
				ObjectUtil.isEqual (left.getPaths (), right.getPaths ()) &&
				leafComparator.isEqual (left.getItemStamps (), right.getItemStamps ()) &&
				ObjectUtil.isEqual (left.getIncludes (), right.getIncludes ()) &&
				ObjectUtil.isEqual (left.getExcludes (), right.getExcludes ()) &&
				left.getType () == right.getType () &&
				ObjectUtil.isEqual ((Object) left.getDescription (), (Object) right.getDescription ()) &&
				equalsBounds (left.getBounds (), right.getBounds ()) &&
				ObjectUtil.isEqual ((Object) left.getLocation (), (Object) right.getLocation ()) &&
				ObjectUtil.isEqual ((Object) left.getWorkPath (), (Object) right.getWorkPath ()) &&
				ObjectUtil.isEqual ((Object) left.getCategory (), (Object) right.getCategory ()) &&
				left.getPriority () == right.getPriority () &&
				left.getVersion () == right.getVersion () &&
				ObjectUtil.isEqual ((Object) left.getHost (), (Object) right.getHost ()) &&
				ObjectUtil.isEqual ((Object) left.getEncoding (), (Object) right.getEncoding ()) &&
				ObjectUtil.isEqual (left.getProperties (), right.getProperties ()) &&
				left.isEnabled () == right.isEnabled () &&
				left.isHidden () == right.isHidden () &&
				equalsFlagged (left.getFlaggedValue (), right.getFlaggedValue ()) &&
				equalsRange (left.getRange (), right.getRange ()) &&
				equalsBounds (left.getLimits (), right.getLimits ()) &&
				ObjectUtil.isEqual (left.getAttributes (), right.getAttributes ()) &&
				left.getRetryCount () == right.getRetryCount () &&
				left.getTimeout () == right.getTimeout () &&
				left.isCompressed () == right.isCompressed () &&
				left.isEncrypted () == right.isEncrypted () &&
				left.isVerified () == right.isVerified ();
	}
}
