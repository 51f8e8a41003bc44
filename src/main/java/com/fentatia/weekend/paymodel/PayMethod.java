/*
 * One payment option row with its id, name, description and icon resource; checked starts false
 * because the constructor leaves it unset.
 */
package com.fentatia.weekend.paymodel;

import com.fentatia.weekend.models.BaseBean;

public class PayMethod extends BaseBean{
    public int pay_id;
    public String name;
    public String desc;
    public boolean checked;
    public int icon;

    public PayMethod(int id, String name, String desc, int resId){
        this.pay_id = id;
        this.desc = desc;
        this.name = name;
        this.icon = resId;
    }

}
