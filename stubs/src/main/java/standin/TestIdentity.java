package standin;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The test citizen card of the stand-ins: one key pair and self-signed certificate, made when the
 * stand-in program starts. MOA-ID hands out this certificate at login, PDF-AS signs with this key.
 */
public final class TestIdentity {

	private static final KeyPair KEY_PAIR;
	private static final X509Certificate CERTIFICATE;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KEY_PAIR = generator.generateKeyPair();
			X500Name name = new X500Name("CN=Test Citizen Card,O=Stand-in,C=AT");
			long now = System.currentTimeMillis();
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
					new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, KEY_PAIR.getPublic());
			CERTIFICATE = new JcaX509CertificateConverter().getCertificate(
					builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(KEY_PAIR.getPrivate())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private TestIdentity() {
	}

	public static PrivateKey getPrivateKey() {
		return KEY_PAIR.getPrivate();
	}

	public static X509Certificate getCertificate() {
		return CERTIFICATE;
	}
}
