/*
 * Row callbacks: like and view pass the whole LikedUsersObject, ignore passes only a user id, and
 * each passes the row position.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.view.View;

import com.belsavik.telecom.mesyarcom.object.LikedUsersObject;

public interface OnLikeOrIgnoreItemClick {

    void onLikeClick(View view, LikedUsersObject object, int position);

    void onViewClick(View view, LikedUsersObject object, int position);

    void onIgnoreClick(View view, String userId, int position);
}
