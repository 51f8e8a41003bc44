/*
 * Extra detail data: a collector list and a faq list, each paired with its own total count.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class DetailExtra extends BaseBean {

    public List<DetailCollector> collectors;

    public int collectors_total;

    public List<DetailFaq> faq;

    public int faq_total;

}
