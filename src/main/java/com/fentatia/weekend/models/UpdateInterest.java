/*
 * Wraps a list of InterestTag entries, exposed only through a getter.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class UpdateInterest extends BaseBean {
    private List<InterestTag> interest;

    public List<InterestTag> getInterest() {
        return interest;
    }
}
