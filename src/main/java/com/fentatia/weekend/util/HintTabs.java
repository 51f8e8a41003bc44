/*
 * Flattens four optional tip sections into one list, each introduced by a "title" row followed by
 * that section's rows, always in the order of the four title strings below.
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.models.TypeContent;

import java.util.ArrayList;
import java.util.List;

public class HintTabs {

    public static List<TypeContent> getHintTabs(
            List<TypeContent> lrzm_tips, List<TypeContent> booking_policy,
            List<TypeContent> ticket_usage, List<TypeContent> ticket_rule,
            String consult_phone, String provider) {
        List<TypeContent> all_tips = new ArrayList<>();
        // Each title is appended first and removed again when its section has no rows, so a title
        // never stands alone.
        all_tips.add(new TypeContent("title", "懒人提示"));
        // The phone row is appended to the caller's own list when one is passed, so a non-empty
        // consult_phone keeps the first section even with no other tips.
        if (lrzm_tips == null) lrzm_tips = new ArrayList<>();
        if (!TextUtil.isEmpty(consult_phone)) {
            lrzm_tips.add(new TypeContent("text", "预约电话：" + consult_phone));
        }
        if (lrzm_tips.size() > 0) {
            all_tips.addAll(lrzm_tips);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "预订须知"));
        if (booking_policy != null && booking_policy.size() > 0) {
            all_tips.addAll(booking_policy);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "如何使用"));
        if (ticket_usage != null && ticket_usage.size() > 0) {
            all_tips.addAll(ticket_usage);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }

        all_tips.add(new TypeContent("title", "退改规则"));
        if (ticket_rule != null && ticket_rule.size() > 0) {
            all_tips.addAll(ticket_rule);
        } else {
            all_tips.remove(all_tips.size() - 1);
        }
        return all_tips;
    }


}
