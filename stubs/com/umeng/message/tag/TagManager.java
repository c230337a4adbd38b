// Stand-in for the Umeng push SDK's TagManager: keeps the push tags in memory.
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<String>();

    public synchronized Result add(String... newTags) throws Exception {
        tags.addAll(Arrays.asList(newTags));
        return new Result(tags.size());
    }

    public static class Result {

        /**
         * Always "ok" here; the SDK takes it from its server.
         */
        public final String status = "ok";
        public final int count;

        Result(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "status:" + status + ", count:" + count;
        }
    }
}
