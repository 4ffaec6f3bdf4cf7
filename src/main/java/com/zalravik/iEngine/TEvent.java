/*
 * Defines an input event as a plain record: an event code, a key value, a point and a key flag.
 * The two nested enums map between constants and their integer codes through a lookup table that
 * each constant fills in as it is built.
 */
package com.zalravik.iEngine;

import java.util.HashMap;

public class TEvent {
	// event codes
	public static enum EEventCode {
		kIdle(1), kNull(2), kClose(3), kQuit(4),
		kMouseDown(5), kExtendedMouseEvent(6), kMouseUp(7), kMouseMove(8),
		kMouseLeave(9), kMouseHover(10), kKeyDown(11), kKeyUp(12),
		kChar(13), kRedraw(14), kTimer(15), kDisplayModeChange(16),
		kActivate(17), kFullScreenToggle(18);
		
		private int intValue;
		/**
		 * Declared without an initializer on purpose: enum constants are built before other static
		 * initializers run, so the table is created lazily inside getMappings when the first
		 * constructor runs.
		 */
		private static HashMap<Integer, EEventCode> mappings;
	
		private static synchronized HashMap<Integer, EEventCode>
			getMappings() {
			if (mappings == null) {
				mappings = new HashMap<Integer, EEventCode>();
			}
			return mappings;
		}
	
		private EEventCode(int value) {
			intValue = value;
			getMappings().put(value, this);
		}
	
		public int getValue() {
			return intValue;
		}
	
		/**
		 * Returns null for any integer that is not one of the listed codes.
		 */
		public static EEventCode forValue(int value) {
			return getMappings().get(value);
		}
	}
	
	/**
	 * Values are single bits, but forValue only finds the five listed values, so a combined mask
	 * such as 3 (shift plus control) returns null.
	 */
	public static enum EKeyFlags {
		kNone(0), kShift(1), kControl(2), kAlt(4),
		kExtended(8);

		private int intValue;
		private static HashMap<Integer, EKeyFlags> mappings;
		
		private static synchronized HashMap<Integer, EKeyFlags> 
			getMappings() {
			if (mappings == null) {
				mappings = new HashMap<Integer, EKeyFlags>();
			}
			return mappings;
		}
		
		private EKeyFlags (int value) {
			intValue = value;
			getMappings().put(value, this);
		}
		
		public int getValue() {
			return intValue;
		}
		
		public static EKeyFlags forValue(int value) {
			return getMappings().get(value);
		}
	}
	///////////////////////////////////////////////////////////
	// attributes
	public EEventCode mType = EEventCode.kNull;
	public int mKey = 0;
	public TPoint mPoint = new TPoint();
	public EKeyFlags mKeyFlags = EKeyFlags.kNone;
}
