package app.ralvotia.model;

import java.util.List;

/** Answer of get_report: the problem types a report can name. */
public class BeanReportType {
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String title;
        public boolean isSelected;
    }
}
