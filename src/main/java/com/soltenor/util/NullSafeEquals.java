/*
 * Null-tolerant equality. Two nulls are equal and a null lhs never equals a non-null rhs;
 * otherwise lhs.equals decides. areEquals does this in one call.
 */
package com.soltenor.util;

public class NullSafeEquals {

    Object lhs;

    public NullSafeEquals(Object object) {
        this.lhs = object;
    }

    @Override
    public boolean equals(Object rhs) {

        if (lhs == null) {
            if (rhs == null) {
                return true;
            } else {
                return false;
            }
        }

        return lhs.equals(rhs);
    }

    public static boolean areEquals(Object lhs, Object rhs) {
        return new NullSafeEquals(lhs).equals(rhs);
    }


}
