package com.soltenor.log;

/**
 * Several levels share a trace value: OFF and ERROR both give 0, TRACE and ALL both give 42.
 */
public enum Level 
{
    OFF(0), 
    FATAL(-1),
    ERROR(0), 
    WARNING(10), 
    INFO(20), 
    DEBUG(30), 
    TRACE(42), 
    ALL(42);
    
    Level(int cf_trace_value)
    {
        _M_cf_trace_value = cf_trace_value;
    }
    public int toInt()
    {
        return _M_cf_trace_value;
    }
    /**
     * The highest level whose value does not exceed the given trace value, FATAL below all.
     */
    public static Level toLevel(int cf_trace_value)
    {
        Level level = FATAL;
        for (Level l : values())
        {
            if (l.toInt() <= cf_trace_value && l.toInt() >= level.toInt())
            {
                level = l;
            }
        }
        return level;
    }
    private int _M_cf_trace_value = 0;
}
