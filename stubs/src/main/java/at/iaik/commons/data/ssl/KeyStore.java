// Replacement for the maker's commons library class at.iaik.commons.data.ssl.KeyStore (not served
// by any registry): the content, password and type of a key store file, loaded through the JDK.
package at.iaik.commons.data.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The content, password and type of a key store, e.g. for TLS client authentication.
 */
public class KeyStore {

	private byte[] data;
	private String password;
	private String type;

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the password as characters (empty when none is set)
	 */
	public char[] getPasswordChars() {
		return password == null ? new char[0] : password.toCharArray();
	}

	/**
	 * Loads the key store; without a type the JDK's default type is used.
	 *
	 * @return the loaded key store
	 */
	public java.security.KeyStore toKeyStore() throws GeneralSecurityException, IOException {
		if (data == null) {
			throw new IOException("No key store data.");
		}
		java.security.KeyStore ks = java.security.KeyStore.getInstance(
				type == null || type.trim().length() == 0 ? java.security.KeyStore.getDefaultType() : type.trim());
		ks.load(new ByteArrayInputStream(data), getPasswordChars());
		return ks;
	}
}
