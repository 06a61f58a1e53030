/*
 * Serializable holder of a description and an image URL string, read through getters; no code here
 * assigns either field.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import java.io.Serializable;

public class PurchaseFeatureObject implements Serializable {
    private String description;
    private String image_url;

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }
}
