/*
 * Holds the recent-topic list, with one ResultBean for each topic.
 */
package app.ralvotia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Answer of recent_learn_topic. */
public class BeanRecentTopic {
    public List<ResultBean> result;

    public static class ResultBean {
        /**
         * The JSON key contains a space, so it cannot be a field name; the annotation maps it onto
         * subjectName.
         */
        @SerializedName("Subject Name")
        public String subjectName;
        public String topic_name;
        public String topic_image;
        public String created;
        public String color_plat_code;
        public String rating;
        public boolean isSelected;
    }
}
