/*
 * Supplies params added to every report, derived from the given Context.
 */
package com.welvaren.utils.report.net.sender;

import android.content.Context;

import java.util.Map;

/**
 * 描述：通用参数提供接口
 */
public interface ParamsProvider {

    Map<String, String> getCommonParams(Context context);
}
