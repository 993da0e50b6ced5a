/*
 * Combines several integer requests into one whose result is their sum, set once every request has
 * reported done. A request whose get throws still counts toward completion but cancels this
 * accumulator; an empty list never sets a result.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.imagesource.Request;

import java.util.List;

//TODO correctly cancel all requests
public class MultAccumulateRequest extends Request<Integer> {
    private int count = 0;
    private int acc = 0;

    public MultAccumulateRequest(List<Request<Integer>> Reqs) {
        for (Request<Integer> req : Reqs) {
            req.whenReady(new Callback<Integer>() {
                @Override
                public void done(Request<Integer> request) {
                    count++;
                    try {
                        acc += request.get();
                    } catch (Exception e) {
                        cancel(true);
                    }
                    if (count == Reqs.size()) {
                        set(acc);
                    }
                }
            });
        }
    }
}
