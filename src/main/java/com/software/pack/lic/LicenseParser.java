/*
 * Reads the first expiration element of an XML file and keeps it twice: as a LocalDate for status
 * checks, and as trimmed text in a LicenseInfo. parse must run before either getter.
 */
package com.software.pack.lic;

import java.io.File;
import java.time.LocalDate;

import javax.xml.parsers.DocumentBuilderFactory;

/*
 * Reads <license><expiration>YYYY-MM-DD</expiration></license>
 */
public class LicenseParser {
	private String path;
	private LicenseInfo lic;
	private LocalDate expiration;

	public LicenseParser(String path) {
		this.path = path;
	}

	public void parse() throws Exception {
		String text = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
				.getElementsByTagName("expiration").item(0).getTextContent().trim();
		// Text not in ISO form throws here, before lic is set.
		expiration = LocalDate.parse(text);
		lic = new LicenseInfo(text);
	}

	public LicenseInfo getLic() {
		return lic;
	}

	// 1 when the license expires today or later.
	public int getLicenseStatus() {
		return expiration.isBefore(LocalDate.now()) ? 0 : 1;
	}
}
