package com.soltenor.security.ssl.util;

import com.soltenor.security.ssl.jsse.CryptoUtil;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CertificateLoader
{
	private SSLParamBean sslParams = null;
	/**
	 * X509Certificate equality compares encodings, so the same certificate loaded from two files
	 * maps to the file loaded last.
	 */
	private  Map< X509Certificate, File> fileMap = new HashMap< X509Certificate, File>();
	
	public CertificateLoader( SSLParamBean sslp)
	{
		this.sslParams = sslp;
	}
		
  /**
   * Load a list of certificates.
   *
   * @param files a collection of child CAs certificate files.
   *
   */
	public List< X509Certificate> loadCACertificates( Collection< File> files)
	{
		
		String SIGNATURE = "load ca certificates";
		
		
		// Load child CAs certificate
		 List< X509Certificate> cacerts = new LinkedList< X509Certificate>();
		 
		 // Files that fail to load are logged and skipped, so the result may be shorter than the
		 // input; the order follows the input collection.
		 for ( File file : files)
		 {
		   
				try 
				{
					X509Certificate cert = loadCertificate( file);
					
					cacerts.add( cert);
					
				} 
				catch ( CertificateException ex1) 
				{
			

					Context.getLogger().warning(SIGNATURE,
						"certificate ... (" + ex1.getLocalizedMessage() + ")");
					                                     
				} 
				catch ( IOException ex1) 
				{
			
					Context.getLogger().warning(SIGNATURE,
						"io exception ... (" +ex1.getLocalizedMessage() + ")");              
				}
				
				
		 }
		   // Return the list of trusted CA certificate
 		   return cacerts;
	}
	
    public X509Certificate loadCertificate( File file) 
    																		throws IOException, CertificateException
    {
    	String SIGNATURE = "load certificate";
    	
    	X509Certificate cert = null;
    	InputStream certstream = null;    	
    
    	try 
    	{
			// Any failure to open the file is turned into an IOException.
			certstream = CryptoUtil.fullStream(file.getAbsolutePath());
		} 
    	catch (Exception e) 
		{
			Context.getLogger().error(SIGNATURE, " failed "+ e.getLocalizedMessage());
			throw new IOException("load certificate " +  e.getLocalizedMessage());
		}
    	
    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
    	
    	// A null stream is reported as an IOException.
    	if ( certstream != null) 
    	{

    		// Parses the first certificate in the stream; the file is remembered for
    		// getSourceFileOf.
    		cert =  (X509Certificate) cf.generateCertificate(certstream);
    		
    		fileMap.put( cert, file);
    	} 
    	else
    	{
    		Context.getLogger().error(SIGNATURE, " internal: cert stream is null ");
    		
    		throw new IOException("load certificate internal: cert stream is null") ;
    	}
    	return cert;
    }
    public  File getSourceFileOf( X509Certificate cert)
    {
    	return( fileMap.get( cert));
    }
    public  X509Certificate loadCertificate(String filename) 
    																		throws IOException, CertificateException
    {
    	return( loadCertificate( new File( filename)));
    }
    
    /**
     * builds the CA chain for a server certificate from the certificates in the DER file store
     * 
     * @param servcert
     * @return the CA chain found, possibly empty
     */
    public CertificateChain loadCAChainFromDerCertStoreFor( X509Certificate servcert)
    {
    	String SIGNATURE = "set up certificate chain";
    	
    	// load all certificates for setup of chain to file array 
    	
    	File   der_certstore = this.sslParams.getFileKeyStore( null);
    	List< File> files2load = new LinkedList< File>();
    	
    	CertificateChain resultingChain  = new CertificateChain();
    	
    	// add all relevant files
    	
    	files2load.addAll( filesInDir( der_certstore));
    	

		Collection<X509Certificate> all_known_certificates = loadCACertificates( files2load) ;
		
		// Without loadable certificates the result is an empty chain.
		if ( all_known_certificates.size() == 0)
		{
			// exit with empty chain
			return resultingChain;
		}
		X509Certificate currCert = servcert;

		try 
		{
			// go for first certificate, initial certificate has to be server cert
			do
			{
				currCert = findIssuerForIn( currCert, all_known_certificates);
				if ( currCert != null)
				{
					// prepend
					resultingChain.prepend( currCert);
				}
				
			} while ( currCert != null);
			
		} catch (CertificateNotFoundException cnfe) 
		{

			Context.getLogger().warning(SIGNATURE, cnfe.getMessage());
		}
		
		
		return resultingChain;

    }
    
    /**
     * finds the best issuer candidate for subject in cert_pool
     * 
     * go for the first one, if more then one
     * 
     *  @return the first or best certificate found in pool, or null<p>
     *  
     *  issuername of subject == subjectname of found cert AND ... or subject == selfsigned returns null
     *  
     * @param subject - may be self-signed or need to have an issuer to be found
     * @param cert_pool
     * @return an X509Certificate or null
     */
    protected X509Certificate findIssuerForIn( X509Certificate subject, Collection< X509Certificate> cert_pool) 
    			throws CertificateNotFoundException
    {
    	String SIGNATURE = "set up certificate chain";
    	
    	// enum out candidates
    	List< X509Certificate> issuers = findIssuersForIn( subject, cert_pool);
    	
    	// choose the best one
    	
    	return( bestIssuer( subject, issuers));
    	
    }
    /**
     * finds all certificate in <code>cert_pool</code> that
     * have subjectDN equal the <code>issuerDN</code> of certificate subject 
     * and successfully verify subjects signature
     * @param subject
     * @param cert_pool
     * @return {@link List} of certificates, empty if subject is self-signed
     * @throws CertificateNotFoundException if no issuer is found for a subject that is not self-signed
     */
   
    private   List< X509Certificate> findIssuersForIn( X509Certificate subject, Collection< X509Certificate> cert_pool) 
    		throws CertificateNotFoundException
    {
    	List< X509Certificate> result = new LinkedList< X509Certificate>();
    	
    	String SIGNATURE = "set up certificate chain";
    	
   	
   	 Principal issuerDN = subject.getIssuerDN();
   	 Principal subjectDN = subject.getSubjectDN();
   	 
   	 // test for root certificate
   	 
   	 if ( CryptoUtil.isSelfSigned( subject))
   	 {
   		 return( result); // size = 0 
   	 }
   	 
   	   // Now go through the trusted ca and try to build the chain
   	 
         for(X509Certificate  issuer : cert_pool)
         {
             // Candidates must match the issuer name and also verify the subject's signature.
             if ( issuerDN.equals(issuer.getSubjectDN()))
             {
            	 // here : candidate found
            	 
         		try
         		{   			            
         			// if it is a candidate, verify subjects signature with the issuers certificate
         			
         			subject.verify( issuer.getPublicKey());
         			result.add(issuer);
         		}
         		catch (Exception e)
         		{
         			// this is just the expected case where the signature does not fit this candidate
         		}
        	
             }
         }
         
		// A subject that is not self-signed and has no verifying issuer in the pool is an error.
		if ( result.size() == 0)
		{
			throw new CertificateNotFoundException(
			        "unable to find a certificate for '" + issuerDN +
				"' (issuer of '" + subjectDN + "')" +
				". Please make sure to place all required certificates into the DER file store.");

		}
	  return( result);
    }

	/**
	 * choosing of the best issuer from all available candidates, currently the first one
	 * @param subject
	 * @param issuers
	 * @return an {@link X509Certificate} or null
	 */
	private X509Certificate bestIssuer(X509Certificate subject, List<X509Certificate> issuers)
	{
		
		// choose best from issuers
		
		if ( (issuers == null) || ( issuers.size() == 0))
		{
			return null;
		}
		// The first candidate in pool order wins; for the directory store that order follows
		// File.listFiles, which has no guaranteed order.
		return( issuers.get( 0));
	}
	/**
	 * 
	 * @param dir the directory to list
	 * @return all files in the directory, empty if dir is not an existing directory
	 */
	private Collection< File> filesInDir(File dir)
	{
		Collection< File> files = new LinkedList<File>();
		 
		if ( ( dir != null) && dir.exists() && dir.isDirectory() )
	        {
	            File[] listed = dir.listFiles();

	            for (int i = 0; i < listed.length; i++)
	            {
	                files.add( listed[i]);
	            }

	        }
		 return files;
	}
}
