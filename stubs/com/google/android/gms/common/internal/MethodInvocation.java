// Stand-in for play-services-base's MethodInvocation (served only as an AAR without these members).
package com.google.android.gms.common.internal;

/**
 * The real class is a safe-parcel Parcelable; this one has no CREATOR and cannot be read from a
 * parcel.
 */
public final class MethodInvocation {

    public final int versionCode;
    public final int gCoreRequestAttempts;
    public final int methodKey;
    public final long securityToken;
    public final long spatulaHeaderLength;
    public final String packageName;
    public final String attributionTag;
    public final int contextStatusBytes;
    public final int appRequestAttempts;

    public MethodInvocation(int versionCode, int gCoreRequestAttempts, int methodKey, long securityToken, long spatulaHeaderLength, String packageName, String attributionTag, int contextStatusBytes, int appRequestAttempts) {
        this.versionCode = versionCode;
        this.gCoreRequestAttempts = gCoreRequestAttempts;
        this.methodKey = methodKey;
        this.securityToken = securityToken;
        this.spatulaHeaderLength = spatulaHeaderLength;
        this.packageName = packageName;
        this.attributionTag = attributionTag;
        this.contextStatusBytes = contextStatusBytes;
        this.appRequestAttempts = appRequestAttempts;
    }
}
