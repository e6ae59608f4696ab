package com.base.common.util;

/**
 * Flavour checks by package name.
 */
public class PackageChecker {
    private static final String CAMERA_X = "com.camera.x";
    private static final String CAMERA_HD = "com.camerahd.camerax";
    private static final String GALAXY_X = "com.galaxyx.s20camera";
    private static final String S20_GALAXY = "com.zensatra.s20galaxy";

    // The four flavours with interstitial ads
    public static boolean isBasic(String packageName) {
        return CAMERA_X.equals(packageName);
    }

    public static boolean isPro(String packageName) {
        return CAMERA_HD.equals(packageName);
    }

    public static boolean isPlus(String packageName) {
        return GALAXY_X.equals(packageName);
    }

    public static boolean isFull(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    // One of the app's own flavours (the sticker store's categories open in the editor)
    public static boolean isValidPackage(String packageName) {
        return CAMERA_X.equals(packageName) || CAMERA_HD.equals(packageName)
                || GALAXY_X.equals(packageName) || S20_GALAXY.equals(packageName);
    }

    // Flavour with the Prime entry
    public static boolean isPrime(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    // Flavours with a native banner above the gallery
    public static boolean isVerifiedPackage(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    public static boolean isTrustedPackage(String packageName) {
        return GALAXY_X.equals(packageName);
    }

    // Flavours by their own package (the FileProvider authorities of the preview's share)
    public static boolean isCameraXPackage(String packageName) {
        return CAMERA_X.equals(packageName);
    }

    public static boolean isCameraHdPackage(String packageName) {
        return CAMERA_HD.equals(packageName);
    }

    public static boolean isGalaxyXPackage(String packageName) {
        return GALAXY_X.equals(packageName);
    }

    public static boolean isS20GalaxyPackage(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    // Two more GalaxyX flavours, and a flavour with an ad on delete: not built from this tree
    public static boolean isGalaxyXSecondPackage(String packageName) {
        return false;
    }

    public static boolean isGalaxyXThirdPackage(String packageName) {
        return false;
    }

    public static boolean isAdOnDeletePackage(String packageName) {
        return false;
    }

    // Flavours whose preview details show the address of the photo's location
    public static boolean isPrimaryPackage(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    public static boolean isSecondaryPackage(String packageName) {
        return false;
    }

    public static boolean isTertiaryPackage(String packageName) {
        return false;
    }

    // Flavour of the filter store whose groups are free to use until the user has seen the Prime page
    public static boolean isOptionalPrimePackage(String packageName) {
        return S20_GALAXY.equals(packageName);
    }

    // Test flavour whose store groups unlock by a rewarded video; flavours whose filter groups are
    // all free, or all Prime: not built from this tree
    public static boolean isTestBuild(String packageName) {
        return false;
    }

    public static boolean isFreeFilterPackage(String packageName) {
        return false;
    }

    public static boolean isUnlockedFilterPackage(String packageName) {
        return false;
    }

    public static boolean isPrimeFilterPackage(String packageName) {
        return false;
    }

    public static boolean isPaidFilterPackage(String packageName) {
        return false;
    }

    public static boolean isLockedFilterPackage(String packageName) {
        return false;
    }

    // Flavours of the rating dialog: Mix camera, S20 camera (S9 camera otherwise)
    public static boolean isMixCamera(String packageName) {
        return CAMERA_HD.equals(packageName);
    }

    public static boolean isS20Camera(String packageName) {
        return S20_GALAXY.equals(packageName);
    }
}
