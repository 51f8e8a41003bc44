/*
 * An asked question with author, title, content, comment count and answer text.
 */
package com.fentatia.weekend.models;

public class FaqAskChat extends BaseBean {

    public String faq_id;

    public UserInfo user_info;

    public String title;

    public String content;

    private String create_time;

    public int comment_number;

    public AnswerInfo answer;

    /**
     * Copies only the author, create_time and content into a new FaqComment; every other
     * FaqComment field keeps its default.
     */
    public FaqComment toFaqComment() {
        FaqComment fc = new FaqComment();
        fc.user_info = user_info;
        fc.comment_time = create_time;
        fc.comment_content = content;
        return fc;
    }

    public static class AnswerInfo extends BaseBean {

        public String comment_content;

    }

}
