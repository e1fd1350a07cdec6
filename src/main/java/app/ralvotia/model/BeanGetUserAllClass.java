package app.ralvotia.model;

import java.util.List;

/** Answer of get_user_all_class; the current class comes first. */
public class BeanGetUserAllClass {
    public List<ResultBean> result;

    public static class ResultBean {
        public String class_id;
        public String name;
        public String is_current;
    }
}
