package app.ralvotia.model;

import java.util.List;

/** Answer of get_app_content: the contact numbers. */
public class BeanTermCondition {
    public List<Result> result;

    public static class Result {
        public String contact_no;
        public String whatsapp;
    }
}
