// Stand-in for the MoPub SDK's MoPubErrorCode, which no registry serves: why a banner failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only NO_FILL exists here, unlike the real enum.
     */
    NO_FILL
}
