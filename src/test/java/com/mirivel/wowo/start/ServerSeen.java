package com.mirivel.wowo.start;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in API server received: the live server runs outside Robolectric's sandbox (the
 * sandbox has its own copy of its classes), so its request log is read through the system loader.
 */
final class ServerSeen {

    /** The requests to paths containing the text, oldest first, as "METHOD host/path {params}". */
    @SuppressWarnings("unchecked")
    static List<String> requests(String path) {
        try {
            List<String> all = (List<String>) ClassLoader.getSystemClassLoader().loadClass("server.ApiServer")
                    .getField("RECEIVED").get(null);
            List<String> found = new ArrayList<>();
            synchronized (all) {
                for (String r : all) if (r.contains(path)) found.add(r);
            }
            return found;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ServerSeen() {
    }
}
