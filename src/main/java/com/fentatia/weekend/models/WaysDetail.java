/*
 * A way code with a list of detail strings.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class WaysDetail extends BaseBean {
    public int way;
    public List<String> details;
}
