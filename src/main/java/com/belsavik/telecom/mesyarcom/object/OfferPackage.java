/*
 * Holds the details of one purchasable offer and the texts of a dialog that presents it. Most
 * getters replace a null field with "" and keep it, so callers get a non-null string and later
 * reads see "". getDialogTitle does not do this and may return null. showDialog starts false.
 */
package com.belsavik.telecom.mesyarcom.object;

public class OfferPackage {
    private String packageId ;

    /**
     * Exposed as getPackageSKU and setPackageSKU rather than under the field's own name.
     */
    private String packageAndroidSKU ;

    private String dialogTitle;
    private String dialogDescription;
    private String dialogImage;
    private String cancelLabel;
    private String buyLabel;
    /**
     * Primitive, so it reads false unless setShowDialog(true) has run.
     */
    private boolean showDialog ;

    /**
     * Unlike the other text getters here, returns null when no title was set.
     */
    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogDescription() {
        if (dialogDescription == null) {
            dialogDescription = "";
        }
        return dialogDescription;
    }

    public void setDialogDescription(String dialogDescription) {
        this.dialogDescription = dialogDescription;
    }

    public String getDialogImage() {
        if (dialogImage == null) {
            dialogImage = "";
        }
        return dialogImage;
    }

    public void setDialogImage(String dialogImage) {
        this.dialogImage = dialogImage;
    }

    public String getCancelLabel() {
        if (cancelLabel == null) {
            cancelLabel = "";
        }
        return cancelLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public String getBuyLabel() {
        if (buyLabel == null) {
            buyLabel = "";
        }
        return buyLabel;
    }

    public void setBuyLabel(String buyLabel) {
        this.buyLabel = buyLabel;
    }

    public String getPackageId() {
        if (packageId == null) {
            packageId = "";
        }
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageSKU() {
        if (packageAndroidSKU == null) {
            packageAndroidSKU = "";
        }
        return packageAndroidSKU;
    }

    public void setPackageSKU(String packageSKU) {
        this.packageAndroidSKU = packageSKU;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
