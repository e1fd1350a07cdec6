package app.ralvotia.model;

/** Answer of save_parent_feedback. */
public class BeanSendFeedBack {
    public String message;
}
