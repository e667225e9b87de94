package com.fenvono;

import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocErrors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What reached a test's listeners, in order; as a SocCallback it keeps the share results. */
public class Events implements SocCallback {
    public final List<String> list = new CopyOnWriteArrayList<String>();

    public void add(String event) {
        list.add(event);
    }

    /** Waits for the next event and takes it. */
    public String next() {
        Waits.until("the next event", () -> !list.isEmpty());
        return list.remove(0);
    }

    public void onSuccess(String result) {
        add("success " + result);
    }

    public void onError(SocErrors error) {
        add("error " + error);
    }
}
