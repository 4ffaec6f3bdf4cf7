/*
 * Base for a unit of work: subclasses implement DoTask and Skip, and Ready accepts every context
 * unless it is overridden.
 */
package com.zalravik.iEngine;

import java.util.HashMap;

public abstract class TTask
{
    public enum ETaskContext
    {
        eNormal(1),
        eOnDraw(1);

        private static HashMap<Integer, ETaskContext> mappings;
        /**
         * Created lazily because enum constants are constructed before the enum's other static
         * fields are set.
         */
        static private synchronized HashMap<Integer, ETaskContext> getMappings()
        {
            if (mappings == null)
            {
                mappings = new HashMap<Integer, ETaskContext>();
            }
            return mappings;
        }
        private int intValue;
        private ETaskContext(int value)
        {
            intValue = value;
            // Both constants pass 1, so eOnDraw replaces eNormal: forValue(1) returns eOnDraw, and
            // any other value returns null.
            getMappings().put(value, this);
        }
        public int getValue(){return intValue;}
        public static ETaskContext forValue(int value)
        {
            return getMappings().get(value);
        }
    }

    public abstract boolean DoTask();
    public abstract void Skip(long _time);
    public boolean Ready(ETaskContext _context) {return true;}
};
