/*
 * Callback asking the implementer to load the next page for a view type.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import com.belsavik.telecom.mesyarcom.object.MisyarObject;

public interface LoadMoreCallBack {

    void callLoadMore(MisyarObject.ViewType viewType);

}
