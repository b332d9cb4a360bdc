package com.milerio.license.moas;

import android.text.TextUtils;

import com.milerio.android.TApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.license.codec.Base64Codec;
import com.milerio.license.codec.DecodeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Verifies if a certain key is a valid license. To do so, it verifies the key
 * itself, using its own public moas key, and then checks a <i>potential</i>
 * set of <code>DeviceIds</code> that are acceptable.
 * 
 * 
 */
public class LicenseVerifier {
	private TApplication app;
	private Logger logger;
	
	private boolean useBuiltInKeys;
	private String customKey;

	/**
	 * 
	 * Constructor.
	 * 
	 * @param app
	 *            The application.
	 * @param logger
	 *            The logger.
	 */
	public LicenseVerifier(final TApplication app, final Logger logger) {
		this.app = app;
		this.logger = logger;
		
		useBuiltInKeys = true;
		customKey = null;
	}

	/****************************************************************************
	 * Public Methods
	 ****************************************************************************/

	
	/**
	 * 
	 * Loads an X509Certificate from a resource file containing the PKCS#7 chain.
	 * 
	 * @param assetFile
	 *            The resource file containing the PKCS#7 chain.
	 * @return The {@link X509Certificate} from the chain.
	 */
	public static X509Certificate loadCertificate(String assetFile) {
		try {
			InputStream is =
				LicenseVerifier.class.getResourceAsStream("" + assetFile);
			if (is == null) {
				throw new Exception("Unknown certificate file " + assetFile);
			}
			return parseCertificate(is);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Parses the given input stream as PKCS#7 binary chain.
	 * 
	 * @param is
	 *            the {@link InputStream} containing the PKCS#7 chain
	 * @return the parsed X509Certificate
	 * @throws CertificateException
	 *             thrown when invalid certificate is present in certificate chain
	 * @throws IOException 
	 */
	private static X509Certificate parseCertificate(InputStream is)
		throws CertificateException, IOException {
		try {
			final CertificateFactory cf = CertificateFactory.getInstance("");
			final java.security.cert.CertPath chain = cf.generateCertPath(is,
				"PKCS7");

			@SuppressWarnings("unchecked")
			final List<X509Certificate> arrayList = (List<X509Certificate>) chain
				.getCertificates();

			return arrayList.get(0);
		} finally {
			is.close();
		}
	}

	/**
	 * 
	 * Validates an activation key against the built-in IDs or the custom key.
	 * Also extracts an expiry date from the activation key.
	 * 
	 * @param activationKey
	 *            The activation key
	 * @return The expiry date of the license in milliseconds, or <code>-2</code>
	 *         if the license is invalid or its date could not be parsed
	 * @throws InvalidParameterException
	 *             if the activationKey parameter is <code>null</code> or too
	 *             short.
	 */
	public final long validateKey(String activationKey) {
		if ((activationKey == null) || (activationKey.length() < 10)) {
			throw new java.security.InvalidParameterException("Invalid key");
		}

		String expiryString = null;
		boolean valid = false;

		try {
			byte[] key = Base64Codec.decode(activationKey);

			// KEY FORMAT: [6 bytes of valid info][variable bytes signature]
			expiryString = new String(key, 0, 6);
			
			String theKey = customKey;
			
			if(useBuiltInKeys) {
				valid = (verifyWithKey(key, expiryString, app.getDisplayName()) ||
					verifyWithKey(key, expiryString, app.getAndroidId()) ||
					verifyWithKey(key, expiryString, app.getSerialNumber()));
			} else if(theKey != null && !theKey.equals(""))	{
				valid = verifyWithKey(key, expiryString, theKey);
			}
		} catch (DecodeException e) {
			expiryString = null;
		}

		long epochExpiry = -2L;
		
		if (valid) {
			epochExpiry = parseExpiry(expiryString);
		}

		return epochExpiry;
	}

	/****************************************************************************
	 * Private helper methods
	 ****************************************************************************/

	private byte[] buildSignedMessage(String expId, String builtinId) {
		byte[] resultString = new byte[0];
		
		if(TextUtils.equals(builtinId, "---")) {
			builtinId = "#+*;-:";
		}
		
		StringBuilder result =
			new StringBuilder("Android Key [")
				.append(app.getVersionCode()).append("|1|")
				.append(expId).append(']').append(builtinId);
		
		try {
			resultString = result.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			resultString = new byte[0];
		}
		
		return resultString;
	}

	private boolean verifyWithKey(byte[] key, String expId, String builtinId) {
		return verifySignature(key,
			buildSignedMessage(expId, builtinId));
	}
	
	/**
	 * Verifies a signature and its message against the signing certificate.
	 * 
	 * @param sig
	 *            the signature.
	 * @param message
	 *            the message to verify.
	 * @return <code>true</code> if the message validation succeeded,
	 *         <code>false</code> otherwise.
	 */
	private static boolean verifySignature(byte[] sig, byte[] message) {
		boolean result = false;

		try {
			Signature s = Signature.getInstance("");

			// Verify the signature
			s.initVerify(TApplication.getSigningCertificate().getPublicKey());
			s.update(message, 0, message.length);
			result = s.verify(sig, 6, sig.length - 6);
		} catch (GeneralSecurityException e) {
		}

		return result;
	}

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("",
		Locale.GERMANY);
	
	static Date parseDate(String date) throws ParseException {
		StringBuilder dateString = new StringBuilder(date);
		
		if(dateString.length() == 6) {
			// Six-character dates get the century digits inserted
			dateString.insert(2, "20");
		}
		
		return dateFormat.parse(dateString.toString());
	}
	
	private static long parseExpiry(String expiryDate) {
		long result = -2L;
		
		try {
			result = parseDate(expiryDate).getTime();
		} catch (ParseException e) {
		}
		
		return result;
	}

	public final void setCustomKey(String key) {
		customKey = key;
	}
	
	public final void setUseBuiltInKeys(boolean useKeys) {
		useBuiltInKeys = useKeys;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
