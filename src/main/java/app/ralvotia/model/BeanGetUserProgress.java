package app.ralvotia.model;

import java.util.List;

/** Answer of get_user_progress: one row a chapter, each with its test, video and practice percentages. */
public class BeanGetUserProgress {
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String chapter_name;
        public Test test;
        public Video video;
        public Test practice;
    }

    public static class Test {
        public String attempt;
    }

    public static class Video {
        public String view;
    }
}
