/*
 * One-method callback. The wildcard type lets replies of any value type arrive here.
 */
package com.evbelor.cp4lib.listener;

import com.evbelor.cp4lib.data.ResultData;

/** Every decoded printer reply, tagged with its code. */
public interface ResultListener {
    void onResult(ResultData<?> data);
}
