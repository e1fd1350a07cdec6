/*
 * Holds the home summary, with nested classes that mirror the JSON objects. Most values, such as
 * spend_time and total_topic, are kept as strings, so callers convert them where they need
 * numbers.
 */
package app.ralvotia.model;

import java.util.List;

/** Answer of get_user_data: the home summary. */
public class BeanGetUserData {
    public BasicDetailsBean basic_details;
    public List<GraphBean> graph;
    public TopicDetailsBean topic_deatils;
    public String spend_time;
    public List<TopicBean> topic;
    /**
     * Each entry becomes one row in FenrolixCornerVideoAdapter, which shows its thumbnail, title
     * and description.
     */
    public List<FenrolixCorner> fenrolix_corner;

    public static class BasicDetailsBean {
        public String name;
        public String class_name;
        public String last_visit;
        /**
         * Kept as a string, while Utils.getAvatar returns the avatars in a fixed order.
         */
        public String avatar_index;
        public float max_days;
    }

    public static class GraphBean {
        public String date;
        public String spend_time;
    }

    public static class TopicDetailsBean {
        public String topic_learn;
        public String total_topic;
    }

    public static class TopicBean {
        public String topic_name;
        public String name;
        public String total;
        public String topic_image;
        public String created;
    }

    public static class FenrolixCorner {
        public String thumbnail;
        public String title;
        public String description;
    }
}
