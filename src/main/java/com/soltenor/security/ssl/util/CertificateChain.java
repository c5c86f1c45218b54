package com.soltenor.security.ssl.util;

import com.soltenor.security.ssl.jsse.CryptoUtil;
import com.soltenor.security.ssl.net.Context;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * a helper class for managing a certificate chain
 */
public class CertificateChain 
{
	/**
	 * Index 0 is the subject; each entry is expected to be signed by the entry after it.
	 */
	private LinkedList<X509Certificate> _M_certificates;	
	
	private final static String SIGNATURE = "certificate chain";
	
	private final static String TEXT_WRONG_ISSUER_PURPOSE     = "The Certificate presented is not secure. ";
	private final static String TEXT_NO_KEY_USAGE_EXTENSIONS  = "The Issuer Certificate has no key usages.";
	private final static String TEXT_SERVER_NOT_TRUSTED       = "The Server is not trusted.";
	
	public CertificateChain( X509Certificate[] chain)
	{
		// The array is copied into a new list, so later changes to the chain do not affect the
		// caller's array.
		this( new LinkedList<X509Certificate>( Arrays.asList( chain)));
	}
	public CertificateChain( LinkedList< X509Certificate> chain)
	{
		// Stored without a copy; the caller's list and asList() are the same object as the chain.
		_M_certificates = chain;
	}
	public CertificateChain()
	{
		this( new LinkedList<X509Certificate>());
	}
	
	public void validate() throws InvalidKeyException, CertificateException, 
				NoSuchAlgorithmException, NoSuchProviderException, 
				SignatureException
	{
		
		Context.getLogger().debug(SIGNATURE, "checking basic validity of the certificate chain:");
		
		// check that the certificates fit together and that the
		// key usage of each issuer contains keyCertSign
		
		int purposeMask = 5; // index of keyCertSign in the key usage extension
		
		
		
		// Checks size - 1 pairs, for example 3 certificates give 2 checks (0 by 1, 1 by 2). Chains
		// of 0 or 1 certificates pass, and the last certificate's own signature is never checked.
		for ( int i = 0; i < _M_certificates.size() - 1; i ++)
		{
			X509Certificate subject = null;
			X509Certificate issuer  = null;
			
			try 
			{
				subject = _M_certificates.get( i);
				issuer  = _M_certificates.get( i+1);
				
				subject.verify( issuer.getPublicKey());
			
				
				// check purposemask of issuer
				
				if ( issuer.getKeyUsage() != null)
				{	
					// Index 5 of the key usage array is keyCertSign; an issuer without a key usage
					// extension is accepted.
					if ( ! issuer.getKeyUsage()[ purposeMask])
					{
						// server is not trusted if key usage is known but lacks keyCertSign
						throw new CertificateException( TEXT_WRONG_ISSUER_PURPOSE + TEXT_SERVER_NOT_TRUSTED);
					}
					
				}
				else
				Context.getLogger().warning( SIGNATURE, TEXT_WRONG_ISSUER_PURPOSE + TEXT_NO_KEY_USAGE_EXTENSIONS
												+ " - Certificate: " + issuer.getSubjectDN());
			}
			catch ( SignatureException se) 
			{
				// Only signature mismatches are caught; the key usage CertificateException and
				// other exceptions propagate unchanged.
				boolean selfsigned = CryptoUtil.isSelfSigned( subject);
				
				String message = "";
				
				// Translate to display position
				int index = i + 1;
				
				if ( selfsigned)
				{
					message = "superfluous certificate in chain at index [" + 
							index + "]\n";
				}
				else
				{
					message = "unexpected certificate in chain at index [" + 
							index + "]\n";
					
					String expected = subject.getIssuerDN().toString();
					String actual   = issuer.getSubjectDN().toString();
					
					message += "\nexpected was: " + expected;
					message += "\nactual:       " + actual;
				}
				
				Context.getLogger().warning( SIGNATURE, message);
				
				throw new SignatureException( message);
			}
		}

		// and finally the server certificate chain OK!
		Context.getLogger().debug(SIGNATURE, "checking basic validity of the certificate chain:...OK");

	}
	
	/**
	 * append cert to list
	 * @param cert
	 * @return list with newly added certificate as last 
	 */
	public CertificateChain append( X509Certificate cert)
	{
		_M_certificates.add( cert);
		
		return this;
	}
	public CertificateChain prepend( X509Certificate cert)
	{
		_M_certificates.addFirst( cert);
		
		return this;
	}
	/**
	 * 
	 * @return certificate chain as list
	 */
	public LinkedList< X509Certificate> asList()
	{
		return _M_certificates;
	}
	
	

	/**
	 * Test if the chain is complete.
	 * We assume the CA chain to be complete if
	 *   - the chain is valid and
	 *   - the last entry in the chain is a self-signed root certificate
	 * @return true if we assume the chain is complete, false if we assume the chain is incomplete.
	 */
	public boolean isComplete()
	{
		// Any validation exception means incomplete; an empty chain is never complete.
		try
		{
			validate();
			
			if( size() > 0 && 
					CryptoUtil.isSelfSigned( _M_certificates.getLast()))
				return true;
			else 
			  return false;
		}
		catch ( Exception e)
		{
			return false;
		}
	}

	/**
	 * Test if the chain is complete for a specific (leaf) certificate
	 * We assume the CA chain to be complete if
	 * - the leaf certificate is self-signed or
	 * - the chain is complete (see {@link #isComplete()})
	 *   
	 * @param certificate
	 * @return true if we assume the chain is complete for this certificate, false if we assume the chain is incomplete for this certificate.
	 */
	public boolean isCompleteCaChainFor(X509Certificate certificate)
	{
		if ( CryptoUtil.isSelfSigned( certificate))
			return true;
		else return isComplete();
	}

	/**
	 * Find the Principal of the first missing issuer in the chain.
	 * The missing issuer is determined by the issuer names in the issuer and subject DNs.
	 * @param certificate
	 * @return a {@see java.security.Principal} representing the issuer DN of a missing CA certificate or null, if all necessary CA certificates are in the chain.
	 */
	public Principal firstMissingIssuerFor(X509Certificate certificate)
	{
		if ( CryptoUtil.isSelfSigned( certificate))
			return null;
		else
		{
			if ( isCompleteCaChainFor( certificate)) {
				return null;
			} else {
				X509Certificate lastFoundIssuerCertificate;
				// With an empty chain, the missing issuer is the issuer of the given certificate
				// itself.
				if (size() == 0) {
					lastFoundIssuerCertificate = certificate;
				} else {
					lastFoundIssuerCertificate = _M_certificates.getLast();
				}
				return lastFoundIssuerCertificate.getIssuerDN();
			}
		}
	}

	/**
	 * 
	 * @return number of certificates in chain
	 */
	public int size() 
	{
		return ( _M_certificates == null) ? 0: _M_certificates.size();
	}
}
