// Replacement for the IAIK-ECC provider class iaik.security.ecc.provider.ECCProvider (commercial,
// not served by any registry): registers BouncyCastle as JCA provider in its place.
package iaik.security.ecc.provider;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers the JCA provider that stands in for IAIK-ECC.
 */
public final class ECCProvider {

	private ECCProvider() {
	}

	/**
	 * Adds BouncyCastle as JCA provider unless it is registered already.
	 */
	public static synchronized void addAsProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
