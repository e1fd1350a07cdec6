package app.ralvotia.model;

import java.util.List;

/** Answer of token/genrate_key: the key later calls send. */
public class BeanToken {
    public Result result;

    public static class Result {
        public String token;
    }
}
