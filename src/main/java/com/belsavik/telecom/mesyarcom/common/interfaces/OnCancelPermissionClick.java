/*
 * Single no-argument callback for a cancelled permission prompt.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

public interface OnCancelPermissionClick {
    void cancelPermission();

}
