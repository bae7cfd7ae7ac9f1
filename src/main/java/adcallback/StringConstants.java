/*
 * Holds 26 string constants, each produced at runtime by a StringDecryptor.decrypt call rather
 * than written as a literal.
 */
package adcallback;

import app.core.StringDecryptor;

/**
 * Interface fields are implicitly public static final, so each constant here is set once, when the
 * interface is first initialized; reading any one of them runs all 26 decrypt calls in declaration
 * order.
 */
public interface	StringConstants {
		/**
		 * Because the initializer is a method call, these are not compile-time constants. They are
		 * read at runtime rather than inlined into the classes that use them, and they cannot
		 * serve as switch case labels or annotation values.
		 */
		public static final String constant01 = StringDecryptor.decrypt("", "");
	public static final String constant02 = StringDecryptor.decrypt("", "");
	public static final String constant03 = StringDecryptor.decrypt("", "");
	public static final String constant04 = StringDecryptor.decrypt("", "");
	public static final String constant05 = StringDecryptor.decrypt("", "");
	public static final String constant06 = StringDecryptor.decrypt("", "");
	public static final String constant07 = StringDecryptor.decrypt("", "");
	public static final String constant08 = StringDecryptor.decrypt("", "");
	public static final String constant09 = StringDecryptor.decrypt("", "");
	public static final String constant10 = StringDecryptor.decrypt("", "");
	public static final String constant11 = StringDecryptor.decrypt("", "");
	public static final String constant12 = StringDecryptor.decrypt("", "");
	public static final String constant13 = StringDecryptor.decrypt("", "");
	public static final String constant14 = StringDecryptor.decrypt("", "");
	public static final String constant15 = StringDecryptor.decrypt("", "");
	public static final String constant16 = StringDecryptor.decrypt("", "");
	public static final String constant17 = StringDecryptor.decrypt("", "");
	public static final String constant18 = StringDecryptor.decrypt("", "");
	public static final String constant19 = StringDecryptor.decrypt("", "");
	public static final String constant20 = StringDecryptor.decrypt("", "");
	public static final String constant21 = StringDecryptor.decrypt("", "");
	public static final String constant22 = StringDecryptor.decrypt("", "");
	public static final String constant23 = StringDecryptor.decrypt("", "");
	public static final String constant24 = StringDecryptor.decrypt("", "");
	public static final String constant25 = StringDecryptor.decrypt("", "");
	public static final String constant26 = StringDecryptor.decrypt("", "");
}
