// Stand-in for the smartads ad SDK's banner positions, which no registry here serves.
package com.smartads.ads;

public enum AdBannerType {
	CENTER_BOTTOM
}
