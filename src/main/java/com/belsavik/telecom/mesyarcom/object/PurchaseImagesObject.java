/*
 * Holds two int values, package_image and feature_image, each 0 until its setter runs; the class
 * only stores and returns them.
 */
package com.belsavik.telecom.mesyarcom.object;

public class PurchaseImagesObject {

    private int package_image;
    private int feature_image;

    public int getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(int feature_image) {
        this.feature_image = feature_image;
    }

    public int getPackage_image() {
        return package_image;
    }

    public void setPackage_image(int package_image) {
        this.package_image = package_image;
    }
}
