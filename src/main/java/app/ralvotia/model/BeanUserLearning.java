package app.ralvotia.model;

import java.util.List;

/** Answer of get_user_learning: the tests, videos or practices of one chapter. */
public class BeanUserLearning {
    public String type;
    public List<ResultBean> result;

    public static class ResultBean {
        public String test_name;
        public String title;
        public int total;
        public String created;
    }
}
