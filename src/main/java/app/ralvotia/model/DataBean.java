/*
 * Holds the parsed login answer, which Utils.getUser reads back from JSON on each call. Each
 * result holds a list of users.
 */
package app.ralvotia.model;

import java.util.List;

/** The login answer, stored under AppConstant.USER_INFO: the parent and the child it follows. */
public class DataBean {
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String user_id;
        public String mobile;
        public String code;
        public String login_type;
        /**
         * DetailsTest reads result[0].user_id from here as the user_id it posts for the subject
         * list.
         */
        public List<UserBean> user;
    }

    public static class UserBean {
        public String id;
        public String name;
        public String email;
        public String profile;
        public String avatar_index;
        public String last_visit;
        public String birthday;
        public String location_name;
    }
}
