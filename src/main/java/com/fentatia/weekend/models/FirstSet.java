/*
 * Holds a user_info block whose only content is a list of InterestTag. Neither level offers
 * setters, only getters.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class FirstSet extends BaseBean {

    private UserInfo user_info;

    public class UserInfo extends BaseBean {

        private List<InterestTag> interest;

        public List<InterestTag> getInterest() {
            return interest;
        }

    }

    public UserInfo getUser_info() {
        return user_info;
    }

}
