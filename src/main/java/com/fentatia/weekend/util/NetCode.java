/*
 * Maps HTTP status codes, plus 0 for no network, to Chinese status messages, building the table
 * once on the first parseCode call. The singleton is a SparseArray subclass, so lookups search its
 * int keys.
 */
package com.fentatia.weekend.util;

import android.util.SparseArray;

public class NetCode extends SparseArray<String> {
    private static NetCode map;

    private NetCode() {
        initMap();
    }

    private NetCode add(Integer code, String value) {
        // Each message embeds its code, e.g. 404 becomes "状态码404,状态：未找到".
        put(code, "状态码" + code + ",状态：" + value);
        return this;
    }

    private void initMap() {
        add(0, "没有网络");

        add(200, "成功")
                .add(201, "已创建")
                .add(202, "已接受")
                .add(203, "非授权信息")
                .add(204, "无内容")
                .add(205, "重置内容")
                .add(206, "部分内容");

        add(400, "错误请求")
                .add(401, "未授权")
                .add(403, "禁止")
                .add(404, "未找到")
                .add(405, "方法禁用")
                .add(406, "不接受")
                .add(407, "需要代理授权")
                .add(408, "请求超时")
                .add(409, "冲突")
                .add(410, "已删除")
                .add(411, "需要有效长度")
                .add(412, "未满足前提条件")
                .add(413, "请求实体过大")
                .add(414, "请求的 URI 过长")
                .add(415, "不支持的媒体类型")
                .add(416, "请求范围不符合要求")
                .add(417, "未满足期望值");

        add(500, "服务器内部错误")
                .add(501, "尚未实施")
                .add(502, "错误网关")
                .add(503, "服务不可用")
                .add(504, "网关超时")
                .add(505, "HTTP 版本不受支持");
    }

    public static String parseCode(Integer code) {
        if (map == null) {
            map = new NetCode();
        }
        // Codes not in the table, such as 302, give null from the SparseArray and then the text
        // "unknown".
        String msg = map.get(code);
        if (TextUtil.isEmpty(msg)) msg = "unknown";
        return msg;
    }
}
