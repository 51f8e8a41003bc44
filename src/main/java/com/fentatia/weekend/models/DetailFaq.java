/*
 * One faq entry with its ids, question content, author info and answer.
 */
package com.fentatia.weekend.models;

public class DetailFaq extends BaseBean{

    public String faq_id;

    public String leo_id;

    public FaqComment answer;

    public UserInfo user_info;

    public String content;

}
