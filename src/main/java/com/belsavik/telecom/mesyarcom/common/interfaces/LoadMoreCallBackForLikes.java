/*
 * Callback asking the implementer to load more, keyed by list position.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

public interface LoadMoreCallBackForLikes {
    void callLoadMore(int position);
}
