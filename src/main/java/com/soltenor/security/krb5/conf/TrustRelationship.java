package com.soltenor.security.krb5.conf;

import com.soltenor.util.NullSafeEquals;

/**
 * Represents one trust relationship in context of one particular parent realm
 * (a local realm which has the trust relation to this realm data is contained in).
 */
public class TrustRelationship {
    
    public enum TrustRelation {DIRECT_TRUST,INTERMEDIATE_TRUST};
    
    private Realm trustedRealm=null;
    private TrustRelation trustRelation=null;
    
    /**
     * In case of transitive trust it stores
     * which intermediate realm is used to get to trustedRealm.
     */
    private Realm intermediateRealm=null;
    /**
     * Stays -1 until setIntermediateCount is called, because neither constructor sets it.
     */
    private int intermediateHops=-1;
    
    /**
     * Intermediate realm is null, which is the form used for a direct trust.
     */
    public TrustRelationship(Realm otherRealm,TrustRelation trustRelation) {
        this(otherRealm,trustRelation,null);
    }
    
    public TrustRelationship(Realm otherRealm,TrustRelation trustRelation, Realm intermediateRealm) {
        this.trustedRealm = otherRealm;
        this.trustRelation = trustRelation;
        this.intermediateRealm=intermediateRealm;
    } 
    
    
    public Realm trustedRealm() {
         return trustedRealm;
    }
    
    public TrustRelation trustRelation() {
        return trustRelation;
    }
    
    public Realm intermediateRealm() {
        return intermediateRealm;
    }
    
    /**
     * intermediateHops is ignored, so two relationships differing only in hop count are equal.
     * Realm defines no equals override of its own.
     */
    public boolean equals(Object rhsObject) {
        if (rhsObject==null) {
            return false;
        }
        if (!(rhsObject instanceof TrustRelationship)) {
            return false;
        } 
        TrustRelationship rhs = (TrustRelationship)rhsObject;
        if (!NullSafeEquals.areEquals(intermediateRealm, rhs.intermediateRealm())) {
            return false;
        }
        if (!NullSafeEquals.areEquals(trustedRealm, rhs.trustedRealm())) {
            return false;
        }
        if (!NullSafeEquals.areEquals(trustRelation, rhs.trustRelation())){
            return false;
        }
        
        return true;
    }
    
    
    public String toString() {
        return "trusted realm:" +   trustedRealm + ", intermediate realm:" + intermediateRealm + ", type:" + trustRelation;
    }

    /**
     * How many realm hops are needed to go to trustedRealm.
     */
    public void setIntermediateCount(int count) {
        intermediateHops = count;
    }
    public int intermediateCount() {
        return intermediateHops;
    }
}
