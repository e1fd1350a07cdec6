package app.ralvotia.model;

import java.io.Serializable;
import java.util.List;

/** Answer of get_all_subject; handed on to the details screen as an extra. */
public class BeanGetAllSubject implements Serializable {
    public List<ResultBean> result;

    public static class ResultBean implements Serializable {
        public String id;
        public String name;
        public String icon;
        public String color_plat_code;
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
