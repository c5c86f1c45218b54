package com.soltenor.csl.utils;

/**
* This class implments counter that is incrementend after each call
* to nextValue method. The counter is thread safe.
* When the counter reaches its upper limit, it wraps around and
* continues right after the lower limit passed as constructor parameter.
*
*/

public class CSLShortCounter {

	public CSLShortCounter(short min, short max) {
		_M_value = min;
		_M_min = min;
		_M_max = max;
	}
	
	public synchronized short value() {
		return _M_value;
	}

	public synchronized short nextValue() {
		increment();
		return _M_value;
	}
	
	private void increment() {
		// With min 1 and max 3, nextValue returns 2, 3, 2, 3. So min itself is only seen through
		// value() before the first increment.
		if(_M_value == _M_max)
			_M_value = _M_min;
		++_M_value;
	} 

    private short _M_value;

    private short _M_min =  (short) -32768;
    private short _M_max =  (short)  32767;
}
