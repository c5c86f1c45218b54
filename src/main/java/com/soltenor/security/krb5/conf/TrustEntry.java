/*
 * Parses and holds one cross-realm trust line of the form "lhs {arrow} rhs", where the arrow
 * inside braces is {|->}, {<-|} or {<->}. initFromString splits the trimmed text: the part before
 * the first "{" becomes lhs, the part after the last "}" becomes rhs, and the arrow picks the
 * TrustRelation. A line with no arrow is taken as rhs alone and paired with a default lhs, which
 * initWithDefaultLhs must have set beforehand; such a line is treated as two-way. oneTrustPartIs
 * and otherTrustPartTrusts then answer membership and direction questions for a given realm name.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.util.NullSafeEquals;
import com.soltenor.util.StringUtil;

/**
 * Contains one configured trust relationship with all its elements
 * like lhs, trustRelation, rhs.
 * Provides method for easily accessing these fields.
 * Provides parsing functionality for one trustEntry as typically
 * found in xrealms.
 */
public class TrustEntry {
	/**
	 * Both sides start empty until a constructor or initFromString sets them; the no-argument
	 * constructor leaves trustRelation null.
	 */
	private String lhs="";
	private String rhs="";
	private TrustRelation trustRelation;
	/**
	 * Read only by initFromString for lines without an arrow, and stays null until
	 * initWithDefaultLhs is called.
	 */
	private String defaultLhs=null;
	
	/**
	 * The braces frame each arrow, so both side parsers locate lhs and rhs by them and
	 * stringifyTrustRelation wraps every arrow in them.
	 */
	private static final String TRUST_RELATION_LEFT_BOUNDARY="{";
	private static final String TRUST_RELATION_RIGHT_BOUNDARY="}";

	public static enum TrustRelation {
		RIGHT_TO_LEFT, LEFT_TO_RIGHT, TWO_WAY
	}
	
	public TrustEntry() {
		super();
	}
	
	public TrustEntry(String lhs,TrustRelation trust, String rhs) {
		this.lhs=lhs;
		this.trustRelation=trust;
		this.rhs=rhs;
	}
	
	/**
	 * Returns this so it can be chained, e.g. new
	 * TrustEntry().initWithDefaultLhs("A").initFromString("B").
	 */
	public TrustEntry initWithDefaultLhs(String defaultLhs) {
		this.defaultLhs = defaultLhs;
		return this;
	}
	
	/**
	 * @throws InvalidConfigException in case of inconcistent/not parsable trustentry string.
	 */
	public TrustEntry initFromString(String trustEntry) throws InvalidConfigException {
		String sourceString = trustEntry.trim();
		if (StringUtil.isEmpty(sourceString)) {
			throw new InvalidConfigException( "TrustEntry.fromString was called with empty/null string. Invalid x-realm configuration");
		}
		// Example: "A.COM {|->} B.COM" yields lhs "A.COM", rhs "B.COM" and LEFT_TO_RIGHT.
		if (trustRelationIncludedIn(sourceString)) {
			lhs = parseLhsFrom(sourceString);
			rhs = parseRhsFrom(sourceString);
			trustRelation = parseTrustRelationFrom(sourceString);
		} else {
			// Example: with default lhs " A.COM " and input "B.COM", lhs becomes "A.COM", rhs
			// "B.COM" and the relation TWO_WAY.
			if (StringUtil.isEmpty(defaultLhs)) {
				throw new InvalidConfigException( "TrustEntry.fromString(\""+trustEntry+"\") was called without having a default lhs set. Invalid x-realm configuration");
			}
			lhs = defaultLhs.trim();
			rhs = sourceString;
			trustRelation = TrustRelation.TWO_WAY;
		}
		
		return this;
	}


	/**
	 * Parses right hand side of trustentry from string s.
	 */
	private String parseRhsFrom(String s) throws InvalidConfigException {
		String sourceString=s.trim();
		if (StringUtil.isEmpty(sourceString)) {
            throw new InvalidConfigException("Faild to parse rhs of trust entry, given trust string was null or empty.");
        }

		// Uses the last closing brace so rhs starts right after the arrow; "A {<->}" fails below
		// because that brace is the final character.
		int beginOfRhs = sourceString.lastIndexOf(TRUST_RELATION_RIGHT_BOUNDARY);
		if (beginOfRhs==-1) {
			throw new InvalidConfigException("Failed to parse rhs of trust entry, no trust relation given in string \"" + s + "\"");
		}
		boolean noRhsAtAll=beginOfRhs==sourceString.length()-1;
        if (noRhsAtAll) {
            throw new InvalidConfigException("Failed to parse rhs of trust entry, given trust entry \"" + s + "\" ends after trustRelation");
        }
        
		// Trimmed so spaces around the arrow are dropped; a rhs made only of spaces still fails
		// the check below.
		String rhs=sourceString.substring(beginOfRhs+1).trim();
        if (StringUtil.isEmpty(rhs)) {
        	throw new InvalidConfigException("Failed to parse rhs of trust entry, no valid left part given in string \"" + s + "\"");
        }
        
		return rhs;
	}
	/**
	 * Returns TrustRelation as contained in s.
	 */
	private TrustRelation parseTrustRelationFrom(String s) throws InvalidConfigException {
		// RIGHT_TO_LEFT is checked first, so if a string held more than one arrow, the first match
		// in this order wins.
		if (s.contains(stringifyTrustRelation(TrustRelation.RIGHT_TO_LEFT))) {
			return TrustRelation.RIGHT_TO_LEFT;
		}
		if (s.contains(stringifyTrustRelation(TrustRelation.LEFT_TO_RIGHT))) {
			return TrustRelation.LEFT_TO_RIGHT;
		}
		if (s.contains(stringifyTrustRelation(TrustRelation.TWO_WAY))) {
			return TrustRelation.TWO_WAY;
		}
		throw new InvalidConfigException("Trying to parse trust relation from \"" + s + "\" but did not find any known relation type");
	}
	/**
	 * Parses left hand side of trustentry from string s.
	 */
	private String parseLhsFrom(String s) throws InvalidConfigException {
		String sourceString=s.trim();
		if (StringUtil.isEmpty(sourceString)) {
			throw new InvalidConfigException( "Faild to parse lhs of trust entry, given trust string was null or empty.");
		}
		
		// Takes the first opening brace, so everything before the arrow is lhs; "{<->} B" fails
		// below with an empty lhs.
		int endOfLhs=sourceString.indexOf(TRUST_RELATION_LEFT_BOUNDARY);
		if (endOfLhs==-1) {
			throw new InvalidConfigException( "Failed to parse lhs of trust entry, no trust relation given in string \"" + s + "\"");
		}
		
		String lhs=sourceString.substring(0,endOfLhs).trim();
		if (StringUtil.isEmpty(lhs)) {
			throw new InvalidConfigException( "Failed to parse lhs of trust entry, no valid left part given in string \"" + s + "\"");
		}
		
		
		return lhs;
	}
	
	public String lhs() {
		return lhs;
	}
	
	public String rhs() {
		return rhs;
	}
	
	public TrustRelation trustRelation() {
		return trustRelation;
	}

	/**
	 * Converts a TrustRelation into krb5.conf compatible string.
	 */
	private String stringifyTrustRelation(TrustRelation trust) {
		switch (trust) {
		
		case RIGHT_TO_LEFT:
			return TRUST_RELATION_LEFT_BOUNDARY+"<-|"+TRUST_RELATION_RIGHT_BOUNDARY;
		case LEFT_TO_RIGHT:
			return TRUST_RELATION_LEFT_BOUNDARY+"|->"+TRUST_RELATION_RIGHT_BOUNDARY;
		// TWO_WAY takes this branch.
		default:
			return TRUST_RELATION_LEFT_BOUNDARY+"<->"+TRUST_RELATION_RIGHT_BOUNDARY;
		}
	}

    /**
     * Only the three braced arrows count; a bare "->" without braces is not recognised, and the
     * line then takes the default-lhs path.
     */
    private boolean trustRelationIncludedIn(String s) {
        if (StringUtil.isEmpty(s)) {
            return false;
        }
        if (s.contains(stringifyTrustRelation(TrustRelation.LEFT_TO_RIGHT))) {
            return true;
        }
        if (s.contains(stringifyTrustRelation(TrustRelation.RIGHT_TO_LEFT))) {
            return true;
        }
        if (s.contains(stringifyTrustRelation(TrustRelation.TWO_WAY))) {
            return true;
        }
        return false;
    }
	
	public String toString() {
	    
	    return lhs + " " + stringifyTrustRelation(trustRelation) + " " + rhs;
	}
	
	/**
	 * Returns true if trustPartToCheck is involved in the current trust, false otherwise.
	 * Uses string equality on the trust relation information.
	 */
	public boolean oneTrustPartIs(String trustPartToCheck){
	    // Compares the given name with each side using NullSafeEquals.areEquals; a match on either
	    // side is enough.
	    if (NullSafeEquals.areEquals(lhs, trustPartToCheck) || NullSafeEquals.areEquals(rhs, trustPartToCheck)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns true if the other trust part (the remote kerberos realm) is involved in trust with reference 
	 * to trustPartToCheck (the local realm).
	 */
	public boolean otherTrustPartTrusts(String trustPartToCheck) {
	    // Stays false when trustPartToCheck matches neither side; if both sides are equal, the lhs
	    // branch decides.
	    boolean otherPartTrusted=false;
	    if (NullSafeEquals.areEquals(trustPartToCheck, lhs)) {
	        // Example: for "A {|->} B", checking "A" gives true, while checking "B" gives false
	        // because only RIGHT_TO_LEFT or TWO_WAY count for the rhs.
	        otherPartTrusted=(trustRelation==TrustRelation.TWO_WAY || trustRelation==TrustRelation.LEFT_TO_RIGHT);
	    } else if (NullSafeEquals.areEquals(trustPartToCheck, rhs)) {
	        otherPartTrusted=(trustRelation==TrustRelation.TWO_WAY || trustRelation==TrustRelation.RIGHT_TO_LEFT);
	    }
	    return otherPartTrusted;
	}
	
}
