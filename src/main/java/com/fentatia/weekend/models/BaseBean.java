/*
 * Serializable base for the models, whose toString lists the object's fields by reflection,
 * including fields declared in subclasses, so subclasses need no toString of their own.
 */
package com.fentatia.weekend.models;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class BaseBean implements Serializable{

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
