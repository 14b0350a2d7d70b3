/*
 * Maps the country and language enums to and from their codes and numbers. Each lookup walks
 * values() in declaration order and returns the first member that matches, so a lookup costs one
 * pass over the members.
 */
package kr.co.callalin.npaccount;

/**
 * Countries (ISO 3166 codes and numbers) and languages (ISO 639 codes, numbered here) that the
 * account screens and the platform take. An unknown code gives null.
 */
public class NPLocale {
	public enum Country {
		/**
		 * Number lookups compare the int exactly, so getCountryFromCodeNumber(840) gives USA, and
		 * a number not listed here, such as 0, finds nothing.
		 */
		KOREA("KR", 410), USA("US", 840), JAPAN("JP", 392), CHINA("CN", 156), TAIWAN("TW", 158), THAILAND("TH", 764);

		private final String code;
		private final int number;

		Country(String code, int number) {
			this.code = code;
			this.number = number;
		}

		public String getCountryCode() { return code; }
		public int getCountryCodeNumber() { return number; }
	}

	public enum Language {
		KOREAN("ko", 1), ENGLISH("en", 2), JAPANESE("ja", 3), CHINESE("zh", 4), THAI("th", 5);

		private final String code;
		private final int number;

		Language(String code, int number) {
			this.code = code;
			this.number = number;
		}

		public String getLanguageCode() { return code; }
		public int getLanguageCodeNumber() { return number; }
	}

	public static Country getCountryFromCodeNumber(int number) {
		for (Country c : Country.values()) if (c.number == number) return c;
		return null;
	}

	public static Language getLanguageFromCodeNumber(int number) {
		for (Language l : Language.values()) if (l.number == number) return l;
		return null;
	}

	public static Country getCountryCode(String code) {
		// equalsIgnoreCase makes "kr" and "KR" both give KOREA; a null code matches no member,
		// because equalsIgnoreCase(null) is false.
		for (Country c : Country.values()) if (c.code.equalsIgnoreCase(code)) return c;
		return null;
	}

	public static Language getLanguageCode(String code) {
		// Language codes also match in any case, so "EN" gives ENGLISH.
		for (Language l : Language.values()) if (l.code.equalsIgnoreCase(code)) return l;
		return null;
	}
}
