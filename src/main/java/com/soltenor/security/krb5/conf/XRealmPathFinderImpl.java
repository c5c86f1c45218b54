/*
 * Works out, for one base realm at a time, which realms it can reach through the given trust
 * entries and through how many intermediate hops. The result is stored as TrustRelationship
 * objects on the base realm. determinePathForRealm copies its arguments into fields that the
 * recursive helpers read, so calls are synchronized. The search runs depth first from the base
 * realm. Each reachable realm gets a relationship whose intermediate count is the depth at which
 * it was found, and a shorter path to the same realm replaces a longer one. A realm is explored
 * further only when its relationship is added.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This calculates all known trust paths for a given realm. It does so by a 
 * depth first search through all trust relations that are given beforehand. 
 */
public class XRealmPathFinderImpl implements XRealmPathFinder {
	private static String SIGNATURE = "XRealmPathFinder";

	/**
	 * Starts at -1 so the base realm sits at depth 0 and its direct partners get an intermediate
	 * count of 0.
	 */
	private int recursionDepth = -1;
	
	/**
	 * Per-call state set by determinePathForRealm and read throughout the recursion, so an
	 * instance can serve only one search at a time.
	 */
	private Realm baseRealm;
	private List<Realm> allRealms;
	private List<TrustEntry> trustRelations;
	
	public synchronized void determinePathForRealm(Realm baseRealm,
			List<Realm> allRealms, 
			List<TrustEntry> trustRelations) {
		resetRecursionDepth();
		this.baseRealm = baseRealm;
		this.allRealms = allRealms;
		this.trustRelations = trustRelations;
		determinePathForRealmInternal(baseRealm);
	}

	/**
	 * This works recursive, in that it appends to the trust relations of the given baseRealm,
	 * which here maybe is a completely different realm to the initially given base realm!
	 * 
	 * Recursion depth is for depth first search - thus we know the depth of intermediate hits 
	 */
	private void determinePathForRealmInternal(Realm currentRealm) {
		// Raised on entry and lowered on exit, so it always equals the number of hops from the
		// base realm to currentRealm.
		recursionDepth++;
		
		Context.getLogger().debug(SIGNATURE, "Called determinePathForRealm(" + baseRealm.getRealmName() + "," + currentRealm.getRealmName() + ",...) , recursion depth = " + recursionDepth);
		// Only entries that name this realm and for which otherTrustPartTrusts holds are followed.
		List<TrustEntry> relatedTrustRelations = determineDirectTrustsRegardingRealm(currentRealm, trustRelations);
		Iterator<TrustEntry> relatedTrustIt = relatedTrustRelations.iterator();
		while (relatedTrustIt.hasNext()) {
			TrustEntry nextEntry = relatedTrustIt.next();
			String otherRealmName = otherRealmNameFrom(nextEntry, currentRealm.getRealmName());
			// Paths back to the base realm are not recorded, which also keeps the search from
			// looping through it.
			if (!otherRealmName.equals(baseRealm.getRealmName())) {
				processTrustedRealmsAndDetermineTheirPathsRecursively(currentRealm, otherRealmName);				
			} else {
				Context.getLogger().debug(SIGNATURE, "Path completed for base realm " + baseRealm.getRealmName() + "(realm " + currentRealm.getRealmName() + " pointed back to base realm)");
			}
		}
		
		recursionDepth--;
	}
	
	private String otherRealmNameFrom(TrustEntry trustEntry, String oneSide) {
		String otherRealmName = "";
		// If the given side matches neither side, the left side is returned.
		if (oneSide.equals(trustEntry.lhs())) {
			otherRealmName = trustEntry.rhs();
		} else {
			otherRealmName = trustEntry.lhs();
		}
		return otherRealmName;
	}

	private void processTrustedRealmsAndDetermineTheirPathsRecursively(
			Realm currentRealm, String otherRealmName) {
		try {
			Realm trustedRealm = findRealmForName(otherRealmName, allRealms);
			TrustRelationship newTrustRelationship = newTrustRelationFrom(currentRealm, trustedRealm);										
			findBestTrustPathsRecursively(newTrustRelationship, trustedRealm);
		} catch (NotFoundException e) {
			Context.getLogger().error(SIGNATURE, "Could not find realm name \"" + otherRealmName + "\" in " + stringifyRealms(allRealms));
		}
	}

	/**
	 * Compares the new relationship with each one the base realm already holds. For the same
	 * target, a strictly smaller intermediate count replaces the old relationship, while an equal
	 * or larger count drops the new one.
	 */
	private void findBestTrustPathsRecursively(TrustRelationship newTrustRelationship, Realm trustedRealm) {
		Iterator<TrustRelationship> trustRelationIt
			= baseRealm.trustRelationShips().iterator();
		Set<TrustRelationship> toBeDeletedTrusts = new HashSet<TrustRelationship>();
		boolean addCurrentRelation = true;
		while (trustRelationIt.hasNext()) {
			TrustRelationship next = trustRelationIt.next();
			boolean sameTargetRealm = newTrustRelationship.trustedRealm()
				.equals(next.trustedRealm());
			boolean newTrustRelationHasShorterPath = newTrustRelationship.intermediateCount() < next.intermediateCount();
			if (sameTargetRealm) {
				if (newTrustRelationHasShorterPath) {
					Context.getLogger().debug(SIGNATURE,
						"Removing " + next + " due to shorter path found.");
					toBeDeletedTrusts.add(next);
				} else {
					addCurrentRelation = false;
				}												
			} 
			
			// An identical relationship is never added twice.
			if (newTrustRelationship.equals(next)) {
				addCurrentRelation = false;
			}
		}
		
		// Removal waits until the loop ends so the collection is not changed while it is being
		// iterated.
		Iterator<TrustRelationship> toBeDeletedIt = toBeDeletedTrusts.iterator();
		while (toBeDeletedIt.hasNext()) {
			baseRealm.trustRelationShips().remove(toBeDeletedIt.next());
		}					
		// Recursing only when a relationship is added is what ends the search on cycles, since a
		// realm is re-entered only with a strictly shorter path. Example with base A and entries
		// A-B and B-C followed both ways: B is added at count 0 and C at count 1 via B. From C,
		// the entry back to B gives count 2, which is dropped.
		if (addCurrentRelation) {
			baseRealm.addTrustRelationShip(newTrustRelationship);
			determinePathForRealmInternal(trustedRealm);
		}
	}

	/**
	 * A relationship found while at the base realm itself is direct. Any other is intermediate
	 * through currentRealm, the realm one hop before the target.
	 */
	private TrustRelationship newTrustRelationFrom(Realm currentRealm,
			Realm trustedRealm) {
		TrustRelationship newTrustRelationship;
		boolean directTrust 
			= baseRealm.getRealmName().equals(currentRealm.getRealmName());
		if (directTrust) {
			newTrustRelationship = new TrustRelationship(trustedRealm,
					TrustRelationship.TrustRelation.DIRECT_TRUST);
		} else {
			newTrustRelationship = new TrustRelationship(trustedRealm,
					TrustRelationship.TrustRelation.INTERMEDIATE_TRUST,
					currentRealm);
		}
		newTrustRelationship.setIntermediateCount(recursionDepth);
		return newTrustRelationship;
	}

	/**
	 * First finds all direct Trust Relations regarding the given realm
	 */
	private List<TrustEntry> determineDirectTrustsRegardingRealm(
			Realm realm, List<TrustEntry> trustRelations) {
		List<TrustEntry> relatedTrusts = new ArrayList<TrustEntry>();
		// Null inputs give an empty list, so the search from this realm finds nothing.
		if (realm == null || trustRelations == null) {
			Context.getLogger().warning(SIGNATURE, "realm or trust relations null when trying to determineDirectTrusts - bug?!");
			return relatedTrusts;
		}
		
		Iterator<TrustEntry> it = trustRelations.iterator();
		while (it.hasNext()) {
			TrustEntry nextTrustEntry = it.next();
			if (nextTrustEntry.oneTrustPartIs(realm.getRealmName())
					&& nextTrustEntry.otherTrustPartTrusts(realm.getRealmName())) {
				relatedTrusts.add(nextTrustEntry);
			}
		}
		
		return relatedTrusts;
	}
	
	/**
	 * Returns the first realm whose name matches exactly.
	 */
	private Realm findRealmForName(String name, List<Realm> realms) throws NotFoundException {
		Iterator<Realm> it = realms.iterator();
		while (it.hasNext()) {
			Realm nextRealm = it.next();
			if (nextRealm.getRealmName().equals(name)) {
				return nextRealm;
			}
		}
		throw new NotFoundException("No realm for name \"" + name + "\" found in realms " + realms.toString());
	}
	
	public String stringifyRealms(List<Realm> realms) {
		String theRealms = "[";
		Iterator<Realm> it = realms.iterator();
		while (it.hasNext()) {
			theRealms += it.next().getRealmName();
			if (it.hasNext()) {
				theRealms += ",";
			}
		}
		theRealms += "]";
		return theRealms;
	}
	
	private void resetRecursionDepth() {
		recursionDepth = -1;
	}
}
