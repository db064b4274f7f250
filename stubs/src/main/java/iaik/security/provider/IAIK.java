// Replacement for the IAIK-JCE provider class iaik.security.provider.IAIK (commercial, not served by
// any registry): registers BouncyCastle as JCA provider in its place.
package iaik.security.provider;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers the JCA provider that stands in for IAIK-JCE.
 */
public final class IAIK {

	private IAIK() {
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
