/*
 * Holds a license's expiration text exactly as read, without parsing it.
 */
package com.software.pack.lic;

/*
 * License read from license.xml
 */
public class LicenseInfo {
	private String expiration;

	public LicenseInfo(String expiration) {
		this.expiration = expiration;
	}

	public String getExpiration() {
		return expiration;
	}
}
