/*
 * Holds one subject's answer as plain public fields that Gson fills from JSON keys of the same
 * names. Its topic details reuse BeanGetUserData's type.
 */
package app.ralvotia.model;

import java.io.Serializable;
import java.util.List;

/** Answer of get_subject_data: one subject's topics, time and day chart. */
public class BeanGetSubjectData {
    public List<TopicBean> topic;
    /**
     * The field name must match the JSON key exactly for Gson to fill it.
     */
    public BeanGetUserData.TopicDetailsBean topic_deatils;
    public String spend_time;
    public List<GraphBean> graph;
    public String max_time;
    /**
     * max_days is an int here but a float in BeanGetUserData.BasicDetailsBean.
     */
    public int max_days;

    public static class TopicBean implements Serializable {
        public String topic_name;
        public String chapter_name;
        public String topic_image;
    }

    public static class GraphBean {
        public String date;
        public String spend_time;
    }
}
